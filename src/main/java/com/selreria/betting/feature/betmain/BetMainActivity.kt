/*
 * Routed betting host screen. It hides the red packet view in the anchor version and otherwise
 * shows it. It then builds its navigation graph in code. The start destination is chosen from
 * mActivityName, and the jump target and match type are passed to that start fragment as its
 * arguments.
 */
package com.selreria.betting.feature.betmain

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.view.View
import androidx.navigation.Navigation
import com.selreria.betting.R
import com.selreria.common.app.Session
import com.selreria.common.base.BaseActivity
import kotlinx.android.synthetic.main.betting_activity_main.*

@Route(path = "/betting/betting_main_activity")
class BetMainActivity : BaseActivity() {

    // Filled from intent extras by the ARouter injector class for this activity.
    @JvmField
    var mActivityName: String? = ""

    @JvmField
    var mJumpTarget: String? = ""

    @JvmField
    var mMatchType: String? = ""

    override fun style(): Style {
        return Style.IMMERSE
    }

    override fun layoutId(): Int {
        return R.layout.betting_activity_main
    }

    override fun initView() {

        if (Session.isAnchorVersion()) {
            betRedpacket.visibility = View.GONE
        } else {
            betRedpacket.visibility = View.VISIBLE
        }

        val routerName = mActivityName
        // Both branches pick the bet main fragment, so any name opens it.
        val mainFragment = when (routerName) {
            "bet_main" -> R.id.navi_frag_bet_main
            else -> R.id.navi_frag_bet_main
        }

        // These keys are the arguments the start fragment receives.
        val bundle = Bundle()
        bundle.putString("arg_jump_target", mJumpTarget)
        bundle.putString("arg_jump_match_type", mMatchType)

        val navController = Navigation.findNavController(this, R.id.navi_host_main)
        val graph = navController.navInflater.inflate(R.navigation.betting_navigation_main)
        // The start destination is set on the inflated graph before setGraph, so the chosen
        // fragment opens first and receives the bundle.
        graph.startDestination = mainFragment
        navController.setGraph(graph, bundle)
    }

}
