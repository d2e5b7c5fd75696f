/*
 * Hosts the game search screen. initView hides the red-packet container in the anchor version and
 * shows it otherwise. It then inflates the betting navigation graph, sets the start destination
 * chosen from mActivityName, and assigns the graph to the host's NavController.
 */
package com.selreria.betting.feature.gamecenter

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.selreria.betting.R
import com.selreria.common.app.Session
import com.selreria.common.base.BaseActivity

@Route(path = "/betting/betting_game_search_activity")
class GameSearchActivity : BaseActivity() {

    // Filled from the intent by GameSearchActivity$$ARouter$$Autowired
    @JvmField
    var mActivityName: String = ""
    override fun style(): Style {
        return Style.IMMERSE
    }

    override fun layoutId(): Int {
        return R.layout.betting_activity_main
    }

    override fun initView() {
        if (Session.isAnchorVersion()) {
            findViewById<FragmentContainerView>(R.id.betRedpacket).visibility = View.GONE
        } else {
            findViewById<FragmentContainerView>(R.id.betRedpacket).visibility = View.VISIBLE
        }
        // Both branches give the search fragment, so any mActivityName, including the empty
        // default, starts there.
        val startDestination: Int = when (mActivityName) {
            "game_search" -> {
                R.id.navi_frag_game_search
            }

            else -> {
                R.id.navi_frag_game_search
            }
        }
        val navController: NavController =
            Navigation.findNavController(this, R.id.navi_host_main)
        val graph = navController.navInflater.inflate(R.navigation.betting_navigation_main)
        // The start destination has to be set before the graph is assigned, because assigning the
        // graph navigates to its start destination.
        graph.setStartDestination(startDestination)
        navController.graph = graph
    }
}
