/*
 * Shows one match in a half-height side sheet: a header with the two teams, the score or start
 * date, and a pager of bet groups under tabs. A BetAllViewModel gets the room, anchor, match id
 * and type from the arguments and publishes the match info and the tab list. The match observer
 * redraws the header and hides the pages when status is 2 or 3. The tabs observer rebuilds three
 * index-aligned lists that the pager adapter and tab mediator read. Callers build the sheet with
 * newInstance, open it with showDialog, and every way of closing it ends by showing lastDialog
 * again.
 */
package com.selreria.betting.feature.betmain

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.selreria.betting.R
import com.selreria.betting.bean.net.MatchAllBean
import com.selreria.betting.enums.SportTypeEnum
import com.selreria.common.extension.uiDate
import com.selreria.common.image.ImageLoader
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.dialog.BaseSideSheetDialog
import com.selreria.theme.ui.widgets.clickWithTrigger

/**
 * A side sheet whose height is half the device screen and that leaves the screen behind it
 * undimmed.
 */
class BetMatchDialog : BaseSideSheetDialog() {

    /**
     * Stays null until initSubFragList runs, so the tabs observer calls it with a safe call; a tab
     * list that arrives earlier only fills the lists.
     */
    private var mFragmentStateAdapter: FragmentStateAdapter? = null

    private val mFragmentList = mutableListOf<Fragment>()

    private val mTitleArray = arrayListOf<String>()

    private val mTagArray = arrayListOf<String>()

    /**
     * Each getter reads the arguments again on every access and throws if they are absent or the
     * key is missing. newInstance always sets all four keys, and matchId defaults to an empty
     * string.
     */
    private val liveId get() = requireArguments().getString("arg_live_id")!!
    private val anchorId get() = requireArguments().getString("arg_anchor_id")!!
    private val matchId get() = requireArguments().getString("arg_match_id")!!
    private val matchType get() = requireArguments().getString("arg_match_type")!!

    /**
     * What a Bundle can't hold is lost when the system rebuilds the sheet: it still shows and bets
     * on its match, without the caller's updates or the earlier dialog.
     */
    private var manager: FragmentManager? = null
    private var callback: ((MatchAllBean) -> Unit)? = null
    var lastDialog: Dialog? = null

    companion object {
        fun newInstance(
            manager: FragmentManager,
            anchorId: String,
            liveId: String,
            matchType: String,
            matchId: String = "",
            lastDialog: Dialog? = null,
            callback: ((MatchAllBean) -> Unit)? = null
        ): BetMatchDialog {
            // The ids go into the arguments Bundle so they survive a rebuild of the fragment; the
            // manager, previous dialog and callback are plain fields.
            return BetMatchDialog().also {
                it.arguments = bundleOf("arg_anchor_id" to anchorId, "arg_live_id" to liveId,
                    "arg_match_type" to matchType, "arg_match_id" to matchId)
                it.manager = manager
                it.lastDialog = lastDialog
                it.callback = callback
            }
        }
    }

    override fun startBoth() {
        // A dim amount of 0 keeps the content behind the sheet at full brightness.
        dialog?.window?.setDimAmount(0.0f)
    }

    override fun layoutId() = R.layout.betting_dialog_bet_match

