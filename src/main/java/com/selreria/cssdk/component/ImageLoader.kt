/*
 * Loads remote or local images into ImageViews with Glide, first turning bare relative paths into
 * URLs on the public domain. Each variant passes its path through path(), then sets placeholder,
 * error drawable and sizing before binding to the view. init should run before any load so Glide
 * fetches URLs through the shared OkHttp client.
 */
package com.selreria.cssdk.component

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import android.widget.ImageView

import com.selreria.cssdk.BeLive
import com.selreria.cssdk.R
import com.selreria.cssdk.io.http.HttpClientManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader

import java.io.File
import java.io.InputStream

object ImageLoader {

    fun init(context: Context) {
        val glide = Glide.get(context)
        // Replaces Glide's URL loader, so image requests share HttpClientManager's timeouts and
        // dispatcher threads.
        glide.registry.replace(
            GlideUrl::class.java, InputStream::class.java,
            OkHttpUrlLoader.Factory(HttpClientManager.client)
        )
    }

    // Paths that are neither local files nor carry a scheme are resolved against the public domain
    private fun path(path: String): String {
        var url = path
        // The File check touches the disk on the calling thread; an existing local path is
        // returned unchanged.
        if (!File(path).exists()) {
            // Only scheme-less strings are prefixed: "img/a.png" becomes
            // "<basePublicDomain>/img/a.png", while anything with a scheme such as content or
            // https passes through.
            if (Uri.parse(path).scheme.isNullOrEmpty()) {
                url = "${BeLive.basePublicDomain}/$path"
            }
        }
        Log.d("Belive", "image url : $url")
        return url
    }

    fun load(context: Context, path: String, view: ImageView) {
        load(context, path, view, 0)
    }

    fun load(context: Context, path: String, view: ImageView, placeholder: Int) {
        Glide.with(context).load(path(path)).placeholder(placeholder).error(R.mipmap.belive_img_error).dontAnimate()
            .into(view)
    }

    fun loadVideoFrame(context: Context, path: String, view: ImageView) {
        // Same request as load with placeholder 0; no frame-specific options are applied.
        load(context, path, view)
    }

    fun loadVideoFrameOnList(
        context: Context,
        path: String,
        view: ImageView,
        listener: RequestListener<Drawable>
    ) {
        Glide.with(context).load(path(path))
            .placeholder(R.mipmap.belive_img_placeholder)
            .error(R.mipmap.belive_img_video_error)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .dontAnimate()
            .listener(listener)
            .into(view)
    }

    fun loadMsgImgOnList(
        context: Context,
        path: String,
        view: ImageView,
        listener: RequestListener<Drawable>
    ) {
        Glide.with(context).load(path(path))
            .placeholder(R.mipmap.belive_img_placeholder)
            .error(R.mipmap.belive_img_error)
            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .listener(listener)
            .dontAnimate()
            .into(view)
    }

    fun loadCircleCrop(context: Context, path: String, view: ImageView, placeholder: Int) {
        // Unlike the other variants, no error drawable is set here.
        Glide.with(context).load(path(path)).apply(RequestOptions.bitmapTransform(CircleCrop()))
            .placeholder(placeholder).dontAnimate().into(view)
    }

    fun clear(context: Context, view: ImageView) {
        // Cancels any pending request for the view and releases what Glide holds for it.
        Glide.with(context).clear(view)
    }
}
