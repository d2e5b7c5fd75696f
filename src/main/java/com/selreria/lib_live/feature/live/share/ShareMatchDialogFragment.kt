/*
 * Shows a centered dialog card with a QR code made from the share download URL and the home and
 * away team names, and saves a snapshot of that card to the device's images. The secondary
 * constructor packs the four parts of a ShareProfitBean into the fragment arguments, and the lazy
 * `data` rebuilds the bean from them, so the content is still there when the fragment is recreated
 * with the no-arg constructor. A tap on the save button goes through saveBitmap (permission
 * check), then saving, then loadBitmapFromView, then SystemHelper.insertImage. The inTheSave flag
 * stops overlapping saves, and the dialog closes only after a successful save.
 */
package com.selreria.lib_live.feature.live.share

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.selreria.common.utils.QRCodeGenerator
import com.selreria.common.utils.SystemHelper
import com.selreria.common.utils.Toaster
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.bean.ShareProfitBean
import com.selreria.theme.ui.OrientationHelper
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.selreria.theme.ui.widgets.GradientRoundedButton
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.coroutines.launch
import pub.devrel.easypermissions.EasyPermissions

/**
 * The no-arg constructor is kept for recreation by the framework, so all content must travel in
 * arguments rather than fields.
 */
class ShareMatchDialogFragment() : BaseSideSheetDialogFragment() {

    constructor(data: ShareProfitBean?) : this() {
        // With null data, each key still gets stored with a null value, so the rebuilt bean has
        // all four parts null.
        arguments = bundleOf("arg_share" to data?.share, "arg_live" to data?.live, "arg_anchor" to data?.anchor, "arg_match" to data?.match)
    }

    private val data by lazy {
        // requireArguments throws when no bundle was set, which happens if only the no-arg
        // constructor was ever used.
        requireArguments().run { ShareProfitBean(getParcelable("arg_share"), getParcelable("arg_live"), getParcelable("arg_anchor"), getParcelable("arg_match")) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.lib_live_dialog_fragment_share_match, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val qrCodeImgView = requireView().findViewById<ImageView>(R.id.ivQRCode)
        // The QR bitmap is built on the main thread every time the view is created.
        val qrCode = QRCodeGenerator.createQRCodeBitmap(data?.share?.down_url, 512)
        qrCodeImgView.setImageBitmap(qrCode)


        requireView().findViewById<TextView>(R.id.tvHomeTeam).apply {
            text = data?.match?.home_team_name
        }

        requireView().findViewById<TextView>(R.id.tvGuestTeam).apply {
            text = data?.match?.away_team_name
        }
        requireView().findViewById<GradientRoundedButton>(R.id.btnSavePic).clickWithTrigger {
            // 保存
            saveBitmap()
        }
    }

    override fun onStart() {
        super.onStart()
        isCancelable = true
        dialog?.window?.apply {
            setWindowAnimations(0)
            // Both branches center the window; one sizes it to 68% of the width through
            // percentWidth(0.68f), the other wraps its content.
            OrientationHelper.handleOrientation(activity?.requestedOrientation, {
                setGravity(Gravity.CENTER)
                setLayout(percentWidth(0.68f), ViewGroup.LayoutParams.WRAP_CONTENT)
            }, {
                setGravity(Gravity.CENTER)
                setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            })
        }
    }

    // 图片是否正在被保存，默认否
    private var inTheSave = false

    private fun saveBitmap() {
        // 权限
        val ss = arrayOf(WRITE_EXTERNAL_STORAGE)
        activity?.apply {
            // When the permission is missing, this branch only asks for it; nothing is saved in
            // this call, so saving needs another tap.
            if (EasyPermissions.hasPermissions(applicationContext, *ss)) {
                saving(this)
            } else {
                EasyPermissions.requestPermissions(
                    this,
                    "",
                    300,
                    *ss
                )
            }
        }
    }

    private fun saving(activity: Activity) {
        // The flag is set inside the coroutine on the main thread, so a second tap while a save
        // runs is ignored until it is reset.
        if (!inTheSave) {
            lifecycleScope.launch {
                inTheSave = true
                // If cvContent is not found, a null bitmap is handed to insertImage.
                val saveBitmap = requireView().findViewById<CardView>(R.id.cvContent)?.let {
                    loadBitmapFromView(it)
                }
                // Despite its name, the result is used as a success Boolean, not as a path.
                val targetPath = SystemHelper.insertImage(
                    activity, saveBitmap, "share_live", "share_live_img"
                )
                if (targetPath) {
                    Toaster.show(R.string.common_save_success)
                    dismiss()
                } else {
                    Toaster.show(R.string.common_save_fail)
                }
                // Reset after either outcome so the next tap can save again.
                inTheSave = false
            }
        }
    }

    private fun loadBitmapFromView(v: View): Bitmap {
        val w: Int = v.width
        val h: Int = v.height
        // The size is taken from the view's current bounds. For a 300×400 view, ARGB_8888 uses 4
        // bytes per pixel, so 300×400×4 = 480,000 bytes. A zero width or height makes createBitmap
        // throw.
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c: Canvas = Canvas(bmp)
        v.layout(0, 0, w, h)
        v.draw(c)
        return bmp
    }
}
