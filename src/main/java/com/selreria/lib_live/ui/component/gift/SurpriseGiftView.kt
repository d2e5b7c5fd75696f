/*
 * Plays a gift's animation inside this overlay and reports through idle whether it is free for
 * another one. show marks the view busy and makes it visible; for luxury or global gifts,
 * animation_type "2" takes a GIF path through ImageLoader and "3" takes an SVGA path through
 * SVGALoader, while anything else sets idle back to true at once. When playback ends, both
 * animation paths clear the image, wait 500 ms in a coroutine kept in job, then post idle true.
 * Detaching from the window cancels that pending coroutine.
 */
package com.selreria.lib_live.ui.component.gift

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.selreria.common.data.entitys.gift.Gift
import com.selreria.common.data.enums.GiftTypeEnum
import com.selreria.common.image.ImageLoader
import com.selreria.common.image.SVGALoader
import com.selreria.lib_live.R
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SurpriseGiftView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Busy flag: true from construction, false while show is working, and true again after a load
     * failure, an unsupported gift, or the delay that follows playback.
     */
    var idle: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Holds only the latest end-of-playback coroutine, so onDetachedFromWindow can cancel it; each
     * finish overwrites the previous reference.
     */
    private var job: Job? = null

    init {
        idle.value = true
        val inflater: LayoutInflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.lib_live_layout_surprise_gife_view, this, true)
    }

    fun show(gift: Gift) {
        idle.value = false
        visibility = VISIBLE
        // Only these two gift types animate here; every other type releases idle immediately.
        if (gift.type == GiftTypeEnum.LUXURY.value() || gift.type == GiftTypeEnum.GLOBAL.value()) {
            when (gift.animation_type) {
                "2" -> { // gif
                    val ivGift = findViewById<ImageView>(R.id.ivGift)
                    handleGif(gift, ivGift)
                }

                "3" -> {//svga
                    val ivSVGA = findViewById<SVGAImageView>(R.id.ivSVGA)
                    handleSVGA(gift, ivSVGA)
                }

                else -> idle.value = true
            }
        } else {
            idle.value = true
        }
    }

    /**
     * Idle is reported through the Glide listener: at once on failure or when the drawable is not
     * a GIF, otherwise only after the GIF's animation ends.
     */
    private fun handleGif(gift: Gift, view: ImageView) {
        ImageLoader.load(gift.animation_url, view, object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?, model: Any?, target: Target<Drawable?>, isFirstResource: Boolean
            ): Boolean {
                view.setImageDrawable(null)
                visibility = GONE
                idle.postValue(true)
                // Returning false leaves Glide's default failure handling in place for the target.
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable?>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                // A drawable that is not a GifDrawable gives no end-of-animation callback, so idle
                // is released here right away.
                val gifDrawable: GifDrawable = (resource as? GifDrawable) ?: run {
                    idle.postValue(true)
                    return false
                }
                // Plays a single pass so that onAnimationEnd fires instead of the GIF looping.
                gifDrawable.setLoopCount(1)
                gifDrawable.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                    override fun onAnimationEnd(drawable: Drawable?) {
                        job = GlobalScope.launch(Dispatchers.Main) {
                            view.setImageDrawable(null)
                            // Keeps the view marked busy for 500 ms after the image is cleared.
                            delay(500)
                            idle.postValue(true)
                        }
                    }
                })

                // Returning false lets Glide set the drawable on its target as usual.
                return false
            }
        })
    }

    private fun handleSVGA(gift: Gift, view: SVGAImageView) {
        SVGALoader.loadFromURL(gift.animation_url, view, object : SVGACallback {
            override fun onPause() {

            }

            // Only the finish event matters here; it runs the same clear, 500 ms wait and idle
            // release as the GIF path.
            override fun onFinished() {
                job = GlobalScope.launch(Dispatchers.Main) {
                    view.setImageDrawable(null)
                    delay(500)
                    idle.postValue(true)
                }
            }

            override fun onRepeat() {

            }

            override fun onStep(frame: Int, percentage: Double) {

            }

        })
    }

    override fun onDetachedFromWindow() {
        // Cancelling during the delay stops idle from being posted after the view has left the
        // window.
        job?.cancel()
        super.onDetachedFromWindow()
    }
}
