/*
 * Runs one live room's screen state: the chat list, seat list, gift and red packet events, follow
 * state, game info and the chat socket's reconnect status. Socket events come in through
 * mChatRoomListener, which is registered at construction and removed in onCleared; the listener
 * turns each event into a chat row or a LiveData value. Chat rows are kept in mChatList and
 * changed only inside coroutines on the main dispatcher, with the bound MultiTypeAdapter told
 * about each insert or change. bindAdapter has to run before init, because init is where the
 * adapter is given the list. User actions go through BaseViewModel.launch to the repository or API
 * services, and their results are published as LiveData or passed to callbacks.
 */
package com.selreria.lib_live.feature.live.room.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.BettingApiService
import com.selreria.betting.bean.VideoLiveRoute
import com.selreria.betting.bean.push.ChatMsgFollowOrder
import com.selreria.betting.bean.push.ChatMsgReward
import com.selreria.betting.bean.push.ChatMsgWinOrder
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.live.LiveAnchorSettingInfo
import com.selreria.common.data.entitys.live.LiveCardUserInfo
import com.selreria.common.data.entitys.live.LiveRoomInitInfo
import com.selreria.common.data.entitys.live.LiveRoomType
import com.selreria.common.data.entitys.live.LiveRoomUserRelationship
import com.selreria.common.data.entitys.live.LiveUserGet
import com.selreria.common.data.entitys.live.Relation
import com.selreria.common.data.entitys.redpacket.CommandRedPacketInfo
import com.selreria.common.data.entitys.redpacket.RedPacket
import com.selreria.common.data.entitys.user.LiveSeatUser
import com.selreria.common.data.entitys.ws.BigWinWsMessage
import com.selreria.common.data.entitys.ws.ChatMessage
import com.selreria.common.data.entitys.ws.ChatMsgRecevieRedPacket
import com.selreria.common.data.entitys.ws.GiftMessage
import com.selreria.common.data.entitys.ws.LiveCloseMessage
import com.selreria.common.data.entitys.RESPONSE_CODE_SENDING_BARRAGE_LEVEL_INSUFFICIENT
import com.selreria.common.data.entitys.RESPONSE_CODE_SENDING_MSG_LEVEL_INSUFFICIENT
import com.selreria.common.data.enums.ChatRoomConnectStatusEnum
import com.selreria.common.data.enums.GameCategoryEnum
import com.selreria.common.data.enums.GiftTypeEnum
import com.selreria.common.data.enums.LiveTypeEnum
import com.selreria.common.data.enums.MessageActionEnum
import com.selreria.common.data.enums.RedPacketStatusEnum
import com.selreria.common.data.enums.UserTypeEnum
import com.selreria.common.http.ApiException
import com.selreria.common.http.ApiService
import com.selreria.common.livedata.ClientIdLiveData
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.service.WebSocketService
import com.selreria.common.utils.NetSpeedUtils
import com.selreria.game.bean.bet.BetGameInfo
import com.selreria.game.bean.bet.BetWSNoticeData
import com.selreria.game.bean.ws.GameDoOrderMsg
import com.selreria.game.feature.game.bet.LotteryGameRepository
import com.selreria.game.http.GameApiService
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.room.ChatRoomListener
import com.selreria.lib_live.feature.live.room.m.LiveRoomInfoRepository
import com.selreria.lib_live.feature.live.room.v.BetGameType
import com.selreria.redpacket.feature.RedpacketStaticVar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Each room screen gets its own instance. The live id stored by init scopes nearly every request,
 * so requests made before init go out with an empty live id.
 */
class LiveRoomInfoViewModel: BaseViewModel() {

    private val mRepository = LiveRoomInfoRepository()
    private val mLotteryGameRepository = LotteryGameRepository()
    /**
     * Backing list of the chat adapter. It holds mixed row types: ChatMessage, gift contents, bet
     * and reward contents, red packet receipts, and ChatRoomConnectStatusEnum values for
     * connection rows.
     */
    private val mChatList = mutableListOf<Any>()
    /**
     * Filled once from the room info in init. sendMsg reads it to mask words; barrage text is not
     * checked against it.
     */
    private val mSensitiveWordList = mutableListOf<String>()
    private var mLiveId: String = ""