    /**
     * Computed once when the fragment is constructed, from the whole device display. For example,
     * a 2400 px tall screen gives 1200.
     */
    override val portraitHeight: Int =
        (Resources.getSystem().displayMetrics.heightPixels * 0.5f).toInt()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this dialog fragment; each sub fragment gets this same instance through its
        // constructor, so they all share its state.
        val mViewModel =
            ViewModelProvider(this)[BetAllViewModel::class.java]
        requireView().findViewById<ImageView>(R.id.ivHeaderBack).clickWithTrigger {
            dialog?.dismiss()
            lastDialog?.show()
        }
        dialog?.setOnCancelListener {
            lastDialog?.show()
        }
        mViewModel.mMatchType = matchType
        mViewModel.mMatchInfos.observe(this) {
            // The caller's callback receives every emission before the sheet redraws itself.
            callback?.invoke(it)
            when {
                // 封盘
                it.status == 3 -> {
                    // Statuses 3 and 2 use the same layout: the overlay is shown, and the spinner,
                    // tabs and pager are hidden. Only the overlay text differs.
                    requireView().findViewById<LinearLayout>(R.id.layoutMatchSealing).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvMatchSealing).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvMatchSealing).text =
                        getString(R.string.betting_match_sealing)
                    requireView().findViewById<ProgressBar>(R.id.tvMatchLoading).visibility =
                        View.GONE
                    requireView().findViewById<TabLayout>(R.id.tabGameGroup).visibility =
                        View.GONE
                    requireView().findViewById<ViewPager2>(R.id.vp2GameGroup).visibility =
                        View.GONE
                }
                // 关盘
                it.status == 2 -> {
                    requireView().findViewById<LinearLayout>(R.id.layoutMatchSealing).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvMatchSealing).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvMatchSealing).text =
                        getString(R.string.betting_match_close)
                    requireView().findViewById<ProgressBar>(R.id.tvMatchLoading).visibility =
                        View.GONE
                    requireView().findViewById<TabLayout>(R.id.tabGameGroup).visibility =
                        View.GONE
                    requireView().findViewById<ViewPager2>(R.id.vp2GameGroup).visibility =
                        View.GONE
                }
                // 正常
                else -> {
                    requireView().findViewById<LinearLayout>(R.id.layoutMatchSealing).visibility =
                        View.GONE
                    requireView().findViewById<ViewPager2>(R.id.vp2GameGroup).visibility =
                        View.VISIBLE
                    // E-sports matches hide the tab strip. Swiping is disabled, so only the
                    // current page can be reached.
                    if (it.sport_type == SportTypeEnum.ESPORTS.value()) {
                        requireView().findViewById<TabLayout>(R.id.tabGameGroup).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<TabLayout>(R.id.tabGameGroup).visibility =
                            View.VISIBLE
                    }
                }
            }
            // A running match shows the league with now_time and the home-away score, e.g. "2-1".
            // Any other match shows the formatted date and "VS".
            if (it.is_running) {
                requireView().findViewById<TextView>(R.id.tvTopLeague).text =
                    "${it.league_name} ${it.now_time}"
                requireView().findViewById<TextView>(R.id.tvCenterVs).text =
                    "${it.score_detail.fs.h}-${it.score_detail.fs.a}"
            } else {
                val uiDate = it.date.uiDate()
                requireView().findViewById<TextView>(R.id.tvTopLeague).text =
                    "${it.league_name} $uiDate"
                requireView().findViewById<TextView>(R.id.tvCenterVs).text = "VS"
            }
            requireView().findViewById<TextView>(R.id.tvHostName).text =
                ResUtils.string(R.string.betting_host_team, it.home_team_name)
            requireView().findViewById<TextView>(R.id.tvGuestName).text = it.away_team_name
            ImageLoader.loadPlaceHolder(
                it.home_team_icon,
                requireView().findViewById(R.id.ivHostLogo),
                R.drawable.betting_ic_bet_all_host
            )
            ImageLoader.loadPlaceHolder(
                it.away_team_icon,
                requireView().findViewById(R.id.ivGuestLogo),
                R.drawable.betting_ic_bet_all_guest
            )
            // Stored on the view model after the header is drawn, so the view model holds the
            // sport of the latest emission.
            mViewModel.mSportType = it.sport_type
        }
        mViewModel.tabs.observe(this) {
            // The lists are cleared first so each emission replaces every page instead of
            // appending to the old ones.
            mFragmentList.clear()
            mTitleArray.clear()
            mTagArray.clear()
            // Fragments, titles and tags are kept index-aligned, because the tab mediator reads
            // mTitleArray[position] and the adapter mTagArray[position] for the page at that position.
            for (i in it.indices) {
                val subFragment =
                    BetAllSubFragment(mViewModel, it[i].groupTag, "1", this, lastDialog)
                mFragmentList.add(subFragment)
                mTitleArray.add(it[i].title.orEmpty())
                mTagArray.add(it[i].groupTag)
            }
            mFragmentStateAdapter?.notifyDataSetChanged()
        }
        // The ids are copied onto the view model before either request is started.
        mViewModel.mRoomId = liveId
        mViewModel.mAnchorId = anchorId
        mViewModel.mMatchId = matchId
        mViewModel.getMatchDetail()
        mViewModel.autoGetMatchDetail()
        // Runs after the observers are registered; it needs the inflated view to find the pager
        // and tab layout.
        initSubFragList()
        refreshInfos()
    }


    private fun initSubFragList() {
        mFragmentStateAdapter =
            object : FragmentStateAdapter(this) {
                override fun createFragment(position: Int): Fragment {
                    return mFragmentList[position]
                }

                override fun getItemCount(): Int {
                    return mFragmentList.size
                }

                // Pages are keyed by group tag, so a tab whose group changed gets the new sub fragment.
                override fun getItemId(position: Int) = mTagArray[position].hashCode().toLong()

                // Must agree with getItemId, so that a fragment whose tag has left mTagArray is
                // dropped by the adapter.
                override fun containsItem(itemId: Long) = mTagArray.any { it.hashCode().toLong() == itemId }
            }
        requireView().findViewById<ViewPager2>(R.id.vp2GameGroup).adapter = mFragmentStateAdapter
        // With user input off, pages change only through tab selection.
        requireView().findViewById<ViewPager2>(R.id.vp2GameGroup).isUserInputEnabled = false
        // Keeps up to five pages on each side of the current one alive.
        requireView().findViewById<ViewPager2>(R.id.vp2GameGroup).offscreenPageLimit = 5
        // The mediator sets the tab count from the adapter and names each tab from mTitleArray, so
        // that list must be filled before the adapter is notified.
        TabLayoutMediator(
            requireView().findViewById(R.id.tabGameGroup),
            requireView().findViewById<ViewPager2>(R.id.vp2GameGroup)
        ) { tab, position -> tab.text = mTitleArray[position] }.attach()
    }

    private fun refreshInfos() {
    }

    fun showDialog() {
        // manager is set only by newInstance and is not restored after a rebuild; without it this
        // call throws.
        show(manager!!, tag)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs on every dismissal, including the back-button path, so the earlier dialog reappears
        // however this sheet closes.
        super.onDismiss(dialog)
        lastDialog?.show()
    }
}
