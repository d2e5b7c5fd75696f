/*
 * Plays a video from the URL passed in the intent, using a VideoView with system media controls. A
 * preview frame from ImageLoader covers the view until the player is prepared; it is then hidden
 * and playback starts. Playback pauses in onPause and is stopped and suspended in onDestroy.
 * Callers open this screen through startActivity, which stores the URL under PARAM_URL.
 */
package com.selreria.cssdk.main

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.MediaController
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.selreria.cssdk.R
import com.selreria.cssdk.component.ImageLoader

const val PARAM_URL = "param_url"

internal class PlayerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra(PARAM_URL)
        setContentView(R.layout.activity_player)
        ImageLoader.loadVideoFrame(this, url, findViewById<ImageView>(R.id.ivPre))
        //使用MediaController
        findViewById<VideoView>(R.id.videoView)
            .setMediaController(MediaController(this))
        findViewById<VideoView>(R.id.videoView)
            .setVideoURI(Uri.parse(url))
        // Prepared fires once the source is ready, so the preview frame stays on screen while the
        // video is loading.
        findViewById<VideoView?>(R.id.videoView)!!
            .setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                override fun onPrepared(mp: MediaPlayer?) {
                    findViewById<ImageView?>(R.id.ivPre)!!.visibility = View.GONE
                    findViewById<VideoView?>(R.id.videoView)!!.start()
                }
            })
        findViewById<VideoView>(R.id.videoView).requestFocus()
    }

    override fun onPause() {
        super.onPause()
        if (findViewById<VideoView>(R.id.videoView).canPause()) {
            findViewById<VideoView>(R.id.videoView).pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<VideoView>(R.id.videoView).stopPlayback()
        findViewById<VideoView>(R.id.videoView).suspend()
    }

    companion object {
        /**
         * The URL travels as a plain string and is parsed with Uri.parse in onCreate; if the extra
         * is missing, getStringExtra returns null.
         */
        fun startActivity(context: Context, url: String) {
            val intent = Intent(context, PlayerActivity::class.java)
            intent.putExtra(PARAM_URL, url)
            context.startActivity(intent)
        }
    }
}
