/*
 * Base activity that builds each screen's window from a chosen Style, hosts a pager status view
 * and runs a camera, gallery and crop image flow for subclasses. onCreate restores the captured
 * image URI, injects routed fields and creates the status view. It then calls initTheme, which
 * sets the theme and content view, and only after that initView, so subclasses can look up their
 * views there. The image flow is split across calls: showGetImageDialog asks for permissions,
 * takePicture, pickPicture or cropPhoto launch other apps, and onActivityResult routes what comes
 * back to cropPhoto or onResultImage. The two URI fields carry state from each launch to its
 * result.
 */
package com.selreria.common.base

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.alibaba.android.arouter.launcher.ARouter
import com.selreria.common.R
import com.selreria.common.app.CommonApplication
import com.selreria.common.app.Session
import com.selreria.common.utils.KeyboardUtils
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import com.selreria.theme.ui.dialog.ActionSideDialogFragment
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.dialog.LoadingDialogFragment
import com.selreria.theme.ui.widgets.IPagerStatusView
import com.selreria.theme.ui.widgets.NormalPagerStatusView
import com.selreria.theme.utils.AppLanUtil
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.jaeger.library.StatusBarUtil
import com.umeng.analytics.MobclickAgent
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

abstract class BaseActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Created in onCreate before initTheme runs; only the TOOLBAR and SPLASH styles attach it, and
     * only when the implementation is also a View.
     */
    protected var mStatusView: IPagerStatusView? = null
    /**
     * Lazy, so one dialog instance is shared by showLoadingDialog and dismissLoadingDialog, which
     * both check isAdded first.
     */
    private val mProgressDialog by lazy { LoadingDialogFragment() }
    /**
     * Set by takePicture before the camera starts, because the camera app writes the photo to this
     * URI. It is also written to the saved state so it survives if the activity is recreated while
     * the camera is open.
     */
    private var mCapturedImageURI: Uri? = null
    /**
     * Set by cropPhoto as the crop output target and read back in the REQUEST_CROP branch of
     * onActivityResult.
     */
    private var mCroppedImageURI: Uri? = null

    /**
     * Picks the theme, status bar treatment and content setup applied in initTheme.
     */
    enum class Style {
        TOOLBAR, IMMERSE, FULLSCREEN, SPLASH, NORMAL
    }

    protected abstract fun layoutId(): Int

    protected open fun style(): Style {
        return Style.TOOLBAR
    }

    protected abstract fun initView()


    /**
     * Set custom title for toolbar style theme
     */
    protected fun setCustomTitle(title: String) {
        // The safe call makes this a no-op when the current layout has no tvTitle view.
        findViewById<TextView>(R.id.tvTitle)?.text = title
    }

    protected fun getTvTitle(): TextView {
        return findViewById(R.id.tvTitle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The elvis operator keeps the current value when there is no saved bundle or the key is
        // missing.
        mCapturedImageURI = savedInstanceState?.getParcelable<Uri>("captured_image_uri") ?: mCapturedImageURI
        LogUtils.i("onCreate:${javaClass.simpleName} taskId:$taskId")
        // ARouter fills this activity's injectable fields from the launching intent before any
        // views are built.
        ARouter.getInstance().inject(this)

        // Must run before initTheme, since the TOOLBAR and SPLASH branches add this view to the
        // layout.
        mStatusView = createStatusView(this)
        initTheme()
        // Runs after initTheme, because initTheme is what calls setContentView.
        initView()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Refreshes the shared language context, which attachBaseContext hands to activities as
        // their base context.
        CommonApplication.CTX = AppLanUtil.getAppLangCtx(this@BaseActivity)
        // Replaces getIntent's value so the inject call below reads the new intent's extras.
        setIntent(intent)
        ARouter.getInstance().inject(this)
    }

    override fun onResume() {
        super.onResume()
        // Analytics page tracking, paired with onPause, is skipped entirely when
        // Session.isAnchorVersion is set.
        if (!Session.isAnchorVersion) {
            MobclickAgent.onResume(this)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("captured_image_uri", mCapturedImageURI)
    }

    override fun onPause() {
        super.onPause()
        if (!Session.isAnchorVersion) {
            MobclickAgent.onPause(this)
        }
    }

    /**
     * Intentionally empty so subclasses can override only the callbacks they need.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {

    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        LogUtils.i("onPermissionsDenied requestCode:$requestCode perms:$perms")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and re-runs methods annotated with @AfterPermissionGranted for this
        // code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only successful results are handled. A camera result uses the stored URI rather than
        // data, a gallery pick uses data.data, and a crop result uses mCroppedImageURI. For
        // example, with needCropPhoto false, a camera result goes straight to
        // onResultImage(mCapturedImageURI).
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                REQUEST_IMAGE_CAPTURE -> {
                    mCapturedImageURI?.also {
                        if (needCropPhoto())
                            cropPhoto(it)
                        else
                            onResultImage(it)
                    }
                }
                REQUEST_IMAGE_PICK -> {
                    data?.data?.also {
                        if (needCropPhoto())
                            cropPhoto(it)
                        else
                            onResultImage(it)
                    }
                }
                REQUEST_CROP -> {
                    mCroppedImageURI?.also {
                        onResultImage(it)
                    }
                }
            }
        }
        // Called for every result, so fragments and other handlers still receive results this
        // method ignores.
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * In every branch setTheme comes before setContentView, so the chosen theme applies to the
     * inflated views.
     */
    private fun initTheme() {
        when (style()) {
            Style.TOOLBAR -> {
                val startColor = ResUtils.color(R.color.theme_colorWhite)
                setTheme(R.style.Theme_App_NoActionBar)
                StatusBarUtil.setColor(this, startColor, 0)
                StatusBarUtil.setLightMode(this)
                // The shared toolbar layout becomes the window content, and the subclass layout is
                // inflated into its flContent container below.
                setContentView(R.layout.common_base_toolbar_activity)
                findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(startColor)
                setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
                // Clears the default activity title; visible text goes through setCustomTitle into
                // tvTitle instead.
                title = ""
                supportActionBar?.setDisplayShowHomeEnabled(true)
                LayoutInflater.from(this).inflate(layoutId(), findViewById<FrameLayout>(R.id.flContent), true)
                mStatusView?.let {
                    (it as? View)?.apply {
                        // Added after the subclass layout, so the FrameLayout draws the status
                        // view on top of the content.
                        this@BaseActivity.findViewById<FrameLayout>(R.id.flContent).addView(this)
                    }
                }
            }
            Style.IMMERSE -> {
                // Makes the status bar translucent so the content draws underneath it.
                StatusBarUtil.setTranslucentForImageView(this, null)
                StatusBarUtil.setLightMode(this)
                setTheme(R.style.Theme_App_NoActionBar_Immerse)
                setContentView(layoutId())
            }
            Style.FULLSCREEN -> {
                setTheme(R.style.Theme_App_Fullscreen)
                setContentView(layoutId())
            }
            Style.SPLASH -> {
                setTheme(R.style.Theme_App_Fullscreen_Splash)
                setContentView(layoutId())
                mStatusView?.let {
                    (it as? View)?.apply {
                        // Overlays the status view at full size over the splash content.
                        addContentView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT))
                    }
                }
            }
            Style.NORMAL -> {
                setTheme(R.style.Theme_App)
                setContentView(layoutId())
            }
        }

    }

    open fun getToolbar(): Toolbar {
        return findViewById(R.id.toolbar)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Makes the toolbar's home or up button behave like the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Subclasses can return null to have no status view, or return a custom implementation.
     */
    protected open fun createStatusView(context: Context): IPagerStatusView? {
        return NormalPagerStatusView(context)
    }


    fun showToast(msg: String) = Toaster.show(msg)


    fun showToast(strResId: Int) = Toaster.show(strResId)


    /**
     * EasyPermissions re-invokes this method after a grant for RC_SHOW_GET_IMAGE_DIALOG. The
     * request itself goes through XXPermissions.
     */
    @AfterPermissionGranted(RC_SHOW_GET_IMAGE_DIALOG)
    protected fun showGetImageDialog() {
        XXPermissions.with(this)
                .permission(arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: List<String>?, all: Boolean) {
                        // The chooser is shown only when every requested permission was granted; a
                        // partial grant shows nothing.
                        if (all)
                            ActionSideDialogFragment(listOf(getString(R.string.common_take_a_picture), getString(R.string.common_photo_album))) { position, dialog ->
                                dialog.dismiss()
                                // Positions follow the list order: 0 is the camera and 1 is the
                                // album.
                                when (position) {
                                    0 -> {
                                        takePicture()
                                    }
                                    1 -> {
                                        pickPicture()
                                    }
                                }
                            }.show(supportFragmentManager, "")
                    }

                    override fun onDenied(permissions: List<String>?, never: Boolean) {
                        // On denial, a dialog offers to open the app's permission settings through
                        // XXPermissions.
                        CommonDialog(null, getImagePermsDialogMsg(), getString(R.string.theme_cancel),
                                getString(R.string.common_go_open), null, {
                            it.dismiss()
                            XXPermissions.startPermissionActivity(this@BaseActivity)
                        }, false).show(supportFragmentManager, "")
                    }
                })
    }

    protected fun takePicture() {
        // Inserts a new MediaStore row titled with the current millisecond timestamp. The URI it
        // returns, which may be null, is where the camera is asked to write the photo.
        val imageFileName = "${System.currentTimeMillis()}.jpg"
        ContentValues().apply {
            put(MediaStore.Images.Media.TITLE, imageFileName)
            mCapturedImageURI = contentResolver?.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this)
        }
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI)
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
        }
    }

    protected fun pickPicture() {
        Intent(Intent.ACTION_PICK).also { pickIntent ->
            pickIntent.type = "image/*"
            pickIntent.data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            // Starts the chooser only if some app can handle the pick intent; otherwise nothing
            // happens.
            pickIntent.resolveActivity(packageManager)?.also {
                startActivityForResult(
                        Intent.createChooser(pickIntent, "Choose picture"),
                        REQUEST_IMAGE_PICK
                )
            }
        }
    }

    protected fun cropPhoto(uri: Uri) {
        // Each call inserts a fresh MediaStore row to receive the cropped image.
        Intent("com.android.camera.action.CROP").apply {
            val imageFileName = "${System.currentTimeMillis()}.jpg"
            ContentValues().apply {
                put(MediaStore.Images.Media.TITLE, imageFileName)
                mCroppedImageURI = contentResolver?.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this)
            }
            setDataAndType(uri, "image/*")
            putExtra("crop", true)
            // The aspect ratio comes from aspectX and aspectY, which default to 1:1.
            putExtra("aspectX", aspectX())
            putExtra("aspectY", aspectY())
            putExtra(MediaStore.EXTRA_OUTPUT, mCroppedImageURI)
            try {
                startActivityForResult(this, REQUEST_CROP)
            } catch (e: ActivityNotFoundException) {
                onResultImage(uri)
            }
        }
    }

    /**
     * Receives the final image URI from the camera, gallery or crop path; the default does
     * nothing.
     */
    protected open fun onResultImage(uri: Uri) {

    }

    protected open fun needCropPhoto() = false
    protected open fun aspectX() = 1
    protected open fun aspectY() = 1

    protected open fun getImagePermsDialogMsg(): String = getString(R.string.common_rationale_get_image_perms)


    fun showLoadingDialog() {
        // showNow commits immediately, so isAdded is already true on a second call and the dialog
        // is not added twice.
        if (!mProgressDialog.isAdded) {
            mProgressDialog.showNow(supportFragmentManager, "loading")
        }
    }

    fun dismissLoadingDialog() {
        if (mProgressDialog.isAdded) {
            // Allows dismissal even after the activity's state has been saved.
            mProgressDialog.dismissAllowingStateLoss()
        }
    }


    open fun onPagerLoading(tips: String) {
        mStatusView?.onLoading()

    }

    protected open fun onPagerError(e: Exception) {
        mStatusView?.onError(e.message)

    }

    open fun onPagerEmpty(tips: String) {
        // Uses the theme's no-data drawable as the default empty-state image.
        onPagerEmpty(ResUtils.drawable(R.drawable.theme_ic_no_data), tips)
    }

    open fun onPagerEmpty(drawableRes: Drawable?, tips: String) {
        mStatusView?.onEmpty(drawableRes, tips)

    }

    open fun onContent() {
        mStatusView?.onContent()

    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // On each touch down, hides the soft keyboard when KeyboardUtils judges the touch to be
        // outside the focused input. The event is still dispatched normally.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            if (KeyboardUtils.isShouldHideInput(currentFocus, ev)) {
                KeyboardUtils.hideSoftInput(this)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun attachBaseContext(newBase: Context) {
        // Ignores newBase and attaches CommonApplication.CTX, the context onNewIntent refreshes
        // through AppLanUtil.
        super.attachBaseContext(CommonApplication.CTX)
    }


}
