/*
 * Shows betting records for a user-chosen record type and date, split into three tab pages. One
 * MutableLiveData<RecordMatches> is the shared filter state: the type picker and the date buttons
 * change its type or date fields, then reassign the value so observers run. The three
 * BettingRecordFragment pages receive that same LiveData and report totals back through setTotal.
 * The activity's own observer either overlays a ThirdGameRecordOverviewFragment for the third-game
 * type or relabels the tabs for the chosen type. initView builds the type picker, then the date
 * buttons, then the tabs, and only then registers the observer.
 */
package com.selreria.betting.feature.record

import com.alibaba.android.arouter.facade.annotation.Route
import android.text.Spannable
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.selreria.betting.R
import com.selreria.betting.bean.record.RecordMatches
import com.selreria.betting.feature.record.third_game.ThirdGameRecordOverviewFragment
import com.selreria.common.app.Session
import com.selreria.common.base.BaseActivity
import com.selreria.common.data.enums.BettingRecordTypeEnum
import com.selreria.common.utils.DateUtils
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil

@Route(path = "/betting/betting_record_activity")
class BettingRecordActivity : BaseActivity() {
    /**
     * Fragment tag for the third-game overlay, so that later observer calls can find the fragment
     * again to avoid adding it twice or to remove it.
     */
    private val TAG_THIRD_GAME_RECORD_FRAGMENT = "tag_third_game_record_fragment"
    /**
     * Maps each date radio button's view id to its formatted date string, which is taken from the
     * button's tag; handleOnDateChecked looks dates up here.
     */
    private var dateMap = mutableMapOf<Int, String>()

    /**
     * A plain JVM field so the injector can assign it directly; it stays SPORT unless the
     * "arg_betting_record_type" intent extra overrides it.
     */
    @JvmField
    var mRecordType = BettingRecordTypeEnum.SPORT.value()

    /**
     * Re-entry guard for handleOnDateChecked, because clearing one date group runs that group's
     * own listener.
     */
    private var handleCheckAble = true

    /**
     * Kept so that refreshViewPager can detach the old mediator before it attaches a new one.
     */
    private var mTabMediator: TabLayoutMediator? = null

    /**
     * Starts with an empty RecordMatches so that the value?. writes below always reach an object;
     * every page and the observer share this one instance.
     */
    val mMatchesLiveData = MutableLiveData<RecordMatches>().apply { value = RecordMatches() }

    override fun layoutId(): Int {
        return R.layout.betting_activity_betting_record
    }

