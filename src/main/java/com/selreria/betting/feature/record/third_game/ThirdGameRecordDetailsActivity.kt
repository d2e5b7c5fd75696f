/*
 * Detail screen for a single ThirdGameRecord, reached through the route path. The router's
 * injector writes the record into mData, and initView sets the title and hands the record to
 * showInfo. showInfo copies the record's fields into the right-hand text of each DetailsInfoView
 * row and turns the order row into a copy-to-clipboard control. If mData is still null when
 * initView runs, showInfo does nothing and the rows keep whatever the layout gives them.
 */
package com.selreria.betting.feature.record.third_game

import com.alibaba.android.arouter.facade.annotation.Route
import com.selreria.betting.R
import com.selreria.common.base.BaseActivity
import com.selreria.common.data.entitys.record.ThirdGameRecord
import com.selreria.common.utils.SystemHelper
import com.selreria.game.custom.DetailsInfoView
import com.scwang.smart.refresh.layout.util.SmartUtil

@Route(path = "/betting/third_game_details_record_activity")
class ThirdGameRecordDetailsActivity : BaseActivity() {

    // Filled by ThirdGameRecordDetailsActivity$$ARouter$$Autowired
    @JvmField
    var mData: ThirdGameRecord? = null

    override fun layoutId(): Int {
        return R.layout.betting_activity_third_game_details_record
    }

    override fun initView() {
        setCustomTitle(getString(R.string.game_betting_record_details))
        showInfo(mData)
    }

    /**
     * On a null record the safe call skips the whole block, so no text, icon or click handler is
     * set.
     */
    private fun showInfo(info: ThirdGameRecord?) {
        info?.apply {
            findViewById<DetailsInfoView>(R.id.nameView).rightInfo.text = name
            findViewById<DetailsInfoView>(R.id.playView).rightInfo.text = game_type
            findViewById<DetailsInfoView>(R.id.timeView).rightInfo.text = created_at
            findViewById<DetailsInfoView>(R.id.totalView).rightInfo.text = total_cost
            findViewById<DetailsInfoView>(R.id.awardView).rightInfo.text = win_amount
            findViewById<DetailsInfoView>(R.id.orderView).rightInfo.text = order_id
            // The 6dp gap sits between the order id text and the copy icon, converted to pixels
            // for the current screen density.
            findViewById<DetailsInfoView>(R.id.orderView).rightInfo.compoundDrawablePadding =
                SmartUtil.dp2px(6f)
            // Passing zero for left, top and bottom leaves those drawables empty, so only the
            // end-side copy icon is shown.
            findViewById<DetailsInfoView>(R.id.orderView).rightInfo.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                com.selreria.game.R.mipmap.icon_text_copy,
                0
            )
            findViewById<DetailsInfoView>(R.id.orderView).rightInfo.setOnClickListener {
                // Inside apply, plain this is the record, so the activity has to be named
                // explicitly as the Context.
                SystemHelper.copyToClipboard(this@ThirdGameRecordDetailsActivity, order_id)
                showToast(getString(com.selreria.game.R.string.common_copy_success))
            }
        }
    }
}
