/*
 * Supplies Html.fromHtml with image drawables that Glide fills in asynchronously. getDrawable
 * returns a fixed-size placeholder at once and posts a bitmap load to the TextView's queue. The
 * placeholder is also the Glide target, so on load start, failure, success or clear it swaps its
 * inner drawable. It then reassigns the TextView's text so the span is redrawn. The TextView is
 * held weakly, and loads and refreshes are skipped once it is gone.
 */
package com.selreria.common.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.selreria.common.image.isValidContextForGlide

import java.lang.ref.WeakReference

class GlideImageGetter(
    textView: TextView,
    private val drawableWidth: Int,
    private val drawableHeight: Int
) : Html.ImageGetter {
    private val container: WeakReference<TextView> = WeakReference(textView)

    override fun getDrawable(source: String): Drawable {
        val urlDrawable = BitmapDrawablePlaceholder()
        // Bounds are set before returning because the image span measures the drawable as soon as
        // it gets it.
        urlDrawable.setBounds(0, 0, drawableWidth, drawableHeight)
        container.get()?.let {
            if (it.context.isValidContextForGlide()) {
                // Posting defers the Glide call until the view's thread is free, after the current
                // fromHtml call has returned.
                it.post {
                    Glide.with(it.context).asBitmap()
                        .load(source)
                        .into(urlDrawable)
                }
            }
        }
        return urlDrawable
    }

    /**
     * The 1x1 bitmap only satisfies the BitmapDrawable constructor; draw is overridden, so that
     * bitmap is never painted.
     */
    private inner class BitmapDrawablePlaceholder : BitmapDrawable(
        container.get()?.resources, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    ), Target<Bitmap> {
        private var drawable: Drawable? = null

        override fun draw(canvas: Canvas) {
            drawable?.draw(canvas)
        }

        override fun onLoadStarted(placeholderDrawable: Drawable?) {
            placeholderDrawable?.let { setDrawable(it) }
        }

        override fun onLoadFailed(failedDrawable: Drawable?) {
            failedDrawable?.let { setDrawable(it) }
        }

        override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
            setDrawable(BitmapDrawable(container.get()?.resources, bitmap))
        }

        override fun onLoadCleared(placeholderDrawable: Drawable?) {
            placeholderDrawable?.let { setDrawable(it) }
        }

        override fun onStart() {
        }

        override fun onStop() {
        }

        override fun onDestroy() {
        }

        override fun getSize(cb: SizeReadyCallback) {
            // SIZE_ORIGINAL asks Glide for the full-size bitmap; its displayed size comes only
            // from the fixed bounds set in setDrawable.
            cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        }

        override fun removeCallback(cb: SizeReadyCallback) {
        }

        override fun setRequest(request: Request?) {
        }

        override fun getRequest(): Request? {
            // No request is stored, so Glide never gets a previous request back from this target.
            return null
        }

        private fun setDrawable(drawable: Drawable?) {
            this.drawable = drawable
            drawable?.let {
                it.setBounds(0, 0, drawableWidth, drawableHeight)
                setBounds(0, 0, drawableWidth, drawableHeight)
                // Reassigning the same text makes the TextView lay out and draw again, so the span
                // picks up the new drawable.
                container.get()?.text = container.get()?.text
            }
        }
    }
}
