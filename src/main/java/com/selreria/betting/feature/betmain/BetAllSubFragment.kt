/*
 * Shows one group's game list inside a betting sheet and turns taps into either a gate (parlay)
 * selection or a single-bet dialog. On start it binds to the parent fragment's BetAllViewModel,
 * watches the list stored for its group tag, and asks the view model to build that list. The list
 * mixes title, subtitle and odds rows, each drawn by its own registered item view. Tapping a title
 * toggles its expansion and rebuilds every list. Tapping an odd either goes to the shared
 * BetGateSelectModel, whose map change repaints this list, or closes the sheet and opens a
 * BettingDialog.
 */
package com.selreria.betting.feature.betmain

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.OnGameItemClickListener
import com.selreria.betting.R
import com.selreria.betting.bean.ui.GameOddBean
import com.selreria.betting.bean.ui.GameRowItemBean
import com.selreria.betting.bean.ui.GameSubTitleBean
import com.selreria.betting.bean.ui.GameTitleBean
import com.selreria.betting.feature.betmain.itemview.GameRowItemView
import com.selreria.betting.feature.betmain.itemview.GameTitleItemView
import com.selreria.betting.feature.betmain.itemview.GameTitleSubItemView
import com.selreria.common.base.BaseFragment
import com.selreria.common.data.enums.MatchTypeEnum
import com.selreria.common.utils.MultClickUtil
import kotlinx.android.synthetic.main.betting_frag_bet_all_sub.*

class BetAllSubFragment() : BaseFragment() {
    // The view model and the sheet passed are the host's own, so a page the system rebuilds takes
    // them from its host as well.
    constructor(
        mVModel: BetAllViewModel,
        mGroupTag: String,
        mBgType: String = "0",
        dialog: BetMatchDialog? = null,
        lastDialog: Dialog? = null
    ) : this() {
        // Only the group tag and background type are kept in arguments; the other parameters are
        // dropped, and the properties below read them back from arguments and the parent.
        arguments = bundleOf("arg_group_tag" to mGroupTag, "arg_bg_type" to mBgType)
    }

    // Scoped to the parent fragment, so every sub page under one host shares a single view model;
    // requireParentFragment throws if this fragment is not nested.
    val mVModel by lazy { ViewModelProvider(requireParentFragment())[BetAllViewModel::class.java] }
    // Throws if the fragment was made with the empty constructor and no "arg_group_tag" argument.
    private val mGroupTag get() = requireArguments().getString("arg_group_tag")!!
    val mBgType get() = requireArguments().getString("arg_bg_type")!!
    // Null when the parent is not a BetMatchDialog; the dismiss calls below then do nothing.
    val dialog get() = parentFragment as? BetMatchDialog
    val lastDialog get() = dialog?.lastDialog

    private var mAllSubAdapter: MultiTypeAdapter? = null


    override fun getLayoutId(): Int {
        return R.layout.betting_frag_bet_all_sub
    }


    private fun initModel() {

        //门串选中
        BetGateSelectModel.mGateGameOddMap.observe(this, object : Observer<Map<String, GameOddBean>> {
            // Any change to the shared gate map, including a reset to an empty map, repaints every
            // row so the selected marks follow the map.
            override fun onChanged(t: Map<String, GameOddBean>?) {
                mAllSubAdapter?.notifyDataSetChanged()  //数据清空的时候需要刷新界面
            }
        })


        // Sets up this tag's list LiveData, which the containsKey check below relies on; without
        // an entry no observer is attached and the list stays empty.
        mVModel.initGameListLiveData(mGroupTag)


        if (mVModel.mAllSubMap.containsKey(mGroupTag)) {
            mVModel.mAllSubMap.get(mGroupTag)?.observe(
                this,
                object : Observer<List<Any>> {
                    // Replaces the adapter's items with the flattened title and row list; the
                    // adapter is null until initAllSubList runs, so earlier values are ignored.
                    override fun onChanged(data: List<Any>?) {
                        //要刷新才能显示
                        mAllSubAdapter?.let { adapter ->
                            adapter.items = data!!
                        }
                        mAllSubAdapter?.notifyDataSetChanged()

                    }
                })
        }

        // Builds this group's list; the result arrives through the observer above.
        mVModel.refreshGameList(mGroupTag)
    }


    override fun initView(view: View, savedInstanceState: Bundle?) {
        // initModel runs before the adapter exists, which is why the observers reach the adapter
        // through safe calls.
        initModel()
        initAllSubList()
    }

    private fun initAllSubList() {
        Log.d("okhttp-testnewallinfos","initAllSubList")
        rvAllSubList.setHasFixedSize(true)
        rvAllSubList.layoutManager = LinearLayoutManager(context)
        mAllSubAdapter = MultiTypeAdapter()
        // One item view is registered per bean class, so the adapter picks the row layout from
        // each item's type.
        mAllSubAdapter?.register(
            GameTitleBean::class.java, GameTitleItemView(
                mBgType,
                object :
                    OnGameItemClickListener<GameTitleBean> {
                    override fun onItemClick(item: GameTitleBean, pos: Int) {

                        // Flips the title's expanded flag and then rebuilds all group lists, so
                        // the title's rows are shown or hidden.
                        mVModel.changeTitleExpand(item)
                        mVModel.refreshAllGameList()

                    }

                }
            )
        )

        mAllSubAdapter?.register(
            GameSubTitleBean::class.java, GameTitleSubItemView(mBgType)
        )

        mAllSubAdapter?.register(
            GameRowItemBean::class.java, GameRowItemView(
                mBgType,
                object :
                    OnGameItemClickListener<GameOddBean> {
                    override fun onItemClick(item: GameOddBean, pos: Int) {

                        // A blank odd is not selectable, so the tap is ignored before the debounce
                        // is consulted.
                        if (item.odd.isBlank()) return

                        val isGate = mVModel.mMatchType ==  MatchTypeEnum.GATE.value()

                        // Taps within 300 ms of the last accepted one are dropped, so a double tap
                        // cannot open two dialogs or toggle twice.
                        if (MultClickUtil.isInDelay(300)) return

                        if (isGate) {
                            //门串
                            BetGateSelectModel.onGateOddItemClick(item)

                        } else {
                            // Closes the host sheet and any earlier dialog before the bet dialog
                            // opens.
                            dialog?.dissmissDialog()
                            lastDialog?.dismiss()

                            // BettingDialog takes a list; a single bet passes a list holding just
                            // the tapped odd.
                            val necessaryList = ArrayList<GameOddBean>()
                            necessaryList.add(item)

                            val supportFragmentManager = activity?.supportFragmentManager
                            supportFragmentManager?.let {

                                // The maintenance status falls back to an empty string when its
                                // LiveData has no value yet.
                                BettingDialog.newInstance(
                                    it,
                                    mVModel.mMaintainStatus.value ?: "",
                                    mVModel.mRoomId,
                                    mVModel.mAnchorId,
                                    mVModel.mSportType,
                                    mVModel.mMatchType,
                                    necessaryList, mBgType

                                ) {
                                    // Runs as the dialog's callback and reloads the match detail.
                                    mVModel.getMatchDetail()
                                }.showDialog()

                            }
                        }
                    }

                }
            )
        )

        rvAllSubList.adapter = mAllSubAdapter

    }


}
