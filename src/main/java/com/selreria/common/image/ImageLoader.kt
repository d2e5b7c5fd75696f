/*
 * Starts Glide requests into ImageViews, and skips each one when the view's context is an Activity
 * that is finishing or destroyed. String paths go through uri(), which puts scheme-less paths
 * under the session's public URL. Glide then loads them with optional rounded, circular or blurred
 * transforms and placeholders. The VIP, guard and coin helpers look up their icon in
 * Session.globalConfig and hand it to load().
 */
package com.selreria.common.image

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.selreria.common.R
import com.selreria.common.app.CommonApplication
import com.selreria.common.app.Session
import com.selreria.common.data.enums.UserTypeEnum
import com.selreria.common.utils.LogUtils
import com.scwang.smart.refresh.layout.util.SmartUtil
import jp.wasabeef.glide.transformations.BlurTransformation

object ImageLoader {

    /**
     * Null or empty input gives Uri.EMPTY, and a path with a scheme is kept as it is. A path
     * without one is prefixed, so avatar/1.png becomes publicUrl + "/avatar/1.png". Any parse
     * failure is logged and also yields Uri.EMPTY.
     */
    fun uri(path: String?): Uri {
        var uri: Uri
        try {
            path ?: return Uri.EMPTY
            if (path.isEmpty())return Uri.EMPTY
            uri = Uri.parse(path)
            if (uri.scheme.isNullOrEmpty()){
                uri = Uri.parse(Session.domainConfig.publicUrl + "/" + uri)
            }
        } catch (e: Exception){
            LogUtils.e(e)
            uri = Uri.EMPTY
        }
        LogUtils.i("ImageLoader-> original path:${path}  url:${uri}")
        return uri
    }

    fun load(path: String?, view: ImageView?) {
        // A null view or context makes this test null != false, so it passes, but the let below
        // then does nothing; only a context that is known to be invalid is skipped.
        if (view?.context?.isValidContextForGlide() != false)
            view ?.let { Glide.with(view).load(uri(path)).into(view) }
    }

    fun load(uri: Uri?, view: ImageView?,radius: Float? = null) {
        if (view?.context?.isValidContextForGlide() != false)
            view?.let {

                val request = Glide.with(view).load(uri)
                // Only a positive radius, converted from dp to pixels, adds the center-crop and
                // rounded-corner transforms; a null or zero radius leaves the image untransformed.
                radius?.takeIf { it > 0 }?.let { request.transform(CenterCrop(), RoundedCorners(SmartUtil.dp2px(it))) }
                request.into(view)
            }

    }

    fun load(path: String?, view: ImageView?, listener: RequestListener<Drawable>) {
        if (view?.context?.isValidContextForGlide() != false)
            view ?.let { Glide.with(view).load(uri(path)).listener(listener).into(view) }
    }

    fun load(path: String?, view: ImageView?, radius: Float){
        if (view?.context?.isValidContextForGlide() != false)
            view ?.let {
            Glide.with(view).load(uri(path))
                .transform(CenterCrop(), RoundedCorners(SmartUtil.dp2px(radius)))
                .into(view)
        }

    }
    
    fun load(@DrawableRes resId: Int?, view: ImageView?) {
        if (view?.context?.isValidContextForGlide() != false)
            view ?.let { Glide.with(view).load(resId).into(view) }
    }

    fun load(path: String?, view: ImageView?, @DrawableRes error: Int) {
        if ( view?.context?.isValidContextForGlide() != false)
            view ?.let { Glide.with(view).load(path).error(error).into(view) }
    }

    fun loadPlaceHolder(path: String?, view: ImageView?, @DrawableRes placeholder: Int = 0, radius:Float=0f) {
        if (view?.context?.isValidContextForGlide() != false) {
            view?.let {
                val load = Glide.with(view).load(uri(path))
                if (radius>0){
                    load .transform(CenterCrop(), RoundedCorners(SmartUtil.dp2px(radius)))
                }
                load.placeholder(placeholder)
                    .into(view)
            }
        }else{
            // When the context is finishing or destroyed, the placeholder resource is set directly
            // and no Glide request is started.
            view?.setImageResource(placeholder)
        }
    }

    fun loadBlurPlaceHolder(path: String?, view: ImageView?, @DrawableRes placeholder: Int = 0) {
        if (view?.context?.isValidContextForGlide() != false)
            view?.let { Glide.with(view).load(uri(path)).apply(RequestOptions.bitmapTransform(BlurTransformation(25, 3))).placeholder(placeholder).into(view) }
        else{
            view?.setImageResource(placeholder)
        }
    }

    fun loadCircleCrop(path: String?, view: ImageView?, @DrawableRes placeholder: Int? = null){
        // A null path stays null rather than becoming Uri.EMPTY, and the Uri overload handles it.
        val uri = path?.let { uri(path) }
        loadCircleCrop(uri, view, placeholder)

    }

    fun loadCircleCrop(uri: Uri?, view: ImageView?, @DrawableRes placeholder: Int? = null) {
        if(view?.context?.isValidContextForGlide() != false)
            view?.let {
                // The placeholder is cropped to a circle and used both as the thumbnail during
                // loading and as the error image, so the view shows the same round shape whatever
                // the outcome.
                val options = Glide.with(it.context).load(placeholder).transform(CircleCrop())
                Glide.with(it).load(uri).thumbnail(options).error(options).transform(CircleCrop()).into(it)
            }
    }

    fun loadVip(userType: Int?, vip: String?, view: ImageView?){
        if (view?.context?.isValidContextForGlide() != false){

            // An anchor gets the bundled anchor icon. Otherwise a non-blank vip key is looked up
            // in vipMap, and in every other case the view is left unchanged.
            if (userType == UserTypeEnum.ANCHOR.value()){
                load(R.drawable.common_ic_anchor, view)
            }else if (!vip.isNullOrBlank() ){
                load(Session.globalConfig?.vipMap?.get(vip)?.icon_uri, view)
            }
        }

    }

    fun displayGuard(guardId: String?, view: ImageView?) {
        // Blank or "0" ids hide the view; any other id shows it and loads the icon that
        // guardIconMap holds for that id.
        if (guardId.isNullOrBlank() || guardId == "0") {
            view?.visibility = View.GONE
        } else {
            view?.visibility = View.VISIBLE
            load(Session.globalConfig?.guardIconMap?.get(guardId), view)
        }

    }

    fun displayCoinIcon(view: ImageView?){
        load(Session.globalConfig?.currency?.icon, view)
    }

    fun preload(path: String?, listener: RequestListener<Drawable>?=null){
        // Uses the application-wide Glide instance, so the preload is not tied to any view's
        // lifecycle; a null path becomes "" and therefore Uri.EMPTY.
        Glide.with(CommonApplication.INSTANCE).load(uri(path?:"")).addListener(listener).preload()
    }

    fun clear(view: ImageView?){
        view?.let {
            // Cancels any pending request for this view and releases the resources Glide holds for
            // it.
            Glide.with(view).clear(view)
        }
    }
}
