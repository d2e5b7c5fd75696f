/*
 * Side-sheet dialog that shows a titled, vertical list of selectable rows. After the activity is
 * created, it builds the list and passes the title view and an empty adapter to the subclass
 * through initAdapter. The subclass is expected to register item delegates and items there.
 */
package com.selreria.common.dialog

import android.content.res.Resources
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.R
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.dialog.BaseSideSheetDialog
import com.selreria.theme.ui.support.VerticalDecoration
import com.scwang.smart.refresh.layout.util.SmartUtil

abstract class CommonSelectDialog :BaseSideSheetDialog(){

    /**
     * Portrait height is 40% of the screen height, so a 2000 px screen gives an 800 px sheet.
     */
    override val portraitHeight = (Resources.getSystem().displayMetrics.heightPixels*0.4f).toInt()

    override fun layoutId(): Int = R.layout.common_dialog_select

    fun initView(){
        val mLinearManager = LinearLayoutManager(context)
        mLinearManager.orientation = RecyclerView.VERTICAL
        dialog?.findViewById<RecyclerView>(R.id.rvSelectList)?.layoutManager = mLinearManager

        val mAdapter = MultiTypeAdapter()
        // view!! throws if the fragment has no view yet. The subclass fills the adapter here,
        // before it is attached.
        initAdapter(view!!.findViewById<TextView>(R.id.tvTitle),mAdapter)
        dialog?.findViewById<RecyclerView>(R.id.rvSelectList)?.addItemDecoration(VerticalDecoration().apply {
            setMargin(SmartUtil.dp2px(15f))
            setDividerHeight(SmartUtil.dp2px(1f))
            setColor(ResUtils.color(R.color.theme_colorPartingLine))
        })
        // The adapter is attached only after initAdapter has run, so the rows the subclass added
        // appear on the first layout.
        dialog?.findViewById<RecyclerView>(R.id.rvSelectList)?.adapter = mAdapter
        mAdapter.notifyDataSetChanged()
    }

    abstract fun initAdapter(tvTitle:TextView?,selectAdapter: MultiTypeAdapter)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView runs after super so that the dialog and its views already exist when it looks
        // them up.
        initView()
    }
}