    private var mAdapter: MultiTypeAdapter? = null
    var mLiveRoomInfo: LiveRoomInitInfo? = null
    /**
     * Counts join or start attempts since the last successful join. From 3 upward it stops
     * automatic retries: exactly 3 shows DISCONNECT, more than 3 shows ERROR.
     */
    private var mReconnectCount: Int = 0

    val netSpeed = MutableLiveData<Long>()
    val barrage = MutableLiveData<ChatMessage.Chat>()
    val mChatItems = MutableLiveData<List<Any>>()
    val follow = MutableLiveData<Boolean>()

    /**
     * 当前守护数量
     */
    val guardNum = MutableLiveData<String>()

    /**
     * 当前观众数量
     */
    val audienceNum = MutableLiveData<String>()

    val specialEnter = MutableLiveData<ChatMessage.Chat>()
    val winOrder = MutableLiveData<ChatMsgWinOrder>()
    val bigWin = MutableLiveData<BigWinWsMessage.BinWinContent>()
    val anchorInfo = MutableLiveData<LiveRoomUserRelationship>()
    val audienceInfo = MutableLiveData<LiveRoomUserRelationship>()
    val gift = MutableLiveData<GiftMessage.GiftContent>()
    val globalMsg = MutableLiveData<GiftMessage.GiftContent>()
    val seat = MutableLiveData<List<LiveSeatUser>>()
    val onAction = MutableLiveData<Any>()
    val liveRoomRelation = MutableLiveData<Relation>()
    val commandRedPacket = MutableLiveData<RedPacket>()
    val cpGameInfo = MutableLiveData<BetGameInfo>()
    val doAward = MutableLiveData<BetWSNoticeData>()
    val lockAward = MutableLiveData<BetWSNoticeData>()
    val newSysMsg = MutableLiveData<Boolean>()
    val liveAnchorSettingInfo = MutableLiveData<LiveAnchorSettingInfo>()

    /**
     * 主播设置开关 1开 /2 关
     */
    val anchorSwitch = MutableLiveData<Int>()
    val cardShow = MutableLiveData<Boolean>()
    val liveCardUserInfo = MutableLiveData<LiveCardUserInfo>()

    val liveUserGet = MutableLiveData<LiveUserGet>()

    override fun onCleared() {
        super.onCleared()
        WebSocketService.removeListener(mChatRoomListener)
    }

    fun bindAdapter(adapter: MultiTypeAdapter) {
        mAdapter = adapter
    }

    fun init(info: LiveRoomInitInfo) {
        mLiveRoomInfo = info
        mLiveRoomInfo?.relation?.let { liveRoomRelation.postValue(it) }
        // Hands the adapter the same list instance, so later changes to mChatList show up in the
        // adapter. If the adapter is bound only after init, this line sets nothing.
        mAdapter?.items = mChatList
        info.liveId?.let {
            mLiveId = it
            // Also copied into a static field, so the red packet module reads the live id of the
            // room that was opened last.
            RedpacketStaticVar.mLiveId = it
        }

        // 进入房间的系统消息
        info.message?.enter_room_msg?.takeIf { it.isNotEmpty() }?.let {
            ChatMessage().apply {
                action = MessageActionEnum.ONESELF_ENTER_ROOM.value()
                content = ChatMessage.Chat().apply {
                    content = it
                }
                // Position 0 puts the system welcome line at the top, even if socket messages were
                // already appended.
                addMessage(this, 0)
            }
        }
        // 关注状态
        follow.value = info.followed()
        // 敏感词
        info.sensitive_words?.let { mSensitiveWordList.addAll(it) }

        //速度监测
        viewModelScope.launch(Dispatchers.IO) {
            // An anchor who is pushing is measured by bytes sent, and a viewer by bytes received.
            // The loop runs until viewModelScope is cancelled when the ViewModel is cleared.
            var lastNetSpeed = if (isPush()) NetSpeedUtils.totalTxBytes else NetSpeedUtils.totalRxBytes
            var lastCheckTime = System.currentTimeMillis()
            while (true) {
                delay(1000)
                val currentSpeed = if (isPush()) NetSpeedUtils.totalTxBytes else NetSpeedUtils.totalRxBytes
                val checkTime = System.currentTimeMillis()
                // Gives bytes per second. For example, 512000 bytes over a 1000 ms interval gives
                // 512000 * 1000 / 1000 = 512000. Scaling by real elapsed time makes up for delay
                // drift.
                val speed = (currentSpeed - lastNetSpeed) * 1000 / (checkTime - lastCheckTime)
                netSpeed.postValue(speed)
                lastNetSpeed = currentSpeed
                lastCheckTime = checkTime
            }
        }

        mLiveRoomInfo?.red_packet?.let { commandRedPacket.postValue(it) }

        //刷新系统消息
        refreshMsgStatus()
    }

