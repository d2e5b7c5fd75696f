package com.selreria.theme.ui.support

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * Draws its text as a small pill-shaped tag: white text on the theme's primary colour, with a
 * little padding on both sides. It takes the text size of the other spans on the same range.
 */
class RadiusBackgroundSpan : ReplacementSpan() {

    private val padding = 6 * Resources.getSystem().displayMetrics.density
    private var spanWidth = 0f

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        spanWidth = paint.measureText(text ?: "", start, end) + 2 * padding
        return spanWidth.toInt()
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val oldColor = paint.color
        val fm = paint.fontMetrics
        val rect = RectF(x, y + fm.ascent, x + spanWidth, y + fm.descent)
        paint.color = BACKGROUND_COLOR
        canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, paint)
        paint.color = Color.WHITE
        canvas.drawText(text ?: "", start, end, x + padding, y.toFloat(), paint)
        paint.color = oldColor
    }

    companion object {
        /** The value of theme_colorPrimary; a span has no context to read it from. */
        private const val BACKGROUND_COLOR = 0xFFE8467C.toInt()
    }
}
