package com.selreria.theme.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.WindowManager

import androidx.appcompat.widget.AppCompatTextView

/**
 * Text that runs from the right edge to the left in a loop, like a news ticker. Set the text,
 * call [init], then [startScroll].
 */
open class HorizonScrollTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyle) {

    private var content = ""
    private var textWidth = 0f
    private var viewWidth = 0f
    /** How far the text has moved left of the right edge, in px. */
    private var step = 0f
    private var scrolling = false
    /** About 1 dp a frame. */
    private val speed = resources.displayMetrics.density

    /**
     * Takes the current text and starts it again at the right edge. Before the view is laid
     * out, the screen width from [windowManager] stands in for its width.
     */
    fun init(windowManager: WindowManager?) {
        content = text?.toString() ?: ""
        textWidth = paint.measureText(content)
        viewWidth = width.toFloat()
        if (viewWidth == 0f && windowManager != null) {
            val dm = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(dm)
            viewWidth = dm.widthPixels.toFloat()
        }
        step = 0f
    }

    fun startScroll() {
        scrolling = true
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0) viewWidth = w.toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        if (!scrolling) {
            super.onDraw(canvas)
            return
        }
        if (content.isEmpty()) return
        paint.color = currentTextColor
        val fm = paint.fontMetrics
        canvas.drawText(content, viewWidth - step, (height - fm.ascent - fm.descent) / 2, paint)
        step += speed
        // Once the text has left on the left, it comes back in from the right.
        if (step > viewWidth + textWidth) step = 0f
        postInvalidateOnAnimation()
    }
}
