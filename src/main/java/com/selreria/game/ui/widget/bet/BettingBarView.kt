/*
 * White-backed bar with a title and a RecyclerView of bet options. The caller supplies the layout
 * manager, adapter and decoration, and can reach the inner views directly through the getters.
 */
package com.selreria.game.ui.widget.bet

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selreria.game.R

class BettingBarView : FrameLayout {
    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs, 0)
    }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs, defStyle)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        LayoutInflater.from(context).inflate(R.layout.game_betting_bar_view, this, true)
        // setHasFixedSize tells the RecyclerView that adapter changes won't resize it, so it can
        // skip re-measuring itself.
        findViewById<RecyclerView>(R.id.rvBetting).setHasFixedSize(true)
        this.setBackgroundColor(Color.WHITE)
    }

    fun showTitle(title: String?) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        findViewById<RecyclerView>(R.id.rvBetting).layoutManager = layoutManager
    }

    fun setAdapter(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
        findViewById<RecyclerView>(R.id.rvBetting).adapter = adapter
    }

    fun addItemDecoration(itemDecoration: RecyclerView.ItemDecoration) {
        // Only the first decoration is ever added. If a decoration is already present, a later
        // call, even with a different decoration, is ignored, which keeps repeated setup from
        // stacking spacing.
        if (findViewById<RecyclerView>(R.id.rvBetting).itemDecorationCount == 0) {
            findViewById<RecyclerView>(R.id.rvBetting).addItemDecoration(itemDecoration)
        }
    }

    /**
     * Both getters return the inner views so callers can style or scroll them beyond what the
     * setters above cover.
     */
    fun getTitleView(): TextView {
        return findViewById(R.id.tvTitle)
    }
    fun getRecyclerView(): RecyclerView {
        return findViewById(R.id.rvBetting)
    }

}