    /**
     * Declared above the init block on purpose. Kotlin runs property initializers and init blocks
     * in source order, so the listener must exist before the init block registers it.
     */
    private val mChatRoomListener = object : ChatRoomListener() {
        override fun onSend(chat: ChatMessage) {
            addMessage(chat)
        }

        override fun onNewSysMsg() {
            newSysMsg.postValue(true)
        }

        override fun onBarrage(chat: ChatMessage) {
            chat.content?.let { barrage.postValue(it) }
            addMessage(chat)
        }

        override fun onEnter(chat: ChatMessage) {
            chat.content?.let {
                // A welcome effect is shown only for entries flagged with welcome_show == 1 or
                // made by a guard. Every entry still goes into the chat list below.
                if (it.welcome_show == 1 || it.isGuard()) specialEnter.postValue(it)
                viewModelScope.launch(Dispatchers.Main) {
                    val item = mChatList.lastOrNull()
                    // When the last row is already an enter message, the new one replaces it in
                    // place. A burst of arrivals then shows as one updating row, not many.
                    if ((item as? ChatMessage)?.action == MessageActionEnum.ENTER.value()) {
                        // 利用上个item是否是进入房间的消息，合并相邻消息
                        updateMessage(mChatList.lastIndex, chat)
                    } else {
                        onSend(chat)
                    }
                }
                // 手动更新观众数量
                if (!it.audience_num.isNullOrEmpty()) audienceNum.postValue(it.audience_num)
                // 手动更新麦位用户
                updateSeat(it.seat, true)
            }
        }

        override fun onAdmin(chat: ChatMessage) {
            onSend(chat)
        }

        override fun onAttention(chat: ChatMessage) {
            onSend(chat)
        }

        override fun onClose(liveClose: LiveCloseMessage) {
            onAction.postValue(liveClose)
        }

        override fun onGuard(chat: ChatMessage) {
            // Falls back to "0" when the message has no content or no count.
            guardNum.postValue(chat.content?.num ?: "0")
            onSend(chat)
        }

        override fun onGift(giftContent: GiftMessage.GiftContent?) {
            giftContent?.let {
                // Only luxury gifts become chat rows. Every gift, including a null one, is still
                // posted to gift for the animation layer.
                if (it.gift?.type == GiftTypeEnum.LUXURY.value()) {
                    addMessage(it)
                }
            }
            gift.postValue(giftContent)
        }

        override fun onSiteGift(giftContent: GiftMessage.GiftContent?) {
            giftContent?.let {
                // Site-wide gifts always reach the global banner. They appear as a room gift and a
                // chat row only when they came from this room.
                globalMsg.postValue(it)
                if (mLiveId == it.live_id) {
                    gift.postValue(it)
                    addMessage(it)
                }
            }
        }

        override fun onKick(chat: ChatMessage) {
            onSend(chat)
            onAction.postValue(chat)
        }

        override fun onSendBusinessCard(chat: ChatMessage) {
            onSend(chat)
        }

        override fun onShutUp(chat: ChatMessage) {
            onSend(chat)
        }

        override fun onSuperBan(liveClose: LiveCloseMessage?) {
            liveClose?.let {
                onAction.postValue(liveClose)
            }
        }


        override fun onSuperClose(liveClose: LiveCloseMessage?) {
            liveClose?.let {
                onAction.postValue(it)
            }
        }

        override fun onBetting(chat: ChatMsgFollowOrder) {
            chat.content?.let { addMessage(it) }
        }

        override fun onReward(chat: ChatMsgReward) {
            chat.content?.let { addMessage(it) }
        }

        /**
         * 中奖广播，如果中奖用户就是当前用户，弹该广播
         */
        override fun onWinOrder(chat: ChatMsgWinOrder) {
            // Stamps this room's id on the content before it is stored, so the chat row carries
            // the live id.
            chat.content?.liveId = mLiveId
            chat.content?.let { addMessage(chat) }
            // A popup is shown only when the winner's show_id matches the logged-in user. When
            // there is no content, the null check below stops the post.
            if (chat.content?.show_id == UserLiveData.get().value?.show_id) {
                val liveType = mLiveRoomInfo?.live?.live_type
                // 赛事直播间不弹框
                if (liveType == null || liveType != LiveTypeEnum.MATCH_LIVE.value()) {
                    //弹框
                    if (chat.content != null) {
                        winOrder.postValue(chat)
                    }
                }
            }
        }

        /**
         * 切换直播间类型
         */
        override fun onChangeRoomType(liveRoomType: LiveRoomType) {
            onAction.postValue(liveRoomType)
        }

        /**
         * 切换关系
         */
        override fun onChangeGame(relation: Relation) {
            liveRoomRelation.postValue(relation)
        }

        /**
         * 口令红包结算 系统聊天列表消息自己首先接收消息
         */
        override fun onRedPacketReceive(msg: ChatMsgRecevieRedPacket) {
            addMessage(msg)
        }

        // 收到口令红包
        override fun onAddRedPacket(redPacket: RedPacket?) {
            redPacket?.let {
                commandRedPacket.postValue(it)
            }
        }

        // 口令红包结束
        override fun onCommandRedPacketEnd() {
            // The socket event carries no packet, so a new RedPacket with only its status set to
            // FINISHED is posted. Observers must read status and not the other fields.
            commandRedPacket.postValue(RedPacket().apply {
                status = RedPacketStatusEnum.FINISHED.value()
            })
        }

        override fun onGameDoAward(msg: BetWSNoticeData) {
            doAward.postValue(msg)
        }

        override fun onGameLockAward(msg: BetWSNoticeData) {
            lockAward.postValue(msg)
        }

        override fun onGameDoOrder(msg: GameDoOrderMsg.GameFollowContent) {
            addMessage(msg)
        }

        override fun onBigWin(content: BigWinWsMessage.BinWinContent) {
            bigWin.postValue(content)
        }

        override fun onBusinessCardAdd() {
            anchorSwitch.postValue(1)
        }

        override fun onBusinessCardDel() {
            anchorSwitch.postValue(2)
        }

        override fun onDisplayAnchorLeft() {
            onAction.postValue(MessageActionEnum.DISPLAY_ANCHOR_LEFT)
        }

        override fun onPullLiveAgain() {
            onAction.postValue(MessageActionEnum.PULL_LIVE_AGAIN)
        }
    }

