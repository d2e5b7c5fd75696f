/*
 * A FrameLayout that inflates the level-privilege row into itself and fills it through
 * setItemInfo. The content text is always set, while type selects the icon background, title and
 * title colour. Types 0 to 3 each pick their own drawable and colour. Any other type changes only
 * the content, so the icon and title keep whatever an earlier call set, or the layout defaults on
 * a fresh view.
 */
package com.selreria.main.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.selreria.main.R

class LevelPrivilegeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,defStyleAttr:Int=0) :
    FrameLayout(context,attrs,defStyleAttr) {
    init {
        init(context, attrs, defStyleAttr)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle:Int){
        // Attaching to this view makes the inflated children its own, which is what lets the
        // findViewById calls in setItemInfo find them.
        LayoutInflater.from(context)
            .inflate(R.layout.main_layout_level_privilege,this,true)

    }
    fun setItemInfo(type: Int, title: String?, content: String?) {
        findViewById<TextView>(R.id.tvPrivilege).text = content
        // For example, type 2 sets main_ic_level_privilege3 as the background and gives the title
        // the third colour. An unmatched type falls through without touching the icon or title.
        when(type){
            0 -> {
                findViewById<ImageView>(R.id.ivPrivilege).setBackgroundResource(R.drawable.main_ic_level_privilege1)
                findViewById<TextView>(R.id.tvPrivilegeTitle).text = title
                findViewById<TextView>(R.id.tvPrivilegeTitle).setTextColor(Color.parseColor("#5E9CFF"))
            }
            1 -> {
                findViewById<ImageView>(R.id.ivPrivilege).setBackgroundResource(R.drawable.main_ic_level_privilege2)
                findViewById<TextView>(R.id.tvPrivilegeTitle).text = title
                findViewById<TextView>(R.id.tvPrivilegeTitle).setTextColor(Color.parseColor("#FF7070"))
            }
            2 -> {
                findViewById<ImageView>(R.id.ivPrivilege).setBackgroundResource(R.drawable.main_ic_level_privilege3)
                findViewById<TextView>(R.id.tvPrivilegeTitle).text = title
                findViewById<TextView>(R.id.tvPrivilegeTitle).setTextColor(Color.parseColor("#B943FF"))
            }
            3 -> {
                findViewById<ImageView>(R.id.ivPrivilege).setBackgroundResource(R.drawable.main_ic_level_privilege4)
                findViewById<TextView>(R.id.tvPrivilegeTitle).text = title
                findViewById<TextView>(R.id.tvPrivilegeTitle).setTextColor(Color.parseColor("#82E500"))
            }
        }
    }
}