    override fun initView() {

        getToolbar().setOnMenuItemClickListener {
            if (it.itemId == R.id.filter) {
                val filterGroup = findViewById<Group>(R.id.filterGroup)
                // The apply runs on the new visibility Int and returns it unchanged; opening the
                // filter also hides the type picker, so only one panel shows at a time.
                filterGroup.visibility = (if (filterGroup.visibility == View.VISIBLE) View.GONE else View.VISIBLE).apply {
                    if (this == View.VISIBLE) {
                        findViewById<RadioGroup>(R.id.recordTypeGroup).visibility = View.GONE
                    }
                }
            }
            // Every menu click is reported as handled, including ids other than filter.
            return@setOnMenuItemClickListener true
        }

        initRecordType()
        initDateRadioGroup()
        initTabViewPager()

        // Runs on every value reassignment, whether the type or the date changed. When the type is
        // not THIRD_GAME, the tab titles are rebuilt and any overlay is removed.
        mMatchesLiveData.observe(this) {
            val existThirdGameRecordFragment = supportFragmentManager.findFragmentByTag(TAG_THIRD_GAME_RECORD_FRAGMENT)
            if (it.type == BettingRecordTypeEnum.THIRD_GAME.value()) {
                findViewById<FrameLayout>(R.id.flThirdGame).visibility = View.VISIBLE
                // A date change while the third-game type is selected runs this again, so the
                // overlay is added only when no attached fragment with the tag exists.
                if (existThirdGameRecordFragment == null || !existThirdGameRecordFragment.isAdded) {
                    supportFragmentManager.beginTransaction().add(
                        R.id.flThirdGame,
                        ThirdGameRecordOverviewFragment(),
                        TAG_THIRD_GAME_RECORD_FRAGMENT
                    ).commit()
                }
            } else {
                refreshViewPager(mMatchesLiveData.value?.type)
                existThirdGameRecordFragment?.let {
                    supportFragmentManager.beginTransaction().remove(it).commit()
                }
                findViewById<FrameLayout>(R.id.flThirdGame).visibility = View.GONE
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.betting_filter, menu)
        return true
    }


    private fun initRecordType() {
        // Counts every supported_game entry, including ones that match none of the three types
        // below; it is 0 when the config or the list is missing.
        val real = Session.getGlobalConfig()?.support_game?.size ?: 0

        Session.getGlobalConfig()?.support_game?.forEach {
            // Entries whose value is not LOTTERY, SPORT or THIRD_GAME get no button.
            val itemType = it.toInt()
            if (itemType == BettingRecordTypeEnum.LOTTERY.value())
                initRadioButton(getString(R.string.game_lottery_game), itemType)
            else if (itemType == BettingRecordTypeEnum.SPORT.value())
                initRadioButton(getString(R.string.betting_sport_betting), itemType)
            else if (itemType == BettingRecordTypeEnum.THIRD_GAME.value())
                initRadioButton(getString(R.string.betting_third_game), itemType)
        }
        // The title arrow and the picker opened from the title appear only when more than one game
        // is supported.
        if (real > 1) {
            getTvTitle().apply {
                compoundDrawablePadding = SmartUtil.dp2px(3F)
                setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.betting_ic_game_down_arrow, 0)
            }

            getTvTitle().clickWithTrigger {
                findViewById<RadioGroup>(R.id.recordTypeGroup).visibility = View.VISIBLE
                findViewById<Group>(R.id.filterGroup).visibility = View.GONE
            }
        }

        // Tapping the picker's own area closes it without changing the selection.
        findViewById<RadioGroup>(R.id.recordTypeGroup).clickWithTrigger {
            findViewById<RadioGroup>(R.id.recordTypeGroup).visibility = View.GONE
        }

        // This listener is attached only after all buttons are added, so the preselection in
        // initRadioButton does not run it.
        findViewById<RadioGroup>(R.id.recordTypeGroup).setOnCheckedChangeListener { group, checkId ->
            (group.findViewById(checkId) as RadioButton).let { radioButton ->
                setCustomTitle(radioButton.text.toString())
                findViewById<RadioGroup>(R.id.recordTypeGroup).visibility = View.GONE

                // Each button carries its record type in its tag
                mMatchesLiveData.apply {
                    // A tag that is not an Int sets type to null; reassigning the same object then
                    // pushes the change to observers.
                    value?.type = radioButton.tag as? Int
                    value = value
                }
            }
        }
    }

    /**
     * Builds one type button and adds it to recordTypeGroup. The generated id lets RadioGroup keep
     * one button checked, and the tag carries the record type. The button that matches mRecordType
     * is checked and sets the title. Its type is written into the LiveData without notifying
     * anyone, and the observer picks it up when it registers.
     */
    private fun initRadioButton(title: String, itemType: Int) {
        (RadioButton(this)).apply {
            id = View.generateViewId()
            tag = itemType
            SmartUtil.dp2px(4F).let {
                text = title
                gravity = Gravity.CENTER
                // Removes the radio circle; the selected state shows only through the text color
                // selector.
                setButtonDrawable(0)
                setBackgroundColor(getColor(android.R.color.white))
                setPadding(0, it, 0, it)
                textSize = 18F
                setTextColor(
                    ResourcesCompat.getColorStateList(
                        resources,
                        R.color.betting_selector_text_color_choose_game,
                        null
                    )
                )
                if (mRecordType == itemType) {
                    setCustomTitle(title)
                    mMatchesLiveData.value?.type = mRecordType
                    isChecked = true
                }
                this@BettingRecordActivity.findViewById<RadioGroup>(R.id.recordTypeGroup).addView(this, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT)
            }

        }
    }

