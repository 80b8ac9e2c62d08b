/*
 * Reuses a horizontal AppCompatSeekBar for track, thumb and progress. It swaps width and height in
 * measuring and sizing, rotates the canvas, and maps the touch's vertical position to progress
 * itself. Finger moves reach setProgress with fromUser raised, which is the only path to
 * onProgressChanged; start and stop events come straight from onTouchEvent.
 */
package com.jalvano.app.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * A SeekBar turned upright: bottom is 0, top is max. Only the touch's y counts, so callers may
 * forward events whose x lies outside the bar.
 */
class VerticalSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.seekBarStyle
) : AppCompatSeekBar(context, attrs, defStyleAttr) {

    interface OnSeekBarChangeListener {
        fun onProgressChanged(seekBar: VerticalSeekBar?, progress: Int, fromUser: Boolean)

        fun onStartTrackingTouch(seekBar: VerticalSeekBar?)

        fun onStopTrackingTouch(seekBar: VerticalSeekBar?)
    }

    private var changeListener: OnSeekBarChangeListener? = null

    private var fromUser = false

    fun setOnSeekBarChangeListener(listener: OnSeekBarChangeListener?) {
        changeListener = listener
    }

    // The bar draws and lays out as a horizontal SeekBar of swapped size, turned by -90 degrees.
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(h, w, oldh, oldw)
    }

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super measures a horizontal bar from the swapped specs; swapping the result back turns a
        // 300×40 horizontal bar into one 40 wide and 300 tall.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        canvas.rotate(-90f)
        // Rotating by -90 degrees about the top-left swings the drawing above the view; shifting
        // by -height along the turned axis brings it back, with the track's start at the bottom.
        canvas.translate(-height.toFloat(), 0f)
        super.onDraw(canvas)
    }

    /**
     * Listeners hear only the user's changes; a value set from code (e.g. syncing the bar to the
     * player's volume) moves the thumb silently.
     */
    @Synchronized
    override fun setProgress(progress: Int) {
        val old = getProgress()
        super.setProgress(progress)
        if (width > 0 && height > 0) {
            // Moves the thumb along the turned track.
            onSizeChanged(width, height, 0, 0)
        }
        // Compared with the value before super, so touches that land on the same step report
        // nothing.
        if (fromUser && getProgress() != old) {
            changeListener?.onProgressChanged(this, getProgress(), fromUser)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) {
            // Returning false lets a disabled bar pass the gesture on.
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                changeListener?.onStartTrackingTouch(this)
                trackTouch(event)
            }
            MotionEvent.ACTION_MOVE -> trackTouch(event)
            MotionEvent.ACTION_UP -> {
                trackTouch(event)
                changeListener?.onStopTrackingTouch(this)
            }
            MotionEvent.ACTION_CANCEL -> changeListener?.onStopTrackingTouch(this)
        }
        // Consuming every action keeps the rest of the gesture, MOVE through UP, coming to this
        // view.
        return true
    }

    private fun trackTouch(event: MotionEvent) {
        if (height <= 0) return
        val y = event.y.coerceIn(0f, height.toFloat())
        fromUser = true
        // Example: max 100, height 400 and y 100 give 100 - 25 = 75. Because y is clamped, the top
        // edge gives max and the bottom edge gives 0.
        progress = max - (max * y / height).toInt()
        fromUser = false
    }
}
