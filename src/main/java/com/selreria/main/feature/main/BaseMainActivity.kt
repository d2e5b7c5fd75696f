/*
 * Hosts the main screen, where a bottom navigation bar switches among home, live, a
 * subclass-supplied third fragment and mine. Each tab fragment is kept alive and shown or hidden
 * rather than recreated, and one SVGA animation is moved under the chosen tab. initView wires the
 * bar and then selects highLightMenuId(). initViewModel reacts to user changes, page-switch
 * requests from the view model and hot-patch status. Any tab other than the highlighted one needs
 * a logged-in user; otherwise the login screen opens and the selection is refused.
 */
package com.selreria.main.feature.main

import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.selreria.common.app.Session
import com.selreria.common.base.BaseActivity
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.data.entitys.config.Advert
import com.selreria.common.data.entitys.user.User
import com.selreria.common.livedata.AppPatchLiveData
import com.selreria.common.livedata.ClientIdLiveData
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.common.service.WebSocketService
import com.selreria.common.utils.JumpUtil
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SvgaUtils
import com.selreria.main.R
import com.selreria.main.feature.main.home.HomeFragment
import com.selreria.main.feature.main.live.LiveFragment
import com.selreria.main.feature.main.mine.MineFragment
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.update.LocalUpdateMethod
import android.util.Log
import kotlinx.android.synthetic.main.main_activity_main.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class BaseMainActivity: BaseVMActivity<MainViewModel>(){

    private var mBaseVMActivity: BaseActivity? = null
    /**
     * Fragment now shown; null until the first switch, and switchFragment compares against it to
     * skip reselecting the same tab.
     */
    private var mCurrentFragment: Fragment? = null

    /**
     * Lazy, so each tab fragment is built only on its first selection and the same instance is
     * reused, which the identity check and isAdded in switchFragment rely on.
     */
    private val mHomeFragment by lazy { HomeFragment() }
    private val mLiveFragment by lazy { LiveFragment() }
    private val mMineFragment by lazy { MineFragment() }

    override fun layoutId() = R.layout.main_activity_main
    override fun style(): BaseActivity.Style = BaseActivity.Style.IMMERSE
    override fun viewModel() = MainViewModel::class.java

    override fun initView() {
        // The listener below captures this one instance, so every tab animation plays through the
        // same animator bound to svgaImage.
        val svgaUtils = SvgaUtils(this,svgaImage).apply { initAnimator() }
        // When the activity is started with an advert under "arg_advert", its jump runs at once.
        intent.getParcelableExtra<Advert>("arg_advert")?.apply {
            JumpUtil.jump(jump_type,"", content,content, supportFragmentManager)
        }

        //主播版本隐藏系统红包
        if (Session.isAnchorVersion()) {
            sysRedpacket.visibility = View.GONE
        } else {
            sysRedpacket.visibility = View.VISIBLE
        }


        //图标使用原色，不着色
        navView.itemIconTintList = null

        //屏蔽底部按钮长按
        navView.getChildAt(0).findViewById<View>(R.id.action_home).setOnLongClickListener { true }
        navView.getChildAt(0).findViewById<View>(R.id.action_live).setOnLongClickListener { true }
        navView.getChildAt(0).findViewById<View>(R.id.action_third).setOnLongClickListener { true }
        navView.getChildAt(0).findViewById<View>(R.id.action_mine).setOnLongClickListener { true }

        //底部按钮点击
        navView.setOnNavigationItemSelectedListener {

            // A logged-out user selecting any tab except the default goes to login; returning
            // false keeps the previous item highlighted. The default tab stays reachable, so
            // logout can fall back to it.
            if (UserLiveData.get().value == null && it.itemId != highLightMenuId()) {
                AppRouter.routeLoginActivity()
                return@setOnNavigationItemSelectedListener false
            }

            when (it.itemId) {

                R.id.action_home -> {
                    // switchFragment returns false when this tab is already shown, so reselecting
                    // it replays no animation.
                    val isSwitched = switchFragment(mHomeFragment)
                    if (isSwitched) {
                        //home
                        playSvgaMenu(svgaUtils, "main_tab_home", R.id.glMenu1)
                    }
                }
                R.id.action_live -> {
                    val isSwitched = switchFragment(mLiveFragment)
                    if (isSwitched) {
                        //live
                        if (Session.isAnchorVersion()) {
                            // In the anchor version the animation is anchored to the glAnchorMenu
                            // guides instead of glMenu2.
                            playSvgaMenu(svgaUtils, "main_tab_live", R.id.glAnchorMenu1)
                        } else {
                            playSvgaMenu(svgaUtils, "main_tab_live", R.id.glMenu2)
                        }
                    }
                }
                R.id.action_third -> {
                    val isSwitched = switchFragment(thirdFragment())
                    if (isSwitched) {
                        //game
                        playSvgaMenu(svgaUtils, "main_tab_game", R.id.glMenu3)
                    }
                }
                R.id.action_mine -> {
                    val isSwitched = switchFragment(mMineFragment)
                    if (isSwitched) {
                        //mine

                        if (Session.isAnchorVersion()) {
                            playSvgaMenu(svgaUtils, "main_tab_mine", R.id.glAnchorMenu2)
                        } else {
                            playSvgaMenu(svgaUtils, "main_tab_mine", R.id.glMenu4)
                        }
                    }
                }
            }

            return@setOnNavigationItemSelectedListener true
        }

        // Selecting the item fires the listener set above, so the first fragment is added and its
        // animation played here; this call must come after the listener is set.
        navView.setSelectedItemId(highLightMenuId())

        initActionCenter() // 初始化活动中心

        lifecycle.addObserver(LocalUpdateMethod.INSTANCE)
        mBaseVMActivity = this

        // 延迟检查版本更新
        lifecycleScope.launch(Dispatchers.Main) {
            // The check waits 800 ms on the main thread; lifecycleScope cancels it if the activity
            // is destroyed first.
            delay(800)
            mBaseVMActivity?.let { LocalUpdateMethod.INSTANCE.checkApkVersion(it) }
        }
    }

    override fun initViewModel(vm: MainViewModel) {
        //已登录直接拉比赛配置
        if (UserLiveData.get().value != null) {
            // The user observer below also receives the current value once this activity starts,
            // so for a logged-in user the match config can be requested twice.
            mViewModel.getMatchConfig()
        }

        // On logout (null user) the bar returns to the default tab, since the other tabs need
        // login.
        UserLiveData.get().observe(this, Observer<User?>{ user -> if (user == null) navView.setSelectedItemId(highLightMenuId()) })
        // Runs on every user update with a non-empty token, fetching config and starting
        // WebSocketService only when no push client id is stored.
        UserLiveData.get().observe(this, Observer { user ->
            //没有推送ClientId时启动WebSocket服务
            if (!user?.access_token.isNullOrEmpty()) {
                mViewModel.getMatchConfig()
                if (ClientIdLiveData.get().value.isNullOrBlank()) {
                    WebSocketService.start(this)
                }
            }
        })
        // Emitted values are bottom-menu item ids; selecting one passes through the same listener,
        // including the login check.
        vm.switchPager.observe(this, object : Observer<Int> { override fun onChanged(t: Int?) = navView.setSelectedItemId(t!!) })
        AppPatchLiveData.INSTANCE.observe(this, Observer {

            Log.d("LocalUpdateMethodT", "Main.patchStatus123=$it")
            // Only "isPatched" is acted on; any other status is only logged.
            when (it) {
                //热更新成功，重启app
                "isPatched" -> {// 提示重启app
                    val dialog = CommonDialog(
                        message = getString(R.string.common_patch_success_notice),
                        cancel = ResUtils.string(R.string.theme_cancel),
                        ok = ResUtils.string(R.string.common_patch_restart),
                        onOk = {
                            it.dismiss()
                            restartApp()
                        }
                    )
                    dialog.show(supportFragmentManager, "")
                }
            }
        })
    }

    abstract fun highLightMenuId(): Int
    abstract fun thirdFragment(): Fragment
    abstract fun initActionCenter()



    override fun onSaveInstanceState(outState: Bundle) {
        // super receives a new empty Bundle, so outState gets none of the framework's saved state,
        // such as fragment state.
        super.onSaveInstanceState(Bundle())
    }

    //退出应用杀掉后台播放的视频
    override fun onBackPressed() {
        // The broadcast goes out before super, so player screens are told to finish as this
        // activity leaves.
        sendBroadcast(Intent("com.selreria.action.finish_player_activity"))
        super.onBackPressed()
    }

    fun restartApp() {
        val packageManager = packageManager
        // The launcher intent gets CLEAR_TOP and is started, and then the current process is
        // killed, so the app comes back up in a new process.
        val intent = packageManager.getLaunchIntentForPackage(application.packageName)
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        Process.killProcess(Process.myPid())
    }

    private fun switchFragment(next: Fragment): Boolean {
        //If we have the same Fragment go no further
        if (mCurrentFragment == next) return false
        //If we have some fragment currently displayed i.e. not first start
        val transaction = supportFragmentManager.beginTransaction()
        // The outgoing fragment is hidden and capped at STARTED, so only the visible tab reaches
        // RESUMED.
        mCurrentFragment?.let { transaction.hide(it).setMaxLifecycle(it, Lifecycle.State.STARTED) }
        if (next.isAdded) transaction.show(next).setMaxLifecycle(next, Lifecycle.State.RESUMED)
        else transaction.add(R.id.flPlaceHolder, next, next::class.java.simpleName).setMaxLifecycle(next, Lifecycle.State.RESUMED)
        transaction.commit()
        mCurrentFragment = next
        return true
    }

    //播放底部菜单动画
    private fun playSvgaMenu(svgaUtils: SvgaUtils, svgaName: String, menu: Int) {
        svgaUtils.startAnimator(svgaName)
        // Constraining both start and end to the same menu guide centres svgaImage horizontally on
        // that tab.
        val params = svgaImage.layoutParams as ConstraintLayout.LayoutParams
        params.startToStart = menu
        params.endToEnd = menu
        svgaImage.layoutParams = params
    }


}