    private fun initDateRadioGroup() {
        // Each day step is 1000*60*60*24 = 86,400,000 ms, computed as Int. The largest, times 7 =
        // 604,800,000, stays below Int.MAX_VALUE before it is subtracted from the Long now. The
        // offsets are fixed 24-hour spans back from the current time.
        val now = System.currentTimeMillis()
        findViewById<RadioButton>(R.id.radioBtnToday).tag = DateUtils.date2String(now)
        findViewById<RadioButton>(R.id.radioBtnYesterday).tag = DateUtils.date2String(now - 1000 * 60 * 60 * 24)

        val dayBeforeYesterday = now - 1000 * 60 * 60 * 24 * 2
        findViewById<RadioButton>(R.id.radioBtnBeforeYesterday).tag = DateUtils.date2String(dayBeforeYesterday)
        // Today and Yesterday keep their layout text; the older buttons show their day number
        // through the placeholder string.
        findViewById<RadioButton>(R.id.radioBtnBeforeYesterday).text =
            getString(R.string.betting_placeholder_num, DateUtils.date2StringDay(dayBeforeYesterday).toString())

        val daybeforeDayBeforeYesterday = now - 1000 * 60 * 60 * 24 * 3
        // The radioBtn5 to radioBtn1 ids run from 3 to 7 days back, in that order.
        findViewById<RadioButton>(R.id.radioBtn5).tag = DateUtils.date2String(daybeforeDayBeforeYesterday)
        findViewById<RadioButton>(R.id.radioBtn5).text =
            getString(R.string.betting_placeholder_num, DateUtils.date2StringDay(daybeforeDayBeforeYesterday).toString())

        val daybeforeDaybeforeDayBeforeYesterday = now - 1000 * 60 * 60 * 24 * 4
        findViewById<RadioButton>(R.id.radioBtn4).tag = DateUtils.date2String(daybeforeDaybeforeDayBeforeYesterday)
        findViewById<RadioButton>(R.id.radioBtn4).text =
            getString(R.string.betting_placeholder_num, DateUtils.date2StringDay(daybeforeDaybeforeDayBeforeYesterday).toString())

        val daybeforeDaybeforeDaybeforeDayBeforeYesterday = now - 1000 * 60 * 60 * 24 * 5
        findViewById<RadioButton>(R.id.radioBtn3).tag = DateUtils.date2String(daybeforeDaybeforeDaybeforeDayBeforeYesterday)
        findViewById<RadioButton>(R.id.radioBtn3).text =
            getString(R.string.betting_placeholder_num, DateUtils.date2StringDay(daybeforeDaybeforeDaybeforeDayBeforeYesterday).toString())

        val daybeforeDaybeforeDaybeforeDaybeforeDayBeforeYesterday = now - 1000 * 60 * 60 * 24 * 6
        findViewById<RadioButton>(R.id.radioBtn2).tag = DateUtils.date2String(daybeforeDaybeforeDaybeforeDaybeforeDayBeforeYesterday)
        findViewById<RadioButton>(R.id.radioBtn2).text =
            getString(R.string.betting_placeholder_num, DateUtils.date2StringDay(daybeforeDaybeforeDaybeforeDaybeforeDayBeforeYesterday).toString())

        val daybeforeDaybeforeDaybeforeDaybeforeDaybeforeDayBeforeYesterday = now - 1000 * 60 * 60 * 24 * 7
        findViewById<RadioButton>(R.id.radioBtn1).tag = DateUtils.date2String(daybeforeDaybeforeDaybeforeDaybeforeDaybeforeDayBeforeYesterday)
        findViewById<RadioButton>(R.id.radioBtn1).text =
            getString(R.string.betting_placeholder_num, DateUtils.date2StringDay(daybeforeDaybeforeDaybeforeDaybeforeDaybeforeDayBeforeYesterday).toString())


        val radioGroup1 = findViewById<RadioGroup>(R.id.radioGroup1)
        val radioGroup2 = findViewById<RadioGroup>(R.id.radioGroup2)

        // Both groups feed one map, so a checked id from either group resolves to its date.
        radioGroup1.children.forEach {
            dateMap[it.id] = it.tag.toString()
        }
        radioGroup2.children.forEach {
            dateMap[it.id] = it.tag.toString()
        }

        // The two groups behave as one: checking in one clears the other
        radioGroup1.setOnCheckedChangeListener { _, checkedId ->
            handleOnDateChecked(radioGroup2, checkedId)
        }
        radioGroup2.setOnCheckedChangeListener { _, checkedId ->
            handleOnDateChecked(radioGroup1, checkedId)
        }

        // Checking Today runs the date listener, so the LiveData date is set before any observer
        // exists.
        findViewById<RadioButton>(R.id.radioBtnToday).isChecked = true

        findViewById<View>(R.id.viewBg).clickWithTrigger {
            findViewById<Group>(R.id.filterGroup).visibility = View.GONE
        }
        // Consumes clicks so they do not fall through to the background
        findViewById<LinearLayout>(R.id.filterLl).clickWithTrigger {

        }
    }