    init {
        // Registers for socket events for the whole life of this ViewModel; onCleared undoes it.
        WebSocketService.addListener(mChatRoomListener)
    }

    /**
     * 处理聊天消息发送错误的情况：用户等级不够不能发言
     */
    private fun handleLevelNot(
        e: Exception,
        onLevelNot: () -> Unit
    ) {
        // Only the two level-too-low codes reach the caller's callback. Any other failure, API or
        // not, is shown as a toast of its message.
        if (e is ApiException && (e.code == RESPONSE_CODE_SENDING_MSG_LEVEL_INSUFFICIENT || e.code == RESPONSE_CODE_SENDING_BARRAGE_LEVEL_INSUFFICIENT)) {
            onLevelNot.invoke()
        } else {
            toast.value = e.message
        }
    }

    fun sendMsg(content: String?, onLevelNot: () -> Unit) {
        if (content.isNullOrEmpty()) {
            toastStrId.value = R.string.lib_live_msg_must_not_null
        } else {
            var filterContent: String = content
            for (word in mSensitiveWordList) {
                if (filterContent.contains(word)) {
                    // Each sensitive word is replaced by as many asterisks as it has characters,
                    // so "abc" becomes "***". Words are applied in list order, and later words are
                    // matched against text that earlier words have already masked.
                    filterContent = filterContent.replace(word, run {
                        val buffer = StringBuilder()
                        for (i in word.indices) {
                            buffer.append("*")
                        }
                        buffer.toString()
                    })
                }
            }

            launch({
                mRepository.sendMsg(mLiveId, filterContent)
                toastStrId.value = R.string.lib_live_send_success
            }, doOnError = { handleLevelNot(it, onLevelNot) }, showLoading = true)
        }
    }

