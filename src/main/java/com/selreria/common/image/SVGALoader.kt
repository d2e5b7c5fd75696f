/*
 * Plays SVGA animations in an SVGAImageView and fills the SVGA cache one URL at a time. init()
 * sets up the shared parser and observes idle, and preload() queues a URL and then calls
 * doPreload(). Each finished or skipped download posts idle true, and the observer then calls
 * doPreload() again. The queue therefore drains in order, with busy keeping at most one download
 * running.
 */
package com.selreria.common.image

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.selreria.common.app.Session
import com.selreria.common.utils.LogUtils
import com.opensource.svgaplayer.SVGACache
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.opensource.svgaplayer.utils.log.SVGALogger
import java.net.URL
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

/**
 *  SVGA 下载
 */
object SVGALoader {

    private val mPreloadQueue: ConcurrentLinkedQueue<URL> = ConcurrentLinkedQueue()

    private var idle : MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply { postValue(true) }

    /** Set at once when a preload starts, so only one runs before idle is delivered. */
    private val busy = AtomicBoolean(false)

    private fun url(path: String): URL {
        val publicUrl = Session.domainConfig.public_url

        // A path that starts with http is used as given; any other path is appended to the first
        // public_url entry, so a/b.svga becomes first + "/a/b.svga".
        return if (path.startsWith("http")) URL(path) else URL("${publicUrl?.first()}/${path}")
    }

    fun init(context: Context){
        SVGALogger.setLogEnabled(false)
        val parser = SVGAParser.shareParser()
        parser.init(context)
        // observeForever delivers the current value at once if one is set, so the initial true,
        // and each later true, starts the next queued preload.
        idle.observeForever(object : Observer<Boolean> {
            override fun onChanged(b: Boolean?) {
                if (b == true ){
                    doPreload()
                }
            }
        })

    }

    fun loadFromURL(path: String?, view: SVGAImageView, callback: SVGACallback? ) {
        // The callback is attached before the empty-path check, so the caller gets onFinished both
        // for a missing path and for a failed decode.
        view.callback = callback
        if (path.isNullOrEmpty()) {
            callback?.onFinished()
            return
        }
        SVGAParser.shareParser().decodeFromURL(url(path), object: SVGAParser.ParseCompletion {

            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                view.setImageDrawable(drawable)
                view.startAnimation()
            }

            override fun onError() {
                callback?.onFinished()
            }
        })

    }

     fun preload(path: String){
         try {
             val url = url(path)
             mPreloadQueue.offer(url)
         }catch (e: Exception){
             LogUtils.e(e)
         }

         // If no URL can be built, the error is logged and nothing is queued, but doPreload still
         // runs so that any earlier entries are picked up.
         doPreload()
    }

     internal fun doPreload(){
        // Until the first postValue(true) is delivered, idle.value is null, so early calls only
        // leave their URL in the queue.
        if (idle.value == true && busy.compareAndSet(false, true)){
            mPreloadQueue.poll()?.let {url->

                idle.postValue(false)
                val cacheKey = SVGACache.buildCacheKey(url)
                LogUtils.i("preload SVGA cacheKey:" + cacheKey)
                // A cached URL releases busy and posts idle without downloading, so the observer
                // moves straight on to the next entry.
                if (SVGACache.isCached(cacheKey)) {
                    busy.set(false)
                    idle.postValue(true)
                    LogUtils.i("preload SVGA onCache")
                } else {
                    val parser = SVGAParser.shareParser()
                    parser.decodeFromURL(url, object : SVGAParser.ParseCompletion {
                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            busy.set(false)
                            idle.postValue(true)
                            LogUtils.i("preload SVGA onComplete: " + url)
                        }

                        override fun onError() {
                            busy.set(false)
                            idle.postValue(true)
                            LogUtils.i("preload SVGA onError: " + url)
                        }
                    })
                }
            } ?: busy.set(false)

        }
    }
}
