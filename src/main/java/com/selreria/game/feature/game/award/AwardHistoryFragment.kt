/*
 * A refreshable list of AwardHistoryBean rows for one game type, shown in a light or a dark style.
 * The secondary constructor writes both values into the arguments bundle, and the getters read
 * them back on each access. That lets the no-argument constructor recreate the fragment with the
 * same settings. The game type reaches the view model before the base setup and is also given to
 * each row view.
 */
package com.selreria.game.feature.game.award

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.RefreshVMFragment
import com.selreria.common.utils.ResUtils
import com.selreria.game.R
import com.selreria.game.bean.AwardHistoryBean
import com.selreria.game.feature.game.award.vm.AwardHistoryViewModel
import com.selreria.game.itemview.AwardHistoryItemView
import com.selreria.theme.ui.support.VerticalDecoration
import com.selreria.theme.ui.widgets.IPagerStatusView
import com.scwang.smart.refresh.layout.util.SmartUtil

class AwardHistoryFragment() : RefreshVMFragment<AwardHistoryViewModel>() {

    /**
     * The bundle survives recreation, unlike constructor fields. For example,
     * AwardHistoryFragment("x") stores "x" and false.
     */
    constructor(gameType: String, mIsBlackStyle: Boolean = false) : this() {
        arguments = bundleOf("arg_game_type" to gameType, "arg_black_style" to mIsBlackStyle)
    }

    /**
     * requireArguments throws when no bundle is set, and the !! throws when the key is missing. A
     * fragment made with the bare constructor therefore fails on first access.
     */
    private val gameType get() = requireArguments().getString("arg_game_type")!!
    /**
     * A missing key reads as false, meaning the light style.
     */
    private val mIsBlackStyle get() = requireArguments().getBoolean("arg_black_style")

    override fun createStatusView(context: Context): IPagerStatusView? {
        // A transparent status view lets the fragment's own background show through, which in the
        // dark style is the dialog drawable.
        return super.createStatusView(context)?.apply {
            (this as? View)?.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun viewModel(): Class<AwardHistoryViewModel> {
        return AwardHistoryViewModel::class.java
    }

    override fun adapter(): MultiTypeAdapter {
        return MultiTypeAdapter().apply {
            // Every row uses one AwardHistoryItemView that carries the same game type and style.
            register(AwardHistoryBean::class.java, AwardHistoryItemView(gameType, mIsBlackStyle))
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        // The dark style draws the drawable on the fragment root and makes the list transparent.
        // The light style paints the list white instead.
        if(mIsBlackStyle){
            view.background = ResUtils.drawable(R.drawable.game_shape_live_dialog_bg)
            recyclerView()?.setBackgroundColor(Color.TRANSPARENT)
        }else{
            recyclerView()?.setBackgroundColor(ResUtils.color(R.color.theme_colorWhite))
        }
        recyclerView()?.apply {
            addItemDecoration(VerticalDecoration().apply {
                // Dividers are 1 dp high with 15 dp margins, and their colour follows the style.
                setDividerHeight(SmartUtil.dp2px(1f))
                if(mIsBlackStyle){
                    setColor(ResUtils.color(R.color.theme_colorActionDialogPartingLine))
                }else{
                    setColor(ResUtils.color(R.color.theme_colorPartingLine))
                }
                setMargin(SmartUtil.dp2px(15f))
            })
        }
    }

    override fun initViewModel(vm: AwardHistoryViewModel) {
        // init runs before super.initViewModel, so the game type is set before the base class
        // handles the view model.
        vm.init(gameType)
        super.initViewModel(vm)
    }

}
