/*
 * Lists third-party game records for one platform and one chosen day, with a toolbar filter panel
 * for switching days. Title, platform and starting date arrive in the public fields, which
 * ThirdGameRecordListActivity$$ARouter$$Autowired fills from the intent. Paging, refresh and list
 * binding come from BaseListVMActivity with ThirdGameRecordViewModel. Automatic loading is off:
 * initViewModel hands the platform to the view model, tags eight date buttons, then checks the
 * button matching mDate. That check's listener sets the date and calls load, and later checks
 * repeat the same path and hide the panel.
 */
package com.selreria.betting.feature.record.third_game

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Menu
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.R
import com.selreria.common.app.Session
import com.selreria.common.base.BaseListVMActivity
import com.selreria.common.data.entitys.record.ThirdGameRecord
import com.selreria.common.image.ImageLoader
import com.selreria.common.utils.DateUtils
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.support.VerticalDecoration
import com.selreria.theme.ui.widgets.IPagerStatusView
import com.selreria.theme.ui.widgets.NormRefreshView
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil

/**
 * @Description:    明细记录
 */
@Route(path = "/betting/third_game_list_record_activity")
class ThirdGameRecordListActivity : BaseListVMActivity<ThirdGameRecordViewModel>() {

    override fun layoutId() = R.layout.betting_activity_third_game_list_record
    override fun getRecycleView(): RecyclerView = findViewById(R.id.recyclerView)
    override fun getRefreshLayout(): NormRefreshView = findViewById(R.id.refreshLayout)


    @JvmField
    var mTitle: String? = ""

    @JvmField
    var mPlatform: String? = ""

    /**
     * Must use the same format as DateUtils.date2String, because initDateRadioGroup selects the
     * button whose tag string equals it; null or empty falls back to today's tag.
     */
    @JvmField
    var mDate: String? = ""

    override fun viewModel() = ThirdGameRecordViewModel::class.java
    override fun adapter(): MultiTypeAdapter = MultiTypeAdapter()
        .apply { register(ThirdGameRecord::class.java, ThirdGameDetailsItemViewDelegate()) }
    
