/*
 * Shows a four-column grid of the games listed in GameSession.cpGameConfig and passes a tapped
 * game and its position to a caller-supplied callback. The secondary constructor puts the style
 * flag and living game type into the arguments, and initView reads them back to build the adapter.
 * When cpGameConfig is null, the grid gets no adapter and stays empty.
 */
package com.selreria.game.feature.game.bet.v

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseFragment
import com.selreria.game.R
import com.selreria.game.bean.GameClassBean
import com.selreria.game.itemview.GameClassItemView
import com.selreria.game.staticvar.GameSession

/**
 * 切换游戏
 */
class SwitchGameFragment() : BaseFragment() {
    constructor(isBlackStyle: Boolean = false, livingGameType: String = "", onItemClick: (GameClassBean, Int) -> Unit) : this() {
        arguments = bundleOf("arg_black_style" to isBlackStyle, "arg_living_game_type" to livingGameType)
        this.onItemClick = onItemClick
    }

    private val isBlackStyle get() = requireArguments().getBoolean("arg_black_style")
    /**
     * Only the secondary constructor sets these arguments, so a fragment made with the empty
     * constructor and no arguments throws here.
     */
    private val livingGameType get() = requireArguments().getString("arg_living_game_type")!!
    // A Bundle can't hold the click; the games of a grid the system rebuilds open nothing.
    private var onItemClick: (GameClassBean, Int) -> Unit = { _, _ -> }

    override fun getLayoutId(): Int = R.layout.game_dialog_switch_game

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // The grid's background is cleared only in black style.
        if (isBlackStyle) requireView().findViewById<RecyclerView>(R.id.rvGames).setBackgroundColor(Color.TRANSPARENT)
        requireView().findViewById<RecyclerView>(R.id.rvGames).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvGames).layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
        val cpGameConfig = GameSession.cpGameConfig
        if (cpGameConfig != null) {
            val arrayListOf = arrayListOf<GameClassBean>()
            // Each supported entry keys both maps, so an entry missing from lang or icon, or a
            // null map, yields a null label or icon.
            cpGameConfig.support?.forEach { entry -> arrayListOf.add(GameClassBean(entry, cpGameConfig.lang?.get(entry), cpGameConfig.icon?.get(entry))) }
            val game_lt_items = MultiTypeAdapter()
            // Clicks that deliver a null bean are dropped.
            game_lt_items.register(GameClassBean::class.java, GameClassItemView(isBlackStyle, livingGameType) { bean, position -> bean?.let { onItemClick(it, position) } })
            game_lt_items.items = arrayListOf
            game_lt_items.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.rvGames).adapter = game_lt_items
        }
    }
}
