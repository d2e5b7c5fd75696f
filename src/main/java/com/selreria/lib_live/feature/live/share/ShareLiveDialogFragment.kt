/*
 * Builds a centered share card for a live room and lets the user save it to the gallery.
 * newInstance packs the four parts of a ShareProfitBean into the fragment arguments, and the lazy
 * shareProfitBean rebuilds them when initViews fills in the avatar, cover, anchor name, title line
 * and QR code. Clicks go through onClick either to dismiss or to saveBitmap, which checks storage
 * permission and then hands off to saving. saving draws the card into a bitmap and inserts it as
 * an image. The FragmentManager and tag live in the companion and are shared by every instance, so
 * newInstance must run before showDialog.
 */
package com.selreria.lib_live.feature.live.share

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope

import com.selreria.common.image.ImageLoader
import com.selreria.common.utils.QRCodeGenerator
import com.selreria.common.utils.SystemHelper
import com.selreria.common.utils.Toaster
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.bean.ShareProfitBean
import com.selreria.theme.ui.dialog.BaseCenterDialog

import kotlinx.coroutines.launch

import pub.devrel.easypermissions.EasyPermissions

/**
 * 直播分享
 */
class ShareLiveDialogFragment
    : BaseCenterDialog() , View.OnClickListener {

    companion object {
        lateinit var manager: FragmentManager
        lateinit var tag: String

        /**
         * Stores manager and tag in companion fields, which showDialog reads, so call this first;
         * a later call replaces them for every instance. The share data goes into the fragment's
         * arguments, so a rebuilt dialog shows it again.
         */
        fun newInstance(manager: FragmentManager, tag: String, shareProfitBean: ShareProfitBean) : ShareLiveDialogFragment {
            ShareLiveDialogFragment.manager = manager
            ShareLiveDialogFragment.tag = tag
            return ShareLiveDialogFragment().apply {
                arguments = bundleOf("arg_share" to shareProfitBean.share, "arg_live" to shareProfitBean.live,
                    "arg_anchor" to shareProfitBean.anchor, "arg_match" to shareProfitBean.match)
            }
        }
    }

    // The arguments are read on first use, in initViews. requireArguments throws if the fragment
    // was created without arguments, which newInstance always sets.
    private val shareProfitBean by lazy {
        requireArguments().run { ShareProfitBean(getParcelable("arg_share"), getParcelable("arg_live"), getParcelable("arg_anchor"), getParcelable("arg_match")) }
    }

    // This guard stops repeated taps from starting a second save while one is running. The
    // coroutine clears it after the result toast.
    private var inTheSave = false

    // The layout follows the current orientation. Both layouts need the avatar and save views,
    // because initViews calls setOnClickListener on them directly and a missing view would throw.
    override fun layoutId(): Int {
        return if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
            R.layout.lib_live_dialog_share_live // 竖屏
        else
            R.layout.lib_live_dialog_share_live_hori // 横屏
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.ivShareAvatar -> dismiss()
            R.id.tvShareSave -> saveBitmap()
        }
    }

    private fun copyShareUrl(){
        activity?.run {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 创建普通字符型ClipData
            val clipData = ClipData.newPlainText("text", requireView().findViewById<TextView>(R.id.tvShareCodeUrl).text.toString())
            // 将ClipData内容放到系统剪贴板里。
            clipboard.setPrimaryClip(clipData)
            Toaster.show(R.string.common_copy_success)
        }
    }

    // The bitmap takes the view's current width and height, so the view must already be laid out;
    // createBitmap throws when either size is 0. layout(0, 0, w, h) moves the view to the origin,
    // so the drawing lands at the top-left of the canvas.
    private fun loadBitmapFromView(v: View): Bitmap{
        val w = v.width
        val h = v.height
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)

        v.layout(0, 0, w, h)
        v.draw(c)
        return bmp
    }

    private fun saveBitmap(){
        val mStoragePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity?.run {
            // Without the permission, the request is made and this tap ends without saving.
            if (!EasyPermissions.hasPermissions(applicationContext, *mStoragePermissions)){
                EasyPermissions.requestPermissions(this, "", 300, *mStoragePermissions)
                return
            }
            saving(this)
        }
    }

    private fun saving(activity: Activity){
        if (inTheSave) return
        lifecycleScope.launch {
            inTheSave = true
            // This is null when the layout has no cvShareMain, and that null is passed on to
            // insertImage.
            val bitmap: Bitmap? = requireView().findViewById<CardView>(R.id.cvShareMain)?.run {
                loadBitmapFromView(this)
            }
            // On success a toast shows and the dialog closes. On failure it stays open, so the
            // user can tap save again.
            if(SystemHelper.insertImage(activity, bitmap, "share_live", "share_live_img")){
                Toaster.show(R.string.common_save_success)
                dissmissDialog()
            }else{
                Toaster.show(R.string.common_save_fail)
            }
            inTheSave = false
        }
    }

    override fun initViews() {
        requireView().findViewById<ImageView>(R.id.ivShareAvatar).setOnClickListener(this@ShareLiveDialogFragment)
        requireView().findViewById<TextView>(R.id.tvShareSave).setOnClickListener(this@ShareLiveDialogFragment)

        // Returning true consumes every back key event, so the back key never closes this dialog.
        dialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }

        dialog?.findViewById<ImageView>(R.id.ivShareAvatar)?.let { imageView ->
            ImageLoader.loadCircleCrop(shareProfitBean.anchor?.avatar, imageView)
        }

        dialog?.findViewById<ImageView>(R.id.ivShareMainAdv)?.let { imageView ->
            if (shareProfitBean.live?.cover_uri.isNullOrBlank()){
                ImageLoader.load(shareProfitBean.live?.cover, imageView)
            }else{
                ImageLoader.load(shareProfitBean.live?.cover_uri, imageView)
            }
        }

        dialog?.findViewById<TextView>(R.id.tvAnchorName)?.let { textView ->
            textView.text = shareProfitBean.anchor?.nickname
        }

        // The end-side drawable is picked by sex: 1 gives the man icon and 2 the girl icon. Any
        // other value, or a null anchor, gives 0, which leaves no icon.
        dialog?.findViewById<TextView>(R.id.tvAnchorName)?.let { textView ->
            textView.setCompoundDrawablesWithIntrinsicBounds(
                0, 0,
                when(shareProfitBean.anchor?.sex){
                    1 -> R.drawable.lib_live_ic_live_room_man
                    2 -> R.drawable.lib_live_ic_live_room_girl
                    else -> 0
                }
                , 0)
        }

        dialog?.findViewById<TextView>(R.id.tvShareCode)?.let { textView ->
            textView.text = StringBuilder().apply {
                // For example, category "Music" with title "Night" gives "【Music】Night". A null
                // part is appended as the text "null".
                append("【")
                append(shareProfitBean.live?.category_name)
                append("】")
                append(shareProfitBean.live?.title)
            }.toString()
        }

        // The QR code encodes the share's down_url at size 512 and is then shown in ivShareQrCode.
        val bitmapFree: Bitmap? = QRCodeGenerator.createQRCodeBitmap(shareProfitBean.share?.down_url, 512)
        dialog?.findViewById<ImageView>(R.id.ivShareQrCode)?.let { imageView ->
            imageView.setImageBitmap(bitmapFree)
        }
    }

    // This reads the companion manager and tag set by the last newInstance call. If newInstance
    // never ran, these lateinit fields throw UninitializedPropertyAccessException.
    fun showDialog() {
        show(manager, ShareLiveDialogFragment.tag)
    }
}
