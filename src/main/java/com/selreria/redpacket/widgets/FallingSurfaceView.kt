/*
 * A frame task reposts itself on the view's handler. Each tick may add a packet, moves every
 * packet down, drops those past the bottom and redraws the rest onto a transparent surface placed
 * above the window. startRain resets the state and queues both the frame task and the stop task.
 * finishRain, reached by a tap or by the timeout, cancels both tasks, clears the surface and hides
 * the view. surfaceReady gates drawing, so frames that run before surfaceCreated or after
 * surfaceDestroyed still move the packets but draw nothing.
 */
package com.selreria.redpacket.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import kotlin.random.Random

/**
 * Red-packet rain: packets fall from the top for RAIN_DURATION ms. Tapping a packet, or the end
 * of the rain, ends it; the view then hides and the callback runs once.
 */
class FallingSurfaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SurfaceView(context, attrs), SurfaceHolder.Callback {

    /**
     * x is fixed when the packet is spawned; y grows by speed px each frame.
     */
    private class Packet(val x: Float, var y: Float, val speed: Float)

    private val packets = mutableListOf<Packet>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E53935") }
    private val packetWidth = resources.displayMetrics.density * 40
    private val packetHeight = packetWidth * 1.3f
    private var callback: (() -> Unit)? = null
    /**
     * Checked by the frame task, by touches and by finishRain, so the finish work and the callback
     * run once per rain.
     */
    private var raining = false
    private var surfaceReady = false

    private val frame = object : Runnable {
        override fun run() {
            if (!raining) return
            step()
            drawPackets()
            // A 16 ms delay gives about 60 frames a second. The loop ends once raining is false or
            // the task is removed.
            postDelayed(this, FRAME_MS)
        }
    }
    private val stop = Runnable { finishRain() }

    init {
        holder.addCallback(this)
        holder.setFormat(PixelFormat.TRANSPARENT)
        setZOrderOnTop(true)
    }

    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    fun startRain() {
        // Removing pending tasks first stops a repeated call from running two frame loops, or from
        // being stopped early by the previous rain's timer.
        removeCallbacks(frame)
        removeCallbacks(stop)
        packets.clear()
        raining = true
        post(frame)
        postDelayed(stop, RAIN_DURATION)
    }

    private fun step() {
        // Spawns on roughly one frame in four, and only while the view is wider than a packet and
        // fewer than MAX_PACKETS are falling. With density 2, packetWidth is 80 px, so speed falls
        // between 10 and 20 px a frame.
        if (width > packetWidth && packets.size < MAX_PACKETS && Random.nextInt(4) == 0) {
            val speed = packetWidth / 8 * (1 + Random.nextFloat())
            packets.add(Packet(Random.nextFloat() * (width - packetWidth), -packetHeight, speed))
        }
        packets.forEach { it.y += it.speed }
        // A packet is removed once its top edge passes the bottom of the view.
        packets.removeAll { it.y > height }
    }

    private fun drawPackets() {
        if (!surfaceReady) return
        val canvas = holder.lockCanvas() ?: return
        // Clearing to transparent erases the previous frame's packets before the new positions are
        // drawn.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        val radius = packetWidth / 8
        packets.forEach {
            canvas.drawRoundRect(it.x, it.y, it.x + packetWidth, it.y + packetHeight, radius, radius, paint)
        }
        holder.unlockCanvasAndPost(canvas)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!raining) return false
        if (event.action == MotionEvent.ACTION_DOWN && packets.any {
                event.x in it.x..it.x + packetWidth && event.y in it.y..it.y + packetHeight
            }) {
            performClick()
            finishRain()
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    private fun finishRain() {
        if (!raining) return
        raining = false
        removeCallbacks(frame)
        removeCallbacks(stop)
        packets.clear()
        // Drawing the now empty list wipes the last frame from the surface before the view is
        // hidden.
        drawPackets()
        visibility = GONE
        callback?.invoke()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
    }

    override fun onDetachedFromWindow() {
        // This stops the loop without calling finishRain, so the callback does not run on detach.
        raining = false
        removeCallbacks(frame)
        removeCallbacks(stop)
        super.onDetachedFromWindow()
    }

    private companion object {
        const val RAIN_DURATION = 10_000L
        const val FRAME_MS = 16L
        const val MAX_PACKETS = 20
    }
}