    fun sendBarrage(content: String?, onLevelNot: () -> Unit) {
        if (content.isNullOrEmpty()) {
            toastStrId.value = R.string.lib_live_msg_must_not_null
        } else {
            launch({
                // The content is sent as typed, without the sensitive-word masking that sendMsg
                // applies.
                mRepository.sendBarrage(mLiveId, content)
                toastStrId.value = R.string.lib_live_send_success
            }, doOnError = { handleLevelNot(it, onLevelNot) }, showLoading = true)
        }
    }

    fun getAnchorInfo(showId: String) {
        launch({
            anchorInfo.value =
                mRepository.getLiveUserInfo(
                    showId,
                    mLiveId
                )
        }, showLoading = true)
    }

    fun getAudienceInfo(showId: String) {
        launch({
            audienceInfo.value =
                mRepository.getLiveUserInfo(
                    showId,
                    mLiveId
                )
        }, showLoading = true)
    }

    fun onFollowClick() {
        // A tap never unfollows; it only follows when the state is not already true.
        if (follow.value != true) follow()
    }

    fun getCommandRedPacketInfo(callback: (CommandRedPacketInfo) -> Unit) {
        launch({
            // The callback runs only on success. A failure is handled by the default error path of
            // launch.
            callback(ApiService.create().getCommandRedPacketInfo(mLiveId).apiData())
        }, showLoading = true)
    }

    private fun joinRoom(clientId: String) {
        launch({
            mRepository.joinGroup(mLiveId, clientId)
            // 加入房间成功的消息展示到列表中
            updateConnectStatus(ChatRoomConnectStatusEnum.CONNECTED)
            // 重置连接计数
            mReconnectCount = 0
        }, doOnError = {
            if (mReconnectCount > 3) {
                updateConnectStatus(ChatRoomConnectStatusEnum.ERROR)
            } else if (mReconnectCount == 3) {
                updateConnectStatus(ChatRoomConnectStatusEnum.DISCONNECT)
            } else {
                updateConnectStatus(ChatRoomConnectStatusEnum.CONNECTING)
                delay(5000)
                mReconnectCount++
                joinRoom(clientId)
            }
        }, showErrorToast = false)
    }

    fun onWebSocketClose(context: Context) {
        // Uses the same thresholds as joinRoom's error path, and the two share one counter. Failed
        // joins and socket drops together use up the same retry budget.
        if (mReconnectCount > 3) {
            updateConnectStatus(ChatRoomConnectStatusEnum.ERROR)
        } else if (mReconnectCount == 3) {
            updateConnectStatus(ChatRoomConnectStatusEnum.DISCONNECT)
        } else {
            launch({
                // The first restart, at count 0, starts the socket at once with no status row.
                // Later restarts show CONNECTING and wait 5 s first.
                if (mReconnectCount > 0) {
                    updateConnectStatus(ChatRoomConnectStatusEnum.CONNECTING)
                    delay(5000)
                }
                mReconnectCount++
                WebSocketService.start(context)
            })
        }
    }

    fun onWebSocketConnected(clientId: String) {
        joinRoom(clientId)
    }

    fun onClickReconnect(context: Context) {
        updateConnectStatus(ChatRoomConnectStatusEnum.CONNECTING)
        // With no client id yet, the socket is restarted and a join follows from
        // onWebSocketConnected. Otherwise the join is retried directly. Either way the counter
        // rises, so a tap after DISCONNECT (count 3) makes it 4, and a further failure shows ERROR
        // instead of retrying.
        ClientIdLiveData.get().value.let {
            if (it.isNullOrEmpty()) {
                WebSocketService.start(context)
                mReconnectCount++
            } else {
                mReconnectCount++
                joinRoom(it)
            }
        }
    }

