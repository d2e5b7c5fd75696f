/*
 * Full-screen image preview. It loads picUrl into imageView once, and tapping the image closes the
 * screen.
 */
package com.selreria.topup.feature

import com.alibaba.android.arouter.facade.annotation.Route
import com.selreria.common.base.BaseActivity
import com.selreria.common.image.ImageLoader
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.R
import kotlinx.android.synthetic.main.topup_activity_pre_pic.*

/**
 * Describe: 大图预览
 */
@Route(path = "/topup/pre_pic_activity")
class PrePicActivity : BaseActivity() {

    // @JvmField exposes this as a plain field for the Autowired injector to assign.
    @JvmField
    var picUrl: String? = ""

    override fun style(): Style = Style.IMMERSE

    override fun layoutId() = R.layout.topup_activity_pre_pic

    override fun initView() {
        // picUrl must already be injected here, because the image is loaded only in this call.
        ImageLoader.load(picUrl, imageView)
        imageView.clickWithTrigger { finish() }
    }

}
