/*
 * Labeled info row: it inflates a layout holding a left label, right info text and a latest-prize
 * list. It sets the label once from the game_divLabel attribute and exposes the three child views
 * through getters so callers can fill them.
 */
package com.selreria.game.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selreria.game.R

class DetailsInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    private var label: String? = null

    init {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // 加载布局
        inflate(context, R.layout.game_widget_details_info, this)


        // 获取XML属性值
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.game_DetailsInfoView, defStyle, 0
        )
        // getString returns null when the attribute is absent, and setText(null) then leaves the
        // label empty.
        label = typedArray.getString(R.styleable.game_DetailsInfoView_game_divLabel)
        // 记得回收
        typedArray.recycle()

        // 初始化视图的字符串
        findViewById<TextView>(R.id.tvLeftLabel).setText(label)

    }
    /**
     * These getters look up the view again on every call.
     */
    val leftLabel: TextView
        get() = findViewById<TextView>(R.id.tvLeftLabel)

    val rightInfo: TextView
        get() = findViewById<TextView>(R.id.tvRightInfo)

    val prizeRecord: RecyclerView
        get() = findViewById<RecyclerView>(R.id.rvLatestPrize)

}
