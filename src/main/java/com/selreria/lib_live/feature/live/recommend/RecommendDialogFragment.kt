/*
 * A side-sheet dialog that hosts a RecommendListFragment in flContent and passes on the live id,
 * live type and relation it was built with. The secondary constructor stores these in the
 * arguments bundle, and read-only properties read them back on each access, so they survive
 * re-creation through the no-argument constructor. On start it removes the dim and, through
 * OrientationHelper, docks the window to the end edge at full height with a right-in animation.
 */
package com.selreria.lib_live.feature.live.recommend

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf

import com.selreria.common.data.entitys.live.Relation
import com.selreria.lib_live.R
import com.selreria.theme.ui.OrientationHelper
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment

/**
 * 推荐弹窗
 */
class RecommendDialogFragment() : BaseSideSheetDialogFragment() {

    /**
     * Only this constructor fills the arguments. An instance made with the empty constructor and
     * no arguments fails in requireArguments when any of the three properties is read.
     */
    constructor(liveId: String?, liveType: Int?, relation: Relation? = null) : this() {
        arguments = bundleOf("arg_live_id" to liveId, "arg_live_type" to liveType, "arg_relation" to relation)
    }

    private val liveId get() = requireArguments().getString("arg_live_id")
    /**
     * The type is read with get and a cast because it was stored as a nullable Int, and a missing
     * key yields null.
     */
    private val liveType get() = requireArguments().get("arg_live_type") as Int?
    private val relation get() = requireArguments().getParcelable<Relation>("arg_relation")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.lib_live_dialog_fragment_recommend, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list fragment receives the live id, type and relation it needs; rebuilt, the
        // manager restores the one it had.
        if (childFragmentManager.findFragmentById(R.id.flContent) == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.flContent, RecommendListFragment(liveId, liveType, relation))
                .commit()
        }
    }

    override fun onStart() {
        super.onStart()
        // A dim amount of 0 leaves the content behind the sheet undimmed.
        dialog?.window?.setDimAmount(0f)

        // 处理屏幕旋转
        OrientationHelper.handleOrientation(
            activity?.requestedOrientation,
            { handOrientation() },
            { handOrientation() }
        )
    }

    /**
     * 屏幕方向处理
     */
    private fun handOrientation() {
        // Both orientation callbacks run this. The window is null until the dialog exists, and in
        // that case nothing happens.
        dialog?.window?.let { window ->
            window.setGravity(Gravity.END)
            // WRAP_CONTENT width with MATCH_PARENT height and END gravity gives a full-height
            // panel on the trailing edge, as wide as the layout needs.
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT)
            window.setWindowAnimations(R.style.Theme_Base_RightIn)
        }
    }
}