    fun superBanLive(showId: String?, reason: String?) {
        launch({
            // A null showId skips the request, but launch still runs with its loading indicator.
            showId?.let {
                mRepository.superBanLive(mLiveId, it, reason)
            }
        }, showLoading = true)
    }

    fun superCloseLive(showId: String?) {
        launch({
            showId?.let {
                mRepository.superCloseLive(mLiveId, it)
            }
        }, showLoading = true)
    }

    fun banUser(showId: String?, reason: String?) {
        launch({
            showId?.let {
                // Unlike the other moderation calls, this one is not given the live id.
                mRepository.banUser(showId, reason)
            }
        }, showLoading = true)
    }

    fun sendCard(showId: String?, onSuccess: () -> Unit) {
        launch({
            showId?.let {
                mRepository.sendCard(mLiveId, it)
                // Called only after the request succeeds with a non-null showId.
                onSuccess.invoke()
            }
        }, showLoading = true)
    }

    fun kick(showId: String?) {
        launch({
            showId?.let {
                mRepository.kick(mLiveId, it)
            }
        }, showLoading = true)
    }

    fun shutUp(showId: String?, type: String) {
        launch({
            showId?.let {
                mRepository.shutUp(mLiveId, it, type)
            }
        }, showLoading = true)
    }

    fun addAdmin(showId: String?, success: () -> Unit) {
        launch({
            showId?.let {
                mRepository.addAdmin(mLiveId, it)
                success.invoke()
            }
        }, showLoading = true)
    }

    fun deleteAdmin(showId: String?, success: () -> Unit) {
        launch({
            showId?.let {
                mRepository.deleteAdmin(mLiveId, it)
                success.invoke()
            }
        }, showLoading = true)
    }

    fun addMessage(msg: Any, position: Int = -1) {
        viewModelScope.launch(Dispatchers.Main) {
            // Any position outside 0..size, including the default -1, appends. The work is posted
            // to the main dispatcher so the list and the adapter notifications stay on one thread.
            val index = if (position in 0..mChatList.size) position else mChatList.size
            mChatList.add(index, msg)
            mAdapter?.notifyItemInserted(index)
            // Sets the same list instance every time, so observers get the live list and not a
            // snapshot.
            mChatItems.value = mChatList
        }
    }

    fun updateMessage(position: Int, msg: Any) {
        viewModelScope.launch(Dispatchers.Main) {
            // Positions that are out of range are dropped quietly, which covers a list that shrank
            // before this coroutine ran.
            if (position in 0 until mChatList.size) {
                mChatList[position] = msg
                mAdapter?.notifyItemChanged(position)
                mChatItems.value = mChatList
            }
        }
    }

    /**
     * 判断当前房间是不是主播自己
     */
    fun isAnchor(): Boolean {
        // Compares the room's anchor with the logged-in user. When both show ids are null they
        // compare equal and this returns true.
        return mLiveRoomInfo?.anchor?.show_id == UserLiveData.get().value?.show_id
    }

    /**
     * 判断当前房间用户是不是主播类型的用户
     */
    fun iAmAnchor(): Boolean {
        return UserLiveData.get().value?.type == UserTypeEnum.ANCHOR.value()
    }

    private fun isPush(): Boolean {
        return mLiveRoomInfo?.isPush ?: false
    }

    private fun updateConnectStatus(status: ChatRoomConnectStatusEnum) {
        // A successful first connection is not worth a chat row. See joinRoom for why the counter
        // is still nonzero after a retry.
        if (mReconnectCount == 0 && status == ChatRoomConnectStatusEnum.CONNECTED) return
        // Consecutive status rows collapse into one. The old status is swapped on the calling
        // thread, then updateMessage refreshes that row on the main thread.
        if (mChatList.lastOrNull() is ChatRoomConnectStatusEnum) {
            // 利用上个item是否是连接状态类型，合并相邻消息
            mChatList.removeAt(mChatList.lastIndex)
            mChatList.add(status)
            updateMessage(mChatList.lastIndex, status)
        } else {
            addMessage(status)
        }
    }

