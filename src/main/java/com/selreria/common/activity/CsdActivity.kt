/*
 * Opens an online customer-service screen. initView sets the title and initializes BeLive with
 * merchant credentials from the global config and a host from manifest meta-data. It then builds
 * visitor details from the current user and hosts the view BeLive returns as a fragment in
 * R.id.container.
 */
package com.selreria.common.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.selreria.common.R
import com.selreria.common.app.Session
import com.selreria.common.base.BaseActivity
import com.selreria.common.image.ImageLoader
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.SysMetaUtil
import com.selreria.cssdk.BeLive
import com.selreria.cssdk.bean.VisitorOptions

@Route(path = "/common/csd_activity")
class CsdActivity : BaseActivity() {
    override fun style(): Style = Style.TOOLBAR

    override fun layoutId(): Int = R.layout.common_activity_csd

    override fun initView() {
        setCustomTitle(getString(R.string.common_online_cs))

        // If the config or customer data is missing, the credentials fall back to empty strings
        // and init still runs.
        val merchantsId = Session.globalConfig?.customer?.merchants_id ?: ""
        val merchantsSecret = Session.globalConfig?.customer?.merchants_secret ?: ""
        // the customer-service host is a setting of the manifest (meta-data CS_HOST)
        BeLive.init(merchantsId, merchantsSecret, SysMetaUtil.getMetaDataString(this, "CS_HOST"))
        // This is null when the user LiveData holds no value, and the view is then requested with
        // null options.
        val visitorOptions = UserLiveData.get().value?.run {
            VisitorOptions().apply {
                this@run.avatar?.let { avatar = ImageLoader.uri(it).toString() }
                visiter_id = this@run.show_id
                visiter_name = this@run.nickname
            }
        }
        // After recreation the fragment manager has already restored the fragment, so this stops a
        // second copy from stacking; BeLive.init above still runs every time.
        if (supportFragmentManager.findFragmentById(R.id.container) != null) return
        supportFragmentManager.beginTransaction()
            .add(R.id.container, BeLive.getBeLiveView(null, visitorOptions))
            .commit()
    }
}