    /**
     * Keeps the base status view but makes it transparent, so the layout behind it shows through
     * empty and error states.
     */
    override fun createStatusView(context: Context): IPagerStatusView? {
        val statusView = super.createStatusView(context)
        (statusView as? View)?.setBackgroundColor(Color.TRANSPARENT)
        return statusView
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.betting_filter, menu)
        return true
    }

    /**
     * Ignores the passed drawable and tips and always shows the no-data icon with the
     * betting-record empty message.
     */
    override fun onPagerEmpty(drawable: Drawable?, tips: String) {
        mStatusView?.onEmpty(
            ResUtils.drawable(R.drawable.theme_ic_no_data),
            getString(R.string.betting_empty_betting_record))
    }

    override fun initView() {
        super.initView()
        setCustomTitle(mTitle.orEmpty())
        ImageLoader.displayCoinIcon(findViewById<ImageView>(R.id.ivCurrency))
        findViewById<NormRefreshView>(R.id.refreshLayout).run {
            // The cast assumes the refresh layout's parent is a ConstraintLayout; the 5dp top
            // margin is converted to pixels for the screen density.
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                setMargins(0, SmartUtil.dp2px(5F), 0, 0)
            }
        }
       findViewById<RecyclerView>(R.id.recyclerView).run {
            setBackgroundColor(Color.WHITE)
   addItemDecoration(VerticalDecoration().apply {
                 margin = SmartUtil.dp2px(15F)
                 color = ResUtils.color(R.color.theme_colorPartingLine)
                 dividerHeight = SmartUtil.dp2px(1F)
               })
        }

      findViewById<TextView>(R.id.tvCurrencyRatio).run {
          text = Session.globalConfig?.currency?.gameRatioTips()
      }
        // Only the filter item toggles the panel between visible and gone, yet the listener
        // returns true for every item, marking each as handled.
        getToolbar().setOnMenuItemClickListener {
            if (it.itemId == R.id.filter) {
                findViewById<Group>(R.id.filterGroup).run {
                    visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
                }
            }
            true
        }
    }

    /**
     * Off so that nothing is fetched before a date is known; the first load comes from the radio
     * check in initDateRadioGroup.
     */
    override fun autoLoad() = false

    override fun initViewModel(vm: ThirdGameRecordViewModel) {
        super.initViewModel(vm)
        // The platform is set before initDateRadioGroup because checking a button there triggers
        // load at once, and load reads the platform.
        vm.setPlatform(mPlatform)
        initDateRadioGroup()
    }

    /**
     * Guard for handleOnDateChecked, false only while it clears the other group.
     */
    private var handleCheckAble = true

    private fun initDateRadioGroup() {
        val now = System.currentTimeMillis()
        // One day in milliseconds is 86,400,000, which fits in an Int; subtracting it from the
        // Long now gives Long times.
        val day = 24 * 60 * 60 * 1000

        findViewById<RadioButton>(R.id.radioBtnToday).run { tag = DateUtils.date2String(now) }
        findViewById<RadioButton>(R.id.radioBtnYesterday).run { tag = DateUtils.date2String(now - day) }

        // Buttons from two days back onward also get a label from betting_placeholder_num and
        // date2StringDay; radioBtn1, for example, covers now minus 7 × 86,400,000 ms.
        val beforeDay = now - (2 * day)
        findViewById<RadioButton>(R.id.radioBtnBeforeYesterday).run {
            tag = DateUtils.date2String(beforeDay)
            text = getString(R.string.betting_placeholder_num, DateUtils.date2StringDay(beforeDay).toString())
        }

        val beforeDay1 = now - (3 * day)
        findViewById<RadioButton>(R.id.radioBtn5).run {
            tag = DateUtils.date2String(beforeDay1)
            text = getString(R.string.betting_placeholder_num, DateUtils.date2StringDay(beforeDay1).toString())
        }

        val beforeDay2 = now - (4 * day)
        findViewById<RadioButton>(R.id.radioBtn4).run {
            tag = DateUtils.date2String(beforeDay2)
            text = getString(R.string.betting_placeholder_num, DateUtils.date2StringDay(beforeDay2).toString())
        }

        val beforeDay3 = now - (5 * day)
        findViewById<RadioButton>(R.id.radioBtn3).run {
            tag = DateUtils.date2String(beforeDay3)
            text = getString(R.string.betting_placeholder_num, DateUtils.date2StringDay(beforeDay3).toString())
        }

        val beforeDay4 = now - (6 * day)
        findViewById<RadioButton>(R.id.radioBtn2).run {
            tag = DateUtils.date2String(beforeDay4)
            text = getString(R.string.betting_placeholder_num, DateUtils.date2StringDay(beforeDay4).toString())
        }

        val beforeDay5 = now - (7 * day)
        findViewById<RadioButton>(R.id.radioBtn1).run {
            tag = DateUtils.date2String(beforeDay5)
            text = getString(R.string.betting_placeholder_num, DateUtils.date2StringDay(beforeDay5).toString())
        }

        // The eight buttons are split over two RadioGroups that act as one choice, so each group's
        // listener passes the other group to be cleared.
        findViewById<RadioGroup>(R.id.radioGroup1).setOnCheckedChangeListener { _, checkedId ->
            handleOnDateChecked(findViewById(R.id.radioGroup2), checkedId)
        }
        findViewById<RadioGroup>(R.id.radioGroup2).setOnCheckedChangeListener { _, checkedId ->
            handleOnDateChecked(findViewById(R.id.radioGroup1), checkedId)
        }

        // Falls back to today's tag when no date came with the intent.
        mDate = if (mDate.isNullOrEmpty()) findViewById<RadioButton>(R.id.radioBtnToday).tag.toString() else mDate

        // Checking the matching button fires its group's listener, which sets the date and starts
        // the first load; if no tag equals mDate, nothing is checked and nothing loads here.
        findViewById<RadioGroup>(R.id.radioGroup1).children.forEach {
            if (it.tag.toString() == mDate && it is RadioButton) {
                it.isChecked = true
            }
        }
        findViewById<RadioGroup>(R.id.radioGroup2).children.forEach {
            if (it.tag.toString() == mDate && it is RadioButton) {
                it.isChecked = true
            }
        }

        // Tapping the dim background closes the filter panel.
        findViewById<View>(R.id.viewBg).clickWithTrigger {
            findViewById<Group>(R.id.filterGroup).run { visibility = View.GONE }
        }

        // Swallow clicks on the filter panel itself
        findViewById<LinearLayout>(R.id.filterLl).clickWithTrigger {

        }
    }

    /**
     * clearCheck on the other group calls that group's listener with -1, and the checkedId test
     * ignores it, so the cleared group does not reload. The date is then read back from the
     * checked button's tag, the list reloads and the panel hides.
     */
    private fun handleOnDateChecked(radioGroup: RadioGroup, @IdRes checkedId: Int) {
        if (checkedId != -1 && handleCheckAble) {
            handleCheckAble = false
            radioGroup.clearCheck()
            mViewModel.setDate((findViewById<RadioButton>(checkedId)).tag as? String)
            mViewModel.load()
            findViewById<Group>(R.id.filterGroup).run { visibility = View.GONE }
        }
        handleCheckAble = true
    }
}