    fun follow(
        showLoading: Boolean = false,
        callback: ((Boolean) -> Unit)? = null
    ) {
        launch({
            // Missing room info, anchor or anchor show_id ends the call with no request and no
            // callback.
            val mLiveRoomInfo = mLiveRoomInfo ?: return@launch
            val anchor = mLiveRoomInfo.anchor ?: return@launch
            val show_id = anchor.show_id ?: return@launch
            mRepository.follow(show_id, mLiveId)
            follow.value = true
            callback?.invoke(true)
        },
            doOnError = { followError(it, callback) },
            showLoading = showLoading
        )
    }

    private fun followError(e: Exception, callback: ((Boolean) -> Unit)?) {
        // The empty lambda means a level-too-low error gives no feedback here, while other errors
        // still toast. The callback then gets false.
        handleLevelNot(e) { }
        callback?.invoke(false)
    }

    fun updateSeat(seatUsers: List<LiveSeatUser>?, isEnter: Boolean = false) {
        launch({
            if (isEnter) {
                // Only the first user in the event is merged, and only into an existing seat list.
                // Before any full list has been set, an entering user is not added.
                seatUsers?.firstOrNull()?.let {
                    seat.value?.let { seatUserList ->
                        val seatList =
                            seatUserList.filter { seatUser -> it.show_id != seatUser.show_id }.toMutableList()
                        seatList.add(it)
                        if (seatList.size > 1) seatList.sortWith(seatUserDescending())
                        // Keeps the first 20 after sorting. For example, 20 seats plus one
                        // newcomer gives 21, and the last one in sort order is dropped. Full-list
                        // updates below are sorted but not capped.
                        seat.value = if (seatList.size > 20) seatList.subList(0, 20) else seatList
                    }
                }
            } else {
                val seatUserList = seatUsers?.toMutableList() ?: mutableListOf()
                if (seatUserList.size > 1) seatUserList.sortWith(seatUserDescending())
                seat.value = seatUserList
            }
        }, showErrorToast = false)
    }

    // 麦位用户降序排列
    private fun seatUserDescending(): Comparator<LiveSeatUser> = LiveRoomInfoViewModelUpdateSeatComparator()

    fun getGameInfo() {
        launch({
            // Uses the current relation's type as the game to fetch. Nothing happens while no
            // relation or type is known.
            liveRoomRelation.value?.let { relation ->
                relation.type?.let {
                    val info =
                        GameApiService.create()
                            .getGame(it)
                            .apiData()
                    cpGameInfo.value = info
                }
            }
        }, showErrorToast = false)
    }

    fun getGameInfo(gameType: String, callback: (BetGameInfo) -> Unit) {
        launch({
            callback(mLotteryGameRepository.getGame(gameType))
        }, showErrorToast = true, showLoading = true)
    }

    /**
     * Holds the one pending delayed refresh; starting a new one cancels the old.
     */
    internal var delayUpdateGameStateJob: Job? = null

    /**
     * 彩票类游戏延时刷新游戏信息
     */
    fun delayUpdateGameState() {
        // The pending job is cancelled before the lottery check, so even a non-lottery call stops
        // an earlier refresh. For lotteries, repeated calls keep pushing the refresh 10 s further
        // out.
        delayUpdateGameStateJob?.cancel()
        liveRoomRelation.value?.source?.takeIf {
            it == GameCategoryEnum.LOTTERY.value()
        }?.let {
            delayUpdateGameStateJob = launch({
                delay(10000)
                getGameInfo()
            }, showErrorToast = false)
        }

    }

    fun cancelDelayUpdateGameState() {
        delayUpdateGameStateJob?.cancel()
    }

    /**
     * Fresh info for the room's game has come in, so the game no longer waits for the delayed
     * refresh that a lock started.
     */
    fun removeIgnoreGame(info: BetGameInfo?) {
        // When both the game type and the relation type are null they compare equal, which also
        // cancels the pending refresh.
        if (info?.game_type == liveRoomRelation.value?.type) cancelDelayUpdateGameState()
    }

