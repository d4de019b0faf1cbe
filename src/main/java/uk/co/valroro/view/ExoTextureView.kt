/*
 * Corrects the stretch a TextureView applies to fit video into its bounds by setting a scale
 * matrix that enlarges one axis past the view, so that axis is clipped. The crop mode picks the
 * pivot point that stays fixed.
 */
package uk.co.valroro.view

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.TextureView

class ExoTextureView
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet) : TextureView(context, attrs) {
    enum class CropMode {
        START, END, START_END
    }

    private var videoWidth: Float = 0.toFloat()
    private var videoHeight: Float = 0.toFloat()

    // Scales the texture so the video fills the view at its own aspect ratio, pivoting on the mode's focus point.
    fun applyCropMode(width: Float, height: Float, mode: CropMode) {
        videoWidth = width
        videoHeight = height
        // Reads the laid-out size, so call this after layout. A zero view height makes the ratios
        // Infinity or NaN instead of throwing.
        val viewWidth = getWidth().toFloat()
        val viewHeight = getHeight().toFloat()
        val viewRatio = viewWidth / viewHeight
        val videoRatio = videoWidth / videoHeight

        var xScale = 1f
        var yScale = 1f

        // Only one axis grows past 1. For example, a 1000x500 view (2.0) showing 1600x900 video
        // (1.78) gives yScale 900/1600*2 = 1.125, which crops the top and bottom.
        if (viewRatio > videoRatio) {
            yScale = videoHeight / videoWidth * viewRatio

        } else {
            xScale = videoRatio / viewRatio
        }

        var focusX = 0f
        var focusY = 0f

        // The pivot stays put: START pins the bottom-right corner, END pins (0, 0), and START_END
        // pins the centre.
        when(mode){
            CropMode.START -> {
                focusX = viewWidth
                focusY = viewHeight
            }
            CropMode.END -> {
            }
            CropMode.START_END -> {
                focusX = viewWidth / 2
                focusY = viewHeight / 2
            }
        }

        val matrix = Matrix()
        matrix.setScale(xScale, yScale, focusX, focusY)

        setTransform(matrix)
    }
}
