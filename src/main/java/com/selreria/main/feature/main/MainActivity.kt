/*
 * Main screen reached through an ARouter path: it picks the initially selected bottom tab from
 * highlight, reselects a tab when a new intent arrives, and supplies the recharge button and the
 * third tab's fragment through BaseMainActivity overrides.
 */
package com.selreria.main.feature.main

import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selreria.common.router.AppRouter
import com.selreria.main.R
import com.selreria.main.feature.main.gamecenter.GameCenterFragment
import com.selreria.theme.ui.widgets.clickWithTrigger

@Route(path = "/main/main_activity")
class MainActivity : BaseMainActivity() {
    // Filled from the "arg_highlight" extra by MainActivity$$ARouter$$Autowired
    @JvmField
    var highlight = 0

    /**
     * Created once on first access, so every thirdFragment call returns the same instance.
     */
    private val mGameCenterFragment by lazy { GameCenterFragment() }

    override fun initActionCenter() {
        findViewById<ImageView>(R.id.ivActionCenter).clickWithTrigger {
            AppRouter.routeRechargeActivity(supportFragmentManager, from = "main", isFullScreen = true)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent or a missing extra maps to home; for example, an extra of 2 selects
        // action_third.
        setHighlightMenu(intent?.getIntExtra("arg_highlight", 0))
    }

    private fun setHighlightMenu(highlight: Int?) {
        val navigationBar = findViewById<BottomNavigationView>(R.id.navView)
        val id = when (highlight) {
            1 -> R.id.action_live
            2 -> R.id.action_third
            3 -> R.id.action_mine
            else -> R.id.action_home
        }
       navigationBar.selectedItemId=id
    }


    /**
     * Same mapping as setHighlightMenu, but it reads the injected field, so the two must change
     * together when tabs change.
     */
    override fun highLightMenuId() = when (highlight) {
        1 -> R.id.action_live
        2 -> R.id.action_third
        3 -> R.id.action_mine
        else -> R.id.action_home
    }

    override fun thirdFragment(): Fragment = mGameCenterFragment
}
