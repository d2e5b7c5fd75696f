/*
 * Shows an invite page whose earnings, invite count, rules and images come from InviteViewModel,
 * and lets the user save a shareable invite card to the gallery. initViewModel subscribes to
 * inviteDetail before requesting it, and each update fills the page and prepares the card overlay
 * (includeInviteSub) with its background and a QR code of the download URL. Tapping the invite
 * button shows that overlay and tapping its root hides it. Its bottom button checks the storage
 * permission, then starts a coroutine that draws layoutInvite into a bitmap and inserts it into
 * the image store.
 */
package com.selreria.main.feature.invite

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope

import com.selreria.common.base.BaseActivity
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.image.ImageLoader
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.QRCodeGenerator
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SystemHelper
import com.selreria.common.utils.Toaster
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.jaeger.library.StatusBarUtil

import kotlinx.android.synthetic.main.main_activity_invite.*
import kotlinx.coroutines.launch

import pub.devrel.easypermissions.EasyPermissions

@Route(path = "/main/invite_activity")
class InviteActivity : BaseVMActivity<InviteViewModel>() {

    // Filled in by InviteActivity$$ARouter$$Autowired from the "arg_from" extra
    @JvmField
    var from: String? = ""

    override fun style() = BaseActivity.Style.IMMERSE

    override fun viewModel() = InviteViewModel::class.java

    override fun layoutId() = R.layout.main_activity_invite

    override fun initView() {
        StatusBarUtil.setDarkMode(this)
        // The overlay opens only once a detail has arrived, so before the first load the tap does
        // nothing.
        tvGoInvite.clickWithTrigger {
            //邀请好友
            mViewModel.inviteDetail.value?.let { detail ->
                includeInviteSub.visibility = View.VISIBLE
            }
        }

        toolbar.apply {
            setSupportActionBar(this)
            this@InviteActivity.title = ""
            setCustomTitle(ResUtils.string(R.string.main_invite_friend))
        }
    }

    override fun initViewModel(vm: InviteViewModel) {
        vm.inviteDetail.observe(this) { detail ->
            tvInviteMoney.text = MoneyFormat.format(detail.profit)
            tvInviteNum.text = getString(R.string.main_x_people, "${detail.invite_num}")
            tvRules.text = Html.fromHtml(detail.rule)
            tvRules.movementMethod = ScrollingMovementMethod.getInstance()
            // Each detail update binds the overlay's click listeners again and creates a new QR
            // code.
            showInviteSub(detail.image_url,detail.down_url)
            ImageLoader.load(detail.invite_detail_img, ivInviteHeadBg)
        }
        vm.getInviteDetail_2()
    }

    private fun showInviteSub(inviteBg: String?, downUrl: String?) {

        ImageLoader.load(inviteBg, ivInviteBg)
        ivBottomButton?.clickWithTrigger{
            saveBitmap()
        }
        inviteSubRoot?.clickWithTrigger {
            includeInviteSub.visibility = View.GONE
        }
        // 512 is the QR bitmap side length passed to the generator, and a null downUrl is passed
        // to it unchanged.
        val qrCodeBitmap = QRCodeGenerator.createQRCodeBitmap(downUrl, 512)
        ivInviteQr?.setImageBitmap(qrCodeBitmap)
     }

    private fun saveBitmap() {
        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *permissions)) {
            saving(this)
        } else {
            // Without the permission nothing is saved here. Request code 300 identifies this
            // request in the permission result, and the rationale text is empty.
            EasyPermissions.requestPermissions(this, "", 300, *permissions)
        }
    }

    /**
     * Set while a save coroutine runs, so repeated taps start at most one save at a time. It is
     * read and written only on the main thread through lifecycleScope.
     */
    private var inTheSave = false

    //保存为图片格式
    private fun saving(activity: Activity) {
        if (inTheSave) return
        lifecycleScope.launch {
            inTheSave = true
            val rootView: ConstraintLayout? = findViewById(R.id.layoutInvite)
            var bitmap: Bitmap? = null
            if (rootView != null) {
                bitmap = loadBitmapFromView(rootView)
            }
            // If layoutInvite is not found, a null bitmap is passed on, and the outcome then rests
            // on insertImage's result.
            val result = SystemHelper.insertImage(
                activity,
                bitmap,
                "share_live",
                "share_live_img"
            )
            if (!result) {
                Toaster.show(R.string.common_save_fail)
            } else {
                Toaster.show(R.string.common_save_success)
                // The card overlay closes only on success, so after a failure it stays open for
                // another try.
                includeInviteSub.visibility = View.GONE
            }
            inTheSave = false
        }
    }

    private fun loadBitmapFromView(v: View): Bitmap? {
        //生成某view的截屏
        //创建对应大小的bitmap
        val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        // 加载canvas中
        val canvas = Canvas(bitmap)
        // 加载view中的内容至canvas
        v.layout(0, 0, v.width, v.height)
        v.draw(canvas)
        return bitmap
    }

    /**
     * When opened from the splash route, back goes to the main screen and closes this one instead
     * of doing the default back behaviour.
     */
    override fun onBackPressed() {
        if (from == "/main/splash_activity") {
            AppRouter.routeMainActivity()
            finish()
        } else {
            super.onBackPressed()
        }
    }
}
