package com.selreria.common.dialog

import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.selreria.common.R
import com.selreria.common.data.entitys.main.LatestImgNews
import com.selreria.common.image.ImageLoader
import com.selreria.common.utils.JumpUtil
import com.selreria.theme.ui.dialog.BaseCenterDialog
import com.selreria.theme.ui.widgets.clickWithTrigger

class ImgNewsDialog : BaseCenterDialog() {

    companion object {

        /**
         * Manager and tag go into companion fields shared by every instance, which showDialog
         * reads, so the values from the most recent call are the ones it uses. The news goes into
         * the fragment's arguments, so a rebuilt dialog shows it again.
         */
        fun newInstance(
            manager: FragmentManager,
            tag: String,
            latestImgNews: LatestImgNews
        ): ImgNewsDialog {
            this.manager = manager
            this.tag = tag
            return ImgNewsDialog().apply { arguments = bundleOf("arg_img_news" to latestImgNews) }
        }

        lateinit var manager: FragmentManager
        lateinit var tag : String
    }

    private val latestImgNews get() = requireArguments().getParcelable<LatestImgNews>("arg_img_news")!!

    /**
     * Never changed here, so back press and outside taps do not close it; only ivCancel or the
     * image does.
     */
    override val canCancel = false

    override fun layoutId(): Int  = R.layout.common_dialog_img_news

    override fun initViews() {
        dialog?.findViewById<ImageView>(R.id.ivImgNews)?.let {
            ImageLoader.load(latestImgNews.imgUrl,it)
        }
        dialog?.findViewById<ImageView>(R.id.ivCancel)?.clickWithTrigger {
            dissmissDialog()
        }

        dialog?.findViewById<ImageView>(R.id.ivImgNews)?.clickWithTrigger {
            // Dismisses first, then passes imgType, link and text to JumpUtil to route.
            dissmissDialog()
            latestImgNews.apply {
                JumpUtil.jump(imgType,getString(R.string.common_picture_message),imgLink,imgText,childFragmentManager)
            }

        }
    }

    fun showDialog() {
        show(manager,Companion.tag)
    }
}
