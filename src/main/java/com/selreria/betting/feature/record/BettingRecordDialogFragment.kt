/*
 * Shows betting records in a side sheet that can be switched between lottery and sport. A
 * BettingRecordFragment shows the list, and this sheet shares one MutableLiveData<RecordMatches>
 * with it as the filter. initRecordType sets the filter type and title from the fragment arguments
 * and from how many games the global config supports. A radio group lets the user change the type,
 * which re-posts the same RecordMatches object. The child fragment reports totals back through a
 * callback, and this sheet shows them in a bottom bar.
 */
package com.selreria.betting.feature.record

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import com.selreria.betting.R
import com.selreria.betting.bean.record.RecordMatches
import com.selreria.common.app.Session
import com.selreria.common.data.enums.BettingRecordTypeEnum
import com.selreria.common.utils.DateUtils
import com.selreria.common.utils.ScreenUtils
import com.selreria.theme.ui.OrientationHelper
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.selreria.theme.ui.widgets.clickWithTrigger

class BettingRecordDialogFragment() :
    BaseSideSheetDialogFragment() {
    /**
     * The type is kept in arguments so that a copy the system rebuilds through the no-arg
     * constructor still has it; mRecordType reads it back through requireArguments.
     */
    constructor(mRecordType: Int) : this() {
        arguments = bundleOf("arg_record_type" to mRecordType)
    }

    private val mRecordType get() = requireArguments().getInt("arg_record_type")
    private val mMatchesLiveData = MutableLiveData<RecordMatches>()

    /**
     * Runs for every instance, rebuilt ones included, so the filter always starts as a new
     * RecordMatches dated to the current time; initRecordType fills in its type later.
     */
    init {
        mMatchesLiveData.value = RecordMatches()
        mMatchesLiveData.value?.date = DateUtils.date2String(System.currentTimeMillis())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.betting_dialog_fragment_betting_record, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecordType()
        // The child gets the same LiveData object, so type changes made here reach it. The
        // callback reads the type each time it runs, so the bottom bar follows later switches.
        val fragment = BettingRecordFragment(0, mMatchesLiveData, 1) { totalStake, totalProfit ->
            // Totals are hidden for lottery records
            requireView().findViewById<LinearLayout>(R.id.llBottom).visibility =
                if (mMatchesLiveData.value?.type == BettingRecordTypeEnum.LOTTERY.value()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            requireView().findViewById<TextView>(R.id.tvTotalStake).text = totalStake
            requireView().findViewById<TextView>(R.id.tvTotalProfit).text = totalProfit
        }
        // Replaces the list the system restores with a rebuilt sheet, so it shows once and follows
        // this sheet's filter.
        childFragmentManager.beginTransaction().replace(R.id.placeholder, fragment).commit()
    }

    override fun onStart() {
        super.onStart()
        // Removes the background dim. In portrait the window sits at the bottom with full screen
        // width and 70% of the screen height; landscape keeps the default layout.
        dialog?.window?.let { window ->
            window.attributes.dimAmount = 0f
            OrientationHelper.handleOrientation(
                requestedOrientation = activity?.requestedOrientation,
                onPortrait = {
                    window.setGravity(Gravity.BOTTOM)
                    window.setLayout(
                        ScreenUtils.getScreenWidth(),
                        percentHeight(0.7f)
                    )
                },
                onLandscape = {
                }
            )
        }
    }

    private fun initRecordType() {
        mMatchesLiveData.value?.type = mRecordType
        // Counts configured games, giving 0 when the config or its list is null. With exactly 1
        // game, that game overrides the argument type and the title loses its drawable. With more
        // than 1, the argument type is kept and tapping the title opens the picker. With 0, only
        // the type is set, and the title and radio keep their layout defaults.
        val supportGame = Session.getGlobalConfig()?.support_game?.size ?: 0
        if (supportGame == 1) {
            val type = Session.getGlobalConfig()?.support_game?.get(0)
            requireView().findViewById<AppCompatTextView>(R.id.tvTitle)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            // If the single game matches neither value, the type stays as read from the arguments.
            when (type) {
                BettingRecordTypeEnum.LOTTERY.value() -> {
                    mMatchesLiveData.value?.type = BettingRecordTypeEnum.LOTTERY.value()
                    val title = requireView().findViewById<AppCompatTextView>(R.id.tvTitle)
                    title.text = getString(R.string.game_lottery_game)
                    requireView().findViewById<RadioButton>(R.id.radioBtnLottery).isChecked = true
                }

                BettingRecordTypeEnum.SPORT.value() -> {
                    mMatchesLiveData.value?.type = BettingRecordTypeEnum.SPORT.value()
                    requireView().findViewById<RadioButton>(R.id.radioBtnSport).isChecked = true
                    val title = requireView().findViewById<AppCompatTextView>(R.id.tvTitle)
                    title.text = getString(R.string.betting_sport_betting)
                }
            }
        } else if (supportGame > 1) {
            // Any type other than lottery is treated as sport here.
            if (mRecordType == BettingRecordTypeEnum.LOTTERY.value()) {
                val title = requireView().findViewById<AppCompatTextView>(R.id.tvTitle)
                title.text = getString(R.string.game_lottery_game)
                requireView().findViewById<RadioButton>(R.id.radioBtnLottery).isChecked = true
            } else {
                requireView().findViewById<RadioButton>(R.id.radioBtnSport).isChecked = true
                val title = requireView().findViewById<AppCompatTextView>(R.id.tvTitle)
                title.text = getString(R.string.betting_sport_betting)
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvTitle).clickWithTrigger {
                requireView().findViewById<RadioGroup>(R.id.recordTypeGroup).visibility = View.VISIBLE
            }
        }
        // Tapping the group itself hides it again.
        requireView().findViewById<RadioGroup>(R.id.recordTypeGroup).clickWithTrigger {
            requireView().findViewById<RadioGroup>(R.id.recordTypeGroup).visibility = View.GONE
        }
        // Attached after the isChecked calls above, so the starting selection does not run this
        // listener.
        requireView().findViewById<RadioGroup>(R.id.recordTypeGroup)
            .setOnCheckedChangeListener { group, checkedId ->
                requireView().findViewById<AppCompatTextView>(R.id.tvTitle).text =
                    group.findViewById<RadioButton>(checkedId).text.toString()
                requireView().findViewById<RadioGroup>(R.id.recordTypeGroup).visibility = View.GONE

                // value holds the same LiveData, not a copy, so the assignment below re-posts the
                // object that was just changed.
                val value = mMatchesLiveData
                if (checkedId == R.id.radioBtnLottery) {
                    mMatchesLiveData.value?.type = BettingRecordTypeEnum.LOTTERY.value()
                } else {
                    mMatchesLiveData.value?.type = BettingRecordTypeEnum.SPORT.value()
                }
                // Changing type on the held object does not notify observers. Assigning the same
                // instance back dispatches it again, so the child can reload for the new type.
                mMatchesLiveData.value = value.value
            }
    }
}
