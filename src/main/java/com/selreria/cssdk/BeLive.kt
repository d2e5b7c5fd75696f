/*
 * Holds the SDK's credentials and server host as mutable global state, set through either init
 * overload. It also builds the chat screen as a Fragment through MessageFragment.newInstance, with
 * optional UI and visitor options.
 */
package com.selreria.cssdk

import androidx.fragment.app.Fragment
import com.selreria.cssdk.bean.UIOptions
import com.selreria.cssdk.bean.VisitorOptions
import com.selreria.cssdk.main.MessageFragment
import java.util.UUID

object BeLive {

    var app_id: String = ""
    var app_secret: String = ""
    var HOST: String = "https://support.example"
    /**
     * Both domains copy HOST's value when the object initializes. A later init with a host changes
     * only HOST.
     */
    var baseApiDomain: String = HOST

    var basePublicDomain: String = HOST

    /**
     * 初始化sdk
     * @param app_id String
     * @param app_secret String
     */
    fun init(app_id: String, app_secret: String) {
        this.app_id = app_id
        this.app_secret = app_secret
    }


    /**
     * 初始化sdk
     * @param app_id String
     * @param app_secret String
     * @param host String 请求的私有化域名
     */
    fun init(app_id: String, app_secret: String, host: String) {
        this.app_id = app_id
        this.app_secret = app_secret
        HOST = host
    }
    /**
     * 默认匿名访客id
     */
    val DEFAULT_VISITOR_ID = UUID.randomUUID().toString()
    /**
     * 获取核心聊天View
     * @return Fragment
     */
    fun getBeLiveView(): Fragment {
        return getBeLiveView(null, null)
    }

    /**
     * Either option may be null and is passed to the fragment unchanged.
     */
    fun getBeLiveView(uiOptions: UIOptions?, visitorOptions: VisitorOptions?): Fragment {
        return MessageFragment.newInstance(uiOptions,visitorOptions)
    }
}
