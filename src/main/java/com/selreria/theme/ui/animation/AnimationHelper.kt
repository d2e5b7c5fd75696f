/*
 * Starts looping attention animations on a view and returns the running animator, so the caller
 * can cancel it to stop the loop. One animator rocks the view side to side in repeated bursts. The
 * other spins it about its vertical axis without end.
 */
package com.selreria.theme.ui.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View

object AnimationHelper {

    /**
     * 抖动
     */
    fun redPacketShake(view: View): ObjectAnimator {
        view.clearAnimation()
        // The keyframe fractions split the 1000 ms duration into 100 ms steps that swing between
        // -8 and +8 degrees. They start and end at 0, so each burst leaves the view upright.
        val pvh = PropertyValuesHolder.ofKeyframe(
            View.ROTATION,
            Keyframe.ofFloat(0f, 0f),
            Keyframe.ofFloat(.1f, -8f),
            Keyframe.ofFloat(.2f, 8f),
            Keyframe.ofFloat(.3f, -8f),
            Keyframe.ofFloat(.4f, 8f),
            Keyframe.ofFloat(.5f, -8f),
            Keyframe.ofFloat(.6f, 8f),
            Keyframe.ofFloat(.7f, -8f),
            Keyframe.ofFloat(.8f, 8f),
            Keyframe.ofFloat(.9f, -8f),
            Keyframe.ofFloat(1f, 0f)
        )
        val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvh)
        // The flag is needed because onAnimationEnd also fires after a cancel, and without the
        // flag a cancel would still schedule another burst.
        objectAnimator.addListener(object : AnimatorListenerAdapter() {
            private var cancelled = false

            override fun onAnimationStart(animation: Animator?) {
                // Clearing the flag here means a later start on the same animator resumes the
                // looping.
                cancelled = false
            }

            override fun onAnimationCancel(animation: Animator?) {
                cancelled = true
            }

            override fun onAnimationEnd(animation: Animator?) {
                // Restarting from the end callback repeats the cycle until cancelled: 1 s of shaking,
                // then a 1 s pause.
                if (!cancelled) view.postDelayed({animation?.start()}, 1000)
            }
        })
        objectAnimator.duration = 1000
        objectAnimator.start()
        return objectAnimator
    }

    /**
     * 图片旋转
     */
    fun redPacketRotation(view: View): ObjectAnimator {
        // Spins through one full turn each second. Since 360 and 0 degrees look the same, the jump
        // back at each repeat is invisible.
        val ll: ObjectAnimator = ObjectAnimator.ofFloat(view, View.ROTATION_Y, 0f, 360.0f)
        ll.setDuration(1000)
        ll.repeatCount = ValueAnimator.INFINITE
        ll.start()
        return ll
    }

}
