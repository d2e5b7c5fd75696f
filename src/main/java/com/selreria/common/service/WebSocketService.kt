/*
 * Keeps one token-authenticated WebSocket open as a lifecycle service and publishes the client id
 * that the server assigns. Each start command reads the access token; connect() then builds the
 * URL from the domain config, closes any old socket and opens a new one. The listener sends "ping"
 * every 20 seconds after open, passes each text frame to registered WSListeners, and posts the
 * client id on a "connected" action; failures, a missing token or address, and closes not marked
 * as reconnect post null.
 */
package com.selreria.common.service

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.coroutineScope
import com.google.gson.Gson
import com.selreria.common.app.Session
import com.selreria.common.data.entitys.ws.BaseWSMessage
import com.selreria.common.data.entitys.ws.ClientIdMessage
import com.selreria.common.http.HttpClientManager
import com.selreria.common.livedata.ClientIdLiveData
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import java.util.concurrent.CopyOnWriteArrayList

class WebSocketService : LifecycleService() {
    companion object {
        /**
         * Kept in the companion so components can register before the service starts;
         * copy-on-write lets onMessage iterate while listeners are added or removed.
         */
        private val mListenerList: MutableList<WSListener> = CopyOnWriteArrayList()

        fun start(context: Context) {
            LogUtils.i("WebSocketService start")
            context.startService(Intent(context, WebSocketService::class.java))
        }

        fun addListener(listener: WSListener) {
            mListenerList.add(listener)
        }

        fun removeListener(listener: WSListener) {
            mListenerList.remove(listener)
        }

    }

    /**
     * Close code sent on destroy; onClosed clears the client id for any code other than
     * CODE_RECONECT.
     */
    private var CODE_RELEASE = 1000
    /**
     * Close code used when connect() replaces a socket; onClosed keeps the client id for it.
     */
    protected var CODE_RECONECT = 1001

    private var mWebSocket: WebSocket? = null

    private val webSocketListener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            // 连接成功后每20秒发送一次心跳
            pingJob = lifecycle.coroutineScope.launchWhenCreated {
                // The loop runs until pingJob is cancelled or the lifecycle scope ends; mWebSocket
                // is read on each pass, so the current socket gets the ping.
                withContext(Dispatchers.IO) {
                    while (true) {
                        mWebSocket?.send("ping")
                        delay(20_000)
                    }
                }
            }

            LogUtils.i("WebSocketService onOpen->code:" + response.code + " message:" + response.message)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            // A socket that connect() has already replaced no longer owns the heartbeat.
            if (webSocket != mWebSocket) return
            pingJob?.cancel()

            // A null client id tells observers there is no live connection.
            ClientIdLiveData.get().postValue(null)

            LogUtils.i("WebSocketService onFailure->error:" + t.message)
            LogUtils.e(t)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            LogUtils.i("WebSocketService onClosing->code:" + code + " reason:" + reason)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            if (webSocket != mWebSocket) return
            pingJob?.cancel()
            if (code != CODE_RECONECT) {
                ClientIdLiveData.get().postValue(null)
            }
            LogUtils.i("WebSocketService onClosed->code:" + code + " reason:" + reason)
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            LogUtils.i("WebSocketService onMessage->bytes:" + bytes)
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            try {

                // Listeners get the raw text before parsing, so they still receive frames that
                // fail the JSON parse below.
                mListenerList.forEach { listener ->
                    listener.onMessage(text)
                }

                LogUtils.i("WebSocketService onMessage->text:" + text)
                // Parsed twice: first into BaseWSMessage to read action, then into the matching
                // type; malformed JSON ends in the catch and is only logged.
                val baseMessage = Gson().fromJson(text, BaseWSMessage::class.java)

                when (baseMessage.action) {
                    "connected" -> {
                        val clientIdMessage = Gson().fromJson(text, ClientIdMessage::class.java)

                        ClientIdLiveData.get().postValue(clientIdMessage.client_id)
                    }
                }
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
    }

    private var pingJob: Job? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Runs on every start() call, so starting again with a new token reconnects.
        val accessToken = UserLiveData.get().value?.access_token

        if (accessToken.isNullOrEmpty()) {
            LogUtils.i("WebSocketService onStartCommand accessToken is null or empty")

            ClientIdLiveData.get().postValue(null)
        } else {
            connect(accessToken)
        }

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        try {
            mWebSocket?.close(CODE_RELEASE, "Service onDestroy")
        } catch (e: Exception) {
            LogUtils.e(e)
        }
        super.onDestroy()
    }

    private fun connect(token: String) {
        try {
            val ws = Session.getDomainConfig().wsAddress

            LogUtils.i("WebSocketService call connect ws=$ws")
            if (ws.isNullOrEmpty()) {
                LogUtils.i("WebSocketService call connect ws is null or empty")

                ClientIdLiveData.get().postValue(null)
            } else {
                val uri = Uri.parse(ws).buildUpon()
                    .appendQueryParameter("token", token)

                val request = Request.Builder().url(uri.toString()).build()
                val webSocketHttpClient = HttpClientManager.webSocketHttpClient

                // The old heartbeat stops and the old socket closes before mWebSocket is
                // reassigned, so late callbacks from the old socket fail the listener's identity
                // check.
                pingJob?.cancel()
                mWebSocket?.close(CODE_RECONECT, "先关闭原连接，再重新连接")
                mWebSocket = webSocketHttpClient.newWebSocket(request, webSocketListener)
                webSocketHttpClient.dispatcher.executorService.shutdown()
            }
        } catch (e: Exception) {
            // Any exception while reading the config or building the request leaves observers with
            // a null client id.
            ClientIdLiveData.get().postValue(null)

            LogUtils.i("WebSocketService " + e.message)
            LogUtils.e(e)
        }
    }
}
