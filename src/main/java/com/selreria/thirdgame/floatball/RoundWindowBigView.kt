/*
 * Shows a floating ball's expanded menu by inflating a left- or right-facing layout, depending on
 * where the round view sits, and binding a back icon and three menu icons. The back icon has the
 * round view create its small window and then remove this big one; each menu icon runs its
 * optional callback.
 */
package com.selreria.thirdgame.floatball

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.thirdgame.R

class RoundWindowBigView(
    private val roundView: RoundView?,
    context: Context,
    private val menu1cb: (() -> Unit)?,
    private val menu2cb: (() -> Unit)?,
    private val menu3cb: (() -> Unit)?
) : LinearLayout(context) {
    private val ivBack: ImageView
    private val ivMenu1: ImageView
    private val ivMenu2: ImageView
    private val ivMenu3: ImageView

    init {
        // A null round view falls through to the right-side layout.
        if(roundView?.isNearLeft() == true) {
            LayoutInflater.from(context).inflate(R.layout.third_game_float_pop_left, this)
        }else{
            LayoutInflater.from(context).inflate(R.layout.third_game_float_pop_right, this)

        }
        // Both layouts must define these four ids, since either one may be inflated.
        ivBack = findViewById(R.id.iv_content)
        ivMenu1 = findViewById(R.id.ivMenu1)
        ivMenu2 = findViewById(R.id.ivMenu2)
        ivMenu3 = findViewById(R.id.ivMenu3)
        setupViews()
    }

    private fun setupViews() {
        ivBack.clickWithTrigger {
            // Collapse back to the small window once the current click has been handled
            post {
                roundView?.createSmallWindow(context)
                roundView?.removeBigWindow(context)
            }
        }

        ivMenu1.clickWithTrigger {
             // A null callback makes the click do nothing.
             menu1cb?.invoke()
            
        }

        ivMenu2.clickWithTrigger {
            menu2cb?.invoke()

        }

        ivMenu3.clickWithTrigger {
            menu3cb?.invoke()
        }
    }



    /**
     * Expects one of the View visibility constants.
     */
    fun setVisibilityState(state: Int) {
         visibility = state
    }
}
