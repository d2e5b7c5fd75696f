/*
 * Displays one image from a URL given in the intent, loading it into the layout's image view with
 * ImageLoader. startPrePictureActivity is the entry point and writes the URL under
 * Params.PARAMS_IMAGE_URL, which onCreate reads back.
 */
package com.selreria.cssdk.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.selreria.cssdk.R
import com.selreria.cssdk.component.ImageLoader

/**
 * 图片预览
 *
 */
internal class PrePictureActivity : AppCompatActivity() {
    /**
     * Holds the extra key, so the launcher and onCreate use the same name.
     */
    public object Params {
        const val PARAMS_IMAGE_URL = "params_image_url"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pre_picture)

        val imageUrl = intent.getStringExtra(Params.PARAMS_IMAGE_URL)

        ImageLoader.load(this, imageUrl, findViewById(R.id.imageView))
    }

    companion object {
        fun startPrePictureActivity(activity: Activity, url: String) {
            val intent = Intent(activity, PrePictureActivity::class.java)
            intent.putExtra(Params.PARAMS_IMAGE_URL, url)
            activity.startActivity(intent)
        }
    }
}
