/*
 * Shows a side sheet that lists guard price levels for a live room, one tab per level, and lets
 * the user buy the selected level. The fragment passes the live id from its arguments to
 * GuardPriceViewModel and then observes that view model's LiveData. Each guard list rebuilds the
 * tabs. A tab selection stores the chosen guard and refreshes the privilege icons, and the open
 * button hands that stored guard back to the view model. Loading, finish and toast signals drive
 * the progress dialog, dismissal and messages, while the balance comes from UserLiveData.
 */
package com.selreria.lib_live.feature.live.guard

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.tabs.TabLayout
import com.selreria.common.data.entitys.guard.Guard
import com.selreria.common.image.ImageLoader
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import com.selreria.lib_live.R
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.selreria.theme.ui.dialog.LoadingDialogFragment
import com.selreria.theme.ui.widgets.GradientRoundedButton
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil

class GuardPriceSideDialogFragment : BaseSideSheetDialogFragment() {

    companion object {
        /**
         * Stores the live id under "live_id", the key onViewCreated reads back before starting the
         * load.
         */
        fun newInstance(liveId: String): GuardPriceSideDialogFragment {
            return GuardPriceSideDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("live_id", liveId)
                }
            }
        }
    }

    /**
     * Created on first use, so the same dialog instance is shown and later dismissed as the
     * loading state flips.
     */
    private val mProgressDialog by lazy { LoadingDialogFragment() }

    /**
     * Constructed as a plain field, so its state belongs to this fragment object, and
     * onViewCreated calls init on it each time the view is created.
     */
    val mVM = GuardPriceViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.lib_live_dialog_fragment_guard_price, container, false)
    }

    /**
     * Holds the guard from the last tab selection. While it is null, the open button does nothing.
     */
    private var mSelectedGuard: Guard? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing live_id becomes an empty id rather than skipping init.
        arguments?.run {
            mVM.init(getString("live_id").orEmpty())
        }

        // Passes only the guard stored by the last tab selection; the balance check and the
        // purchase both happen in openGuard.
        requireView().findViewById<GradientRoundedButton>(R.id.btnOpen).clickWithTrigger {
            mSelectedGuard?.let {
                mVM.openGuard(it)
            }
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvBalance).clickWithTrigger {
            AppRouter.routeRechargeActivity(
                childFragmentManager,
                requireActivity()
            )
        }
        // Re-renders the balance whenever the shared user data changes, including after openGuard
        // writes the new balance; a null user passes a null balance to the formatter.
        UserLiveData.get().observe(viewLifecycleOwner) {
            requireView().findViewById<AppCompatTextView>(R.id.tvBalance).text =
                MoneyFormat.format(it?.balance)
        }
        ImageLoader.displayCoinIcon(requireView().findViewById<ImageView>(R.id.ivCoinIcon))


        // Each new list rebuilds the tab bar. The listener is swapped first so that it captures
        // this list, then old tabs are cleared and new ones added.
        mVM.items.observe(viewLifecycleOwner) {
            requireView().findViewById<TabLayout>(R.id.tabLayout).clearOnTabSelectedListeners()
            requireView().findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {

                    // A null tab maps to -1, which the bounds check below rejects.
                    val position = tab?.position ?: -1

                    // Tabs are only created for non-null guards, so index into those.
                    val guards = it.filterNotNull()

                    // An out-of-range position, for example 3 when only three non-null guards
                    // exist, leaves the previous selection and icons unchanged.
                    if (position < 0 || guards.size <= position) {
                        return
                    }

                    val guard = guards[position]

                    mSelectedGuard = guard

                    // Options hold the ids of the privileges this guard level grants, comma separated
                    var options = guard?.options?.split(",")

                    // Each flag checks for an exact match among the split parts, so "1" does not
                    // match an entry such as "11". A null options string leaves all five flags
                    // null, and every icon then shows as disabled.
                    val id = options?.contains("1")
                    val special = options?.contains("2")
                    val vip = options?.contains("3")
                    val gift = options?.contains("4")
                    val silenceProtect = options?.contains("5")

                    // Each privilege row swaps its top drawable. takeIf keeps the enabled icon
                    // only when the flag is true; otherwise the elvis operator falls back to the
                    // disabled icon.
                    requireView().findViewById<AppCompatTextView>(R.id.tvId)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            com.selreria.lib_live.R.drawable.lib_live_ic_identity.takeIf { id == true }
                                ?: com.selreria.lib_live.R.drawable.lib_live_ic_identity_disable,
                            0,
                            0
                        )

                    requireView().findViewById<AppCompatTextView>(R.id.tvSpecial)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            R.drawable.lib_live_ic_enter_special_effects.takeIf { special == true }
                                ?: R.drawable.lib_live_ic_enter_special_effects_disable,
                            0,
                            0
                        )

                    requireView().findViewById<AppCompatTextView>(R.id.tvVip)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            R.drawable.lib_live_ic_vip_seats.takeIf { vip == true }
                                ?: R.drawable.lib_live_ic_vip_seats_disable,
                            0,
                            0
                        )
                    requireView().findViewById<AppCompatTextView>(R.id.tvGift)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            R.drawable.lib_live_ic_exclusive_gift.takeIf { gift == true }
                                ?: R.drawable.lib_live_ic_exclusive_gift_disable,
                            0,
                            0
                        )

                    requireView().findViewById<AppCompatTextView>(R.id.tvSilenceProtect)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            R.drawable.lib_live_ic_silence_protect.takeIf { silenceProtect == true }
                                ?: R.drawable.lib_live_ic_silence_protect_disable,
                            0,
                            0
                        )
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                // Reselecting runs the same update, so tapping the current tab re-applies its
                // guard and icons.
                override fun onTabReselected(tab: TabLayout.Tab?) {
                    onTabSelected(tab)
                }
            })
            // Old tabs are cleared so that a repeated emission does not append a second set.
            requireView().findViewById<TabLayout>(R.id.tabLayout).removeAllTabs()

            for (guard in it) {
                // Null guards get no tab, which is why onTabSelected indexes into the filtered
                // list.
                guard ?: continue
                val t =
                    requireView().findViewById<TabLayout>(R.id.tabLayout).newTab()

                val priceStr = MoneyFormat.format(guard.price)
                // The tab text is the name, a line break, then the formatted price. The spans
                // below enlarge and recolor only the price part.
                val span = SpannableString("${guard.name}\n${priceStr}")

                // The spans run from the price text's first occurrence to the end of the text, so
                // a name containing the same characters moves the start into the name.
                val startIndex = span.indexOf(priceStr)

                // Skips styling when indexOf returns -1.
                if (startIndex in 0 until span.length) {
                    // Converts 15dp to pixels, because this AbsoluteSizeSpan constructor takes its
                    // size in pixels.
                    span.setSpan(
                        AbsoluteSizeSpan(SmartUtil.dp2px(15f)),
                        startIndex,
                        span.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    span.setSpan(
                        ForegroundColorSpan(ResUtils.color(R.color.theme_textColorPrimary)),
                        startIndex,
                        span.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }

                t.text = span
                requireView().findViewById<TabLayout>(R.id.tabLayout).addTab(t)
            }
            // Makes sure the first tab is selected. Whether that fires onTabSelected or
            // onTabReselected, the first guard becomes mSelectedGuard and its icons show; an empty
            // list leaves nothing selected.
            requireView().findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(0)?.select()

        }
        // Shows and dismisses the one lazily created dialog instance.
        mVM.overlieLoading.observe(viewLifecycleOwner) {
            if (it.isShow) {
                mProgressDialog.show(childFragmentManager, "")
            } else {
                mProgressDialog.dismiss()
            }
        }
        // openGuard sets this to true after a purchase completes, which closes the sheet.
        mVM.pagerFinish.observe(viewLifecycleOwner) {
            if (it) {
                dismiss()
            }
        }
        mVM.toast.observe(viewLifecycleOwner) {
            Toaster.show(it)
        }
        // String resource ids arrive separately from text messages; for example, the low-balance
        // message from openGuard comes through here.
        mVM.toastStrId.observe(viewLifecycleOwner) {
            Toaster.show(it)
        }
    }
}