    /**
     * The betting time of the current round: when countdown seconds have passed from elapsed, the
     * round locks and the game info is refreshed after the draw delay.
     */
    fun startGameCountDown(elapsed: Int, countdown: Int): Job = viewModelScope.launch {
        var second = elapsed
        // Counts whole seconds up to the lock. For example, elapsed 55 and countdown 60 ticks 5
        // times, so about 5 s before the 10 s refresh delay starts. If elapsed is already at or
        // past countdown, the refresh is scheduled at once. Callers cancel the returned Job to
        // stop it.
        while (second < countdown) {
            delay(1000)
            second++
        }
        delayUpdateGameState()
    }

    /**
     * Counts a red packet down from left seconds, once a second, then calls onFinish.
     */
    fun startRedPacketCountDown(left: Int, onFinish: () -> Unit, onTick: (CountDownTick) -> Unit): Job =
        viewModelScope.launch {
            var remaining = left
            // With left = 3, ticks show 3, 2 and 1 one second apart, then 0, and onFinish runs
            // after about 3 s. A left of 0 or less ticks 0 and finishes at once.
            while (remaining > 0) {
                onTick(CountDownTick(remaining))
                delay(1000)
                remaining--
            }
            onTick(CountDownTick(0))
            onFinish()
        }

    class CountDownTick(val seconds: Int) {
        /**
         * mm:ss, or h:mm:ss from an hour up.
         */
        fun format(): String = if (seconds >= 3600)
            /**
             * For example, 3725 seconds gives "1:02:05" and 125 gives "02:05". Locale.ENGLISH
             * keeps the digits ASCII whatever the device language.
             */
            String.format(Locale.ENGLISH, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
        else String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60)
    }

    /**
     * The draw of a red packet's wheel round: once the wheel game's last round is that round, its
     * result is shown as an award of the game.
     */
    fun getRoomRedPacketLiveReport(roundId: String?) {
        launch({
            val info = GameApiService.create().getGame(BetGameType.SY_WHEEL).apiData()
            // Nothing is published unless the last round is exactly the requested one and has a
            // draw, so an early call shows nothing.
            info.last_round?.takeIf { it.number == roundId && !it.draw.isNullOrEmpty() }?.let {
                // Filled like the socket's award notice and posted to the same doAward LiveData,
                // so its observers handle both sources the same way.
                doAward.value = BetWSNoticeData().apply {
                    game = info.game_type
                    game_number = it.number
                    cards = it.draw
                    next_round_game_number = info.current_round?.number
                    next_round_countdown = info.current_round?.countdown
                    next_round_draw_at = info.current_round?.draw_at
                }
            }
        }, showErrorToast = false)
    }

    /**
     * 系统消息状态
     */
    private fun refreshMsgStatus() {
        launch({
            // The returned flag drives the new system message indicator, the same one onNewSysMsg
            // sets.
            newSysMsg.value = mRepository.refreshMsgStatus()
        }, showLoading = false)
    }

    fun getAnchorSettingInfo() {
        launch({
            liveAnchorSettingInfo.value =
                mRepository.getAnchorSettingInfo(mLiveId)
        }, showLoading = true)
    }

    fun openAnchorSetting(amount: String, name: String, value: String) {
        launch({
            mRepository.openAnchorSetting(mLiveId, amount, name, value)
            // Mirrors the socket's card-add event. The switch uses the same 1 and 2 values, so the
            // UI does not wait for the broadcast.
            anchorSwitch.value = 1
        }, showLoading = true)
    }

    fun closeAnchorSetting() {
        launch({
            mRepository.closeAnchorSetting(mLiveId)
            anchorSwitch.value = 2
        }, showLoading = true)
    }

    fun getUserDetailInfo() {
        launch({
            liveCardUserInfo.value =
                mRepository.getUserDetailInfo(mLiveId)
        }, showLoading = true)
    }

    fun postUserGet() {
        launch({
            liveUserGet.value = mRepository.postUserGet(mLiveId)
        }, showLoading = true)
    }

    //视频流列表
    fun getVideoChannels(callback: (List<VideoLiveRoute>) -> Unit) {
        launch({
            // Uses the current relation's id, which is null when no relation has been received
            // yet.
            callback(
                BettingApiService.create().getVideoLines(liveRoomRelation.value?.id).apiData()
            )
        }, showLoading = true)
    }
}