    private fun initTabViewPager() {
        val titleArray = arrayListOf(getString(R.string.betting_all),
            getString(R.string.betting_no_settlement),
            getString(R.string.betting_settled))

        // Each page gets its tab index (0, 1, 2), the shared LiveData and a callback; all three
        // callbacks send their totals to setTotal.
        val mFragments = arrayListOf<Fragment>(
            BettingRecordFragment(0, mMatchesLiveData) { totalStake, totalProfit ->
                setTotal(totalStake, totalProfit)
            }, BettingRecordFragment(
                1,
                mMatchesLiveData
            ) { totalStake, totalProfit ->
                setTotal(totalStake, totalProfit)
            }, BettingRecordFragment(
                2,
                mMatchesLiveData
            ) { totalStake, totalProfit ->
                setTotal(totalStake, totalProfit)
            }
        )

        // The titles reflect mRecordType only at setup; later type changes are relabelled by
        // refreshViewPager.
        if (mRecordType == BettingRecordTypeEnum.LOTTERY.value()) {
            titleArray.clear()

            titleArray.add(getString(R.string.betting_all))
            titleArray.add(getString(R.string.game_bet_record_state_undraw))
            titleArray.add(getString(R.string.game_winning))
        }

        // The adapter hands back these prebuilt instances by position; its count is fixed at
        // three.
        findViewById<ViewPager2>(R.id.viewPager).adapter = object : FragmentStateAdapter(this@BettingRecordActivity) {
            override fun getItemCount(): Int {
                return mFragments.size
            }

            override fun createFragment(position: Int): Fragment {
                return mFragments[position]
            }
        }

        // Each tab gets a custom TextView styled with BettingRecordTabText, and its label is read
        // from titleArray by position.
        mTabMediator = TabLayoutMediator(findViewById(R.id.tabLayout), findViewById(R.id.viewPager)) { tab, position ->
            (TextView(this@BettingRecordActivity)).apply {
                setTextAppearance(this@BettingRecordActivity, R.style.BettingRecordTabText)
                text = titleArray[position]
                gravity = Gravity.CENTER
                tab.customView = this
            }
        }.apply { attach() }
    }

    /**
     * Only the tab labels change: the adapter and the fragments stay the same. A null or
     * non-lottery type uses the default labels, for example "all / no settlement / settled".
     */
    private fun refreshViewPager(recordType: Int?) {
        val titleArray = arrayListOf(getString(R.string.betting_all),
            getString(R.string.betting_no_settlement),
            getString(R.string.betting_settled))

        if (recordType == BettingRecordTypeEnum.LOTTERY.value()) {
            titleArray.clear()

            titleArray.add(getString(R.string.betting_all))
            titleArray.add(getString(R.string.game_bet_record_state_undraw))
            titleArray.add(getString(R.string.game_winning))
        }

        // The old mediator is detached first so that the new one can rebuild the tabs with the new
        // labels.
        mTabMediator?.detach()
        mTabMediator = TabLayoutMediator(findViewById(R.id.tabLayout), findViewById(R.id.viewPager)) { tab, position ->
            (TextView(this@BettingRecordActivity)).apply {
                setTextAppearance(this@BettingRecordActivity, R.style.BettingRecordTabText)
                text = titleArray[position]
                gravity = Gravity.CENTER
                tab.customView = this
            }
        }.apply { attach() }
    }

    /**
     * Example: a user checks a button in group 1, so this runs with group 2 and that id. Clearing
     * group 2 reports -1 to its listener, and that nested call skips the id check and only resets
     * the flag. The date is then looked up in dateMap, the LiveData is reassigned so the pages
     * reload, and the filter panel closes.
     */
    private fun handleOnDateChecked(radioGroup: RadioGroup, checkedId: Int) {
        if (checkedId != -1) {
            // Clearing the other group fires its listener again; the flag suppresses that re-entry
            if (handleCheckAble) {
                handleCheckAble = false
                radioGroup.clearCheck()
                mMatchesLiveData.apply {
                    value?.date = dateMap[checkedId]
                    value = value
                }
                findViewById<Group>(R.id.filterGroup).visibility = View.GONE
            }
        }
        // The flag is reset on every call, including calls with -1.
        handleCheckAble = true
    }

    private fun setTotal(totalStake: Spannable, totalProfit: Spannable) {
        // The bottom totals bar is hidden for the lottery type, but its texts are still updated.
        findViewById<LinearLayout>(R.id.llBottom).visibility =
            if (mMatchesLiveData.value?.type == BettingRecordTypeEnum.LOTTERY.value()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tvTotalStake).text = totalStake
        findViewById<TextView>(R.id.tvTotalProfit).text = totalProfit
    }
}
