/*
 * Decodes an SVGA asset through the shared parser and, once parsed, sets it as the view's drawable
 * and starts it; initAnimator must run before startAnimator, since parser is lateinit.
 */
package com.selreria.common.utils

import android.content.Context
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

/**
 * Plays the animations packed in assets as "<name>.svga" on one view.
 */
class SvgaUtils(private val context: Context, private val view: SVGAImageView) {
    private lateinit var parser: SVGAParser

    fun initAnimator() {
        parser = SVGAParser.shareParser()
        parser.init(context)
    }

    fun startAnimator(name: String) {
        parser.decodeFromAssets("$name.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                view.setImageDrawable(SVGADrawable(videoItem))
                view.startAnimation()
            }

            // A missing or undecodable asset is only logged, and the view keeps what it showed.
            override fun onError() {
                LogUtils.i("SvgaUtils: no animation $name")
            }
        })
    }
}
