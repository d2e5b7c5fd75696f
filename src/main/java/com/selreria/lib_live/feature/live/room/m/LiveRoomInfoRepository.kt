/*
 * Wraps the live-room HTTP endpoints of ApiService as suspend calls for messaging, joining, follow
 * status, moderation, admin roles, cards and anchor voice-link settings. Every method builds a
 * fresh service with ApiService.create(), forwards its arguments to the matching endpoint in the
 * same order, and unwraps the response with apiData(). The class holds no fields, so no call
 * depends on another having run first. Results come back as typed entities, strings, a Boolean or
 * untyped Any, except the three send and join calls, which drop them.
 */
package com.selreria.lib_live.feature.live.room.m

import com.selreria.common.data.entitys.live.LiveAnchorSettingInfo
import com.selreria.common.data.entitys.live.LiveCardUserInfo
import com.selreria.common.data.entitys.live.LiveRoomUserRelationship
import com.selreria.common.data.entitys.live.LiveUserGet
import com.selreria.common.data.entitys.msg.MsgStatus
import com.selreria.common.http.ApiService

class LiveRoomInfoRepository {


    /*
* 发送普通消息
* */
    suspend fun sendMsg(liveId: String, content: String) {
        val response = ApiService.create().sendMsg(liveId, content)
        // The unwrapped value is dropped, so callers only learn that the call returned without
        // throwing.
        response.apiData()
    }

    /*
    * 发送弹幕消息
    * */
    suspend fun sendBarrage(liveId: String, content: String) {
        val response = ApiService.create().sendBarrage(liveId, content)
        response.apiData()
    }

    /*
   * 加入房间
   * */
    suspend fun joinGroup(live_id: String, clientId: String) {
        // The client id is forwarded alongside the live id unchanged; nothing here checks either
        // for emptiness.
        val response = ApiService.create().joinGroup(live_id, clientId)
        response.apiData()
    }

    /*
* 获取本场直播用户信息
* */

    suspend fun getLiveUserInfo(showId: String, liveId: String): LiveRoomUserRelationship {
        // showId comes before liveId here, while kick and most calls below take the live id first,
        // so argument order must be matched per method.
        val response = ApiService.create().getLiveUserInfo(showId, liveId)
        return response.apiData()
    }

    /*
    * 关注
    * */
    suspend fun follow(showId: String, live_id: String): String {
        val response = ApiService.create().follow(showId, live_id)
        return response.apiData()
    }

    /**
     * 取消关注
     */
    suspend fun cancelFollow(showId: String, live_id: String): String {
        val response = ApiService.create().cancelFollow(showId, live_id)
        return response.apiData()
    }

    /**
     * 贡献榜列表
     */
    suspend fun getLiveRoomGuardList(live_id: String): Any =
        ApiService.create().getLiveRoomGuard(live_id).apiData()

    /**
     * 踢人
     */
    suspend fun kick(live_id: String, showId: String): String {
        // The live id is passed first and the target user second, in the same order the endpoint
        // receives them.
        val response = ApiService.create().kick(live_id, showId)
        return response.apiData()
    }
    /**
     * 拉黑用户
     */
    suspend fun banUser(show_id: String, reason: String?): String {
        // reason is nullable and forwarded as-is; unlike the other moderation calls, no live id is
        // sent.
        val response = ApiService.create().banUser(show_id, reason)
        return response.apiData()
    }
    /**
     * 超管关播
     */
    suspend fun superCloseLive(live_id: String, show_id: String): String {
        val response = ApiService.create().superCloseLive(live_id, show_id)
        return response.apiData()
    }

    /**
     * 超管封号
     */
    suspend fun superBanLive(live_id: String, showId: String, reason: String?): String {
        // As with banUser, a null reason is passed straight through to the endpoint.
        val response = ApiService.create().superBanLive(live_id, showId, reason)
        return response.apiData()
    }

    /**
     * 寄名片
     */
    suspend fun sendCard(live_id: String, showId: String): String {
        val response = ApiService.create().sendCard(live_id, showId)
        return response.apiData()
    }

    /**
     * 设置管理员
     */
    suspend fun addAdmin(live_id: String, showId: String): String {
        val response = ApiService.create().addAdmin(live_id, showId)
        return response.apiData()
    }

    /**
     * 删除管理员
     */
    suspend fun deleteAdmin(live_id: String, showId: String): String {
        val response = ApiService.create().deleteAdmin(live_id, showId)
        return response.apiData()
    }

    /**
     * 禁言
     */
    suspend fun shutUp(live_id: String, showId: String, type: String): String {
        // type is forwarded as an unchecked string, so any value the caller supplies reaches the
        // endpoint.
        val response = ApiService.create().shutUp(live_id, showId, type)
        return response.apiData()
    }


    /**
     * 刷新私聊消息状态
     */
    suspend fun refreshMsgStatus():Boolean{
        val response = ApiService.create().refreshMsgStatus()
        // The response is unwrapped as MsgStatus and have_unread becomes a flag: 1 gives true,
        // while 0, 2 or any other value gives false.
        return response.apiData<MsgStatus>().have_unread == 1
    }
    /**
     * 找tk 获取相关业务设置信息
     */
    suspend fun getAnchorSettingInfo(liveId: String): LiveAnchorSettingInfo {
        val response = ApiService.create().getAnchorSettingInfo(liveId)
        return response.apiData()
    }

    /**
     * 开启语音连麦
     */
    suspend fun openAnchorSetting(liveId: String, amount: String, name: String, value: String): Any {
        // amount, name and value are all forwarded as strings without parsing, and the result is
        // returned as untyped Any.
        val response = ApiService.create().openAnchorSetting(liveId, amount, name, value)
        return response.apiData()
    }
    /**
     * 关闭语音连麦
     */
    suspend fun closeAnchorSetting(liveId: String): Any {
        val response = ApiService.create().closeAnchorSetting(liveId)
        return response.apiData()
    }

    /**
     * Only the live id is sent; the response is unwrapped as LiveCardUserInfo.
     */
    suspend fun getUserDetailInfo(liveId: String): LiveCardUserInfo {
        val response = ApiService.create().getUserDetailInfo(liveId)
        return response.apiData()
    }

    /**
     * Same create, call and apiData chain as the other methods, written as an expression body
     * typed as LiveUserGet.
     */
    suspend fun postUserGet(liveId: String): LiveUserGet = ApiService.create().postUserGet(liveId).apiData()

}
