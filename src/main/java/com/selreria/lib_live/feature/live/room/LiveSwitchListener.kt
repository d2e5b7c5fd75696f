/*
 * Routes websocket text frames about stream switching to hooks that subclasses can override. Each
 * frame is first parsed as a BaseWSMessage just to read its action. A matching action is then
 * parsed again into its specific message type before its hook is called. The default hooks do
 * nothing, so subclasses override only the ones they need. Actions that match no branch are
 * dropped.
 */
package com.selreria.lib_live.feature.live.room

import com.selreria.common.data.entitys.live.LivePullUrl
import com.selreria.common.data.entitys.live.LivePushUrl
import com.selreria.common.data.entitys.ws.BaseWSMessage
import com.selreria.common.data.entitys.ws.ChatMessage
import com.selreria.common.data.entitys.ws.LiveChangePull
import com.selreria.common.data.entitys.ws.LiveSwithLines
import com.selreria.common.data.enums.MessageActionEnum
import com.selreria.common.serializable.SerializableManger
import com.selreria.common.service.WSListener
import com.selreria.common.utils.LogUtils

/**
 * 主播被动切推流,切拉流监听
 */
open class LiveSwitchListener : WSListener {

    /**
     * 切线路
     */
    open fun onSwitchLine(lpu: LivePushUrl) {

    }

    /**
     * 切拉流
     */
    open fun onChangePull(lpu: LivePullUrl) {

    }

    /**
     * 等待切流
     */
    open fun onWaitChange() {

    }

    override fun onMessage(text: String) {
        // The same lenient Gson instance reads the action here and the typed content in each
        // branch.
        when (SerializableManger.faultTolerantGson.fromJson(text, BaseWSMessage::class.java).action) {

            //主播被动切推流
            MessageActionEnum.SOCKET_SWITCH_LINE.value() -> {
                LogUtils.i("WSListener-switch-主播被动切推流->${text}")
                // A frame whose content is null calls no hook; the ?: Unit only gives the branch a
                // Unit value.
                SerializableManger.faultTolerantGson.fromJson(text, LiveSwithLines::class.java).content?.let { lpu ->
                    onSwitchLine(lpu)
                }?: Unit
            }
            //观众切拉流
            MessageActionEnum.SOCKET_CHANGE_PULL_URL.value() -> {
                LogUtils.i("WSListener-switch-观众切拉流->${text}")
                SerializableManger.faultTolerantGson.fromJson(text, LiveChangePull::class.java).content?.let { lpu ->
                    onChangePull(lpu)
                }?: Unit
            }

            // This is logged here and then onWaitChange is called.
            MessageActionEnum.SOCKET_WAIT_CHANGE_PULL_URL.value() -> {
                LogUtils.i("WSListener-switch-观众等待切拉流->${text}")
                onWaitChange()
            }

            else -> Unit
        }
    }

    /**
     * Reads the frame as a ChatMessage with the same lenient Gson.
     */
    private fun chatMsg(text: String): ChatMessage {
        return SerializableManger.faultTolerantGson.fromJson(text, ChatMessage::class.java)
    }
}
