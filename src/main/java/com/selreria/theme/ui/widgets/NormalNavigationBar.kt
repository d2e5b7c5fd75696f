/*
 * Renders a settings-style row from XML attributes. init reads the title, description, arrow flag
 * and optional icon into fields, inflates the row layout into itself, then pushes those values
 * into the children. The fields are read only during init, so callers change the row afterwards
 * through the returned child views.
 */
package com.selreria.theme.ui.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.selreria.theme.R

class NormalNavigationBar : FrameLayout {

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(
        context: Context,
        attrs: AttributeSet
    ) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // defStyle is passed as the default style attribute, with no fallback style resource.
        val array = context.obtainStyledAttributes(
            attrs, R.styleable.Theme_NormalNavigationBar, defStyle, 0
        )
        mTitle = array.getString(R.styleable.Theme_NormalNavigationBar_theme_title)
        mDescription = array.getString(R.styleable.Theme_NormalNavigationBar_theme_description)
        // The arrow is shown unless the attribute is explicitly false.
        mShowArrow = array.getBoolean(
            R.styleable.Theme_NormalNavigationBar_theme_show_arrow, true
        )
        // Without the attribute, mIcon stays null, which later hides the icon view.
        if (array.hasValue(R.styleable.Theme_NormalNavigationBar_theme_icon)) {
            mIcon = array.getDrawable(R.styleable.Theme_NormalNavigationBar_theme_icon)
        }
        // Recycled before inflating because every needed value has already been copied out.
        array.recycle()
        LayoutInflater.from(context).inflate(R.layout.theme_layout_normal_navigation_bar, this, true)
        findViewById<TextView>(R.id.tvTitle).text = mTitle
        findViewById<AppCompatTextView>(R.id.tvDescription).text = mDescription
        // The arrow occupies the end compound-drawable slot of the description. Both branches set
        // all four slots, so any other compound drawable on that view is cleared.
        if (mShowArrow) {
            findViewById<AppCompatTextView>(R.id.tvDescription)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.theme_ic_normal_navigation_arrow, 0)
        } else {
            findViewById<AppCompatTextView>(R.id.tvDescription)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }
        if (mIcon == null) {
            findViewById<ImageView>(R.id.ivIcon).visibility = GONE
        } else {
            findViewById<ImageView>(R.id.ivIcon).visibility = VISIBLE
            findViewById<ImageView>(R.id.ivIcon).setImageDrawable(mIcon)
        }
    }

    private var mTitle: String? = null
    private var mDescription: String? = null
    private var mIcon: Drawable? = null
    private var mShowArrow: Boolean = true

    fun getTitleTextView(): TextView {
        return findViewById(R.id.tvTitle)
    }

    fun getDescriptionTextView(): AppCompatTextView {
        return findViewById(R.id.tvDescription)
    }

    /**
     * init never touches ivEnd, so its content comes only from callers.
     */
    fun getEndImageView(): ImageView {
        return findViewById(R.id.ivEnd)
    }
}
