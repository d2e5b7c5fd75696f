/*
 * Runs a customer-service chat screen. It fetches a config, opens a Pusher subscription with it,
 * loads history from the local Room database before falling back to the server, and sends text,
 * image and video messages, reporting every change to the attached IView. setView, and
 * setVisitorOptions if used, must come before init, because the database is built from the view's
 * context and getConfig reads the visitor options. The socket connection, the history load and the
 * FAQ all start from the config success callback. mCustomerService decides whether a first message
 * goes through notice or straight to send. sentMsgList holds acknowledged messages until a read
 * signal arrives, and destroy releases the socket, the executors and the database.
 */
package com.selreria.cssdk.main

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import androidx.room.Room
import com.selreria.cssdk.BeLive
import com.selreria.cssdk.R
import com.selreria.cssdk.bean.BaseApiBean
import com.selreria.cssdk.bean.ConfigBean
import com.selreria.cssdk.bean.CustomerServiceBean
import com.selreria.cssdk.bean.FAQBean
import com.selreria.cssdk.bean.MessageEntity
import com.selreria.cssdk.bean.MessageStateEnum
import com.selreria.cssdk.bean.MessageType
import com.selreria.cssdk.bean.NoticeCodeEnum
import com.selreria.cssdk.bean.PagingBean
import com.selreria.cssdk.bean.VisitorOptions
import com.selreria.cssdk.common.CustomGson
import com.selreria.cssdk.db.AppDatabase
import com.selreria.cssdk.db.MessageDao
import com.selreria.cssdk.io.http.Api
import com.selreria.cssdk.io.http.BaseCallback
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.pusher.client.Pusher
import com.pusher.client.PusherOptions
import com.pusher.client.channel.PusherEvent
import com.pusher.client.channel.SubscriptionEventListener
import com.pusher.client.connection.ConnectionEventListener
import com.pusher.client.connection.ConnectionStateChange
import retrofit2.Call
import com.selreria.cssdk.utils.DateUtils
import com.selreria.cssdk.utils.FileUtils
import java.util.Collections
import java.util.concurrent.Executors
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Work reaches this class from Pusher listeners, HTTP callbacks, the two executors and GlobalScope
 * coroutines, so fields are read and written from several threads; sentMsgList is the only
 * synchronized one.
 */
class Presenter {
    internal var mConfig: ConfigBean? = null
    /**
     * True once a FAQ request has completed, whether it succeeded or failed; from then on getFAQ
     * does nothing, and nothing sets it back to false.
     */
    private var needShowFAQ: Boolean = false
    private var mPusher: Pusher? = null
    internal var mMessageDao: MessageDao? = null
    private var mAppDatabase: AppDatabase? = null
    internal var mCustomerService: CustomerServiceBean? = null
    /**
     * Cursor cid passed to the remote history request; set from a local page's list[0], from the
     * server's next_item, or moved down by one when local history runs out.
     */
    internal var nextPageCid: Int = 0
    private var mVisitorOptions: VisitorOptions? = null
    private val EVENT_SUBSCRIPTION_SUCCEEDED = "pusher:subscription_succeeded"
    private val EVENT_TYPEING = "typing"
    private val EVENT_MY_EVENT = "my-event"
    private val EVENT_REVOKE_MESSAGE = "revoke-message"
    private val EVENT_FIRST_WORD = "first_word"
    private val EVENT_CU_NOTICE = "cu_notice"
    private val EVENT_SWITCH = "getswitch"
    private val EVENT_CHAT_ENDED = "chat_ended"
    internal val mRepository = Repository()
    var mView: IView? = null
    /**
     * Set by connection and read by destroy, so unsubscribing targets the channel that was
     * actually subscribed.
     */
    private var mChannelName = ""
    /**
     * A single thread keeps outgoing bubbles and requests in submission order; it is a var because
     * init replaces it after destroy has shut it down.
     */
    internal var sendExecutors = Executors.newSingleThreadExecutor()
    private var receiveExecutors = Executors.newSingleThreadExecutor()
    /**
     * Holds messages the server accepted that have not yet been marked read; iteration still needs
     * the explicit lock taken in markRead.
     */
    internal val sentMsgList = Collections.synchronizedList(mutableListOf<MessageEntity>())
    /**
     * Fallback tip text, used when there is no view to supply the localized string.
     */
    internal val NO_CS_ONLINE = "没有客服在线"
    /**
     * Page index for the local DAO query; it advances only when a local page returns rows.
     */
    private var nextPage = 1
    /**
     * Mirrors the server's has_more flag; once it is false, loadHistory returns at once and reads
     * neither the local nor the remote source.
     */
    internal var hasMoreHistory = true
    /**
     * Turns false after the first empty local page, and from then on every history load goes to
     * the server.
     */
    private var localHasMoreHistory: Boolean = true

    fun setView(view: IView) {
        this.mView = view
    }

    fun setVisitorOptions(visitorOptions: VisitorOptions?) {
        this.mVisitorOptions = visitorOptions
    }

    /**
     * The database is built when none is open, so again after destroy. Every call clears the
     * view and starts again with a current-time header before the config is fetched.
     */
    fun init() {
        if (mAppDatabase == null) {
            // With no view or no context, the database stays null and so does mMessageDao, which
            // turns every later DAO call into a no-op through the safe calls; the next init tries
            // to build it again.
            mAppDatabase = mView?.getContext()?.run {
                Room.databaseBuilder(this, AppDatabase::class.java, "belive_db").build()
            }
            mMessageDao = mAppDatabase?.messageDao()
        }
        // destroy shut the executors down, so an init after it, for a recreated view, makes new ones.
        if (sendExecutors.isShutdown) {
            sendExecutors = Executors.newSingleThreadExecutor()
            receiveExecutors = Executors.newSingleThreadExecutor()
        }
        mView?.showLoading()
        mView?.clear()
        mView?.addData(MessageEntity().apply {
            type = MessageType.EXTRA.value()
            content = DateUtils.formatMsgTime(System.currentTimeMillis())
        })
        // Everything after this point (socket, history, FAQ) waits for the config response.
        getConfig()
    }

    private fun connection(config: ConfigBean) {
        val options = PusherOptions()
        options.setHost(config.whost)
        // A null wport leaves the Pusher host ports at the library defaults; a non-null one goes
        // to the plain ws port only when config.port is exactly "wsPort", and in every other case,
        // null included, it goes to the TLS port.
        val port = config.wport?.toInt()
        if (port != null) {
            if (config.port.equals("wsPort")) {
                options.setUseTLS(false)
                options.setWsPort(port)
            } else {
                options.setUseTLS(true)
                options.setWssPort(port)
            }
        }

        mPusher = Pusher(config.app_key, options)
        mPusher?.connect(object : ConnectionEventListener {
            override fun onConnectionStateChange(change: ConnectionStateChange?) {
                Log.d(
                    "Belive",
                    "ConnectionStateChange: currentState = ${change?.currentState?.name} previousState = ${change?.previousState?.name}"
                )
            }

            override fun onError(message: String?, code: String?, e: Exception?) {
                Log.e("Belive", message, e)
            }
        })

        // The channel name is the config's channel with the "cu" prefix, so a channel of "42"
        // subscribes to "cu42".
        mChannelName = "cu${config.channel}"
        val channel = mPusher?.subscribe(mChannelName)
        // All eight events are bound to one handler, which then dispatches on the event name.
        channel?.bind(EVENT_SUBSCRIPTION_SUCCEEDED, object : SubscriptionEventListener {
            override fun onEvent(event: PusherEvent) {
                onSubscriptionEvent(event)
            }
        })
        channel?.bind(EVENT_TYPEING, object : SubscriptionEventListener {
            override fun onEvent(event: PusherEvent) {
                onSubscriptionEvent(event)
            }
        })
        channel?.bind(EVENT_MY_EVENT, object : SubscriptionEventListener {
            override fun onEvent(event: PusherEvent) {
                onSubscriptionEvent(event)
            }
        })
        channel?.bind(EVENT_REVOKE_MESSAGE, object : SubscriptionEventListener {
            override fun onEvent(event: PusherEvent) {
                onSubscriptionEvent(event)
            }
        })
        channel?.bind(EVENT_FIRST_WORD, object : SubscriptionEventListener {
            override fun onEvent(event: PusherEvent) {
                onSubscriptionEvent(event)
            }
        })
        channel?.bind(EVENT_CU_NOTICE, object : SubscriptionEventListener {
            override fun onEvent(event: PusherEvent) {
                onSubscriptionEvent(event)
            }
        })
        channel?.bind(EVENT_SWITCH, object : SubscriptionEventListener {
            override fun onEvent(event: PusherEvent) {
                onSubscriptionEvent(event)
            }
        })
        channel?.bind(EVENT_CHAT_ENDED, object : SubscriptionEventListener {
            override fun onEvent(event: PusherEvent) {
                onSubscriptionEvent(event)
            }
        })
    }

    private fun onSubscriptionEvent(event: PusherEvent) {
        Log.d(
            "Belive",
            "channel_name: ${event.channelName} event_name: ${event.eventName} event_user_id: ${event.userId} event_data: ${event.data}"
        )
        // Every event's data is parsed as a JSON object before dispatch, including the
        // subscription-succeeded event, which is then ignored.
        val jsonObject = JsonParser.parseString(event.data).asJsonObject
        when (event.eventName) {
            EVENT_SUBSCRIPTION_SUCCEEDED -> {}
            // Non-empty typing content is shown as a tip and empty content clears it; any typing
            // signal also marks the visitor's sent messages as read.
            EVENT_TYPEING -> {
                val entity = parseMsg(jsonObject)
                if (entity.content.isNotEmpty()) {
                    mView?.showTips(entity.content)
                } else {
                    mView?.hideTips()
                }
                markRead()
            }
            // markRead runs on the listener thread first, then the view update runs on
            // receiveExecutors, so incoming messages appear in arrival order; the database insert
            // is launched separately.
            EVENT_MY_EVENT -> {
                markRead()
                receiveExecutors.execute(Runnable {
                    mView?.hideTips()
                    val entity = parseMsg(jsonObject)
                    mView?.addDataAndScrollEnd(entity)
                    GlobalScope.launch {
                        mMessageDao?.insertAll(entity)
                    }
                })
            }
            // The revoked message is removed by cid from both the screen and the database.
            EVENT_REVOKE_MESSAGE -> {
                val cid = jsonObject.get("cid").asInt
                mView?.removeMsg(cid)
                GlobalScope.launch {
                    mMessageDao?.deleteByCid(cid)
                }
            }
            // The greeting is forced to the agent side and only displayed; it is not stored.
            EVENT_FIRST_WORD -> {
                val entity = parseMsg(jsonObject).apply {
                    direction = "to_visiter"
                }
                mView?.addDataAndScrollEnd(entity)
            }
            // An agent has been assigned: input is enabled, and setting mCustomerService makes
            // later onSend calls skip notice.
            EVENT_CU_NOTICE -> {
                handleHasService(true)
                val msg = jsonObject.get("message")
                mCustomerService = CustomGson.INSTANCE.fromJson(msg, CustomerServiceBean::class.java)
            }
            // The new agent replaces mCustomerService, and a local note naming the new agent's
            // nick_name is shown without being stored.
            EVENT_SWITCH -> {
                val msg = jsonObject.get("message")
                val csBean =
                    CustomGson.INSTANCE.fromJson(msg, CustomerServiceBean::class.java)
                mCustomerService = csBean
                if (mView != null) {
                    val entity = MessageEntity().apply {
                        this.avatar = mCustomerService?.avatar
                        this.content = "${mView?.getStr(R.string.switching_other_cs)} ${csBean?.nick_name}"
                        this.direction = "to_visiter"
                    }
                    mView?.addDataAndScrollEnd(entity)
                }
            }
            // Clearing the agent routes the visitor's next message through notice again; the
            // ending message is shown as EXTRA type, like the time headers.
            EVENT_CHAT_ENDED -> {
                mCustomerService = null
                val entity = parseMsg(jsonObject).apply {
                    type = MessageType.EXTRA.value()
                }
                mView?.hideTips()
                mView?.addDataAndScrollEnd(entity)
            }
        }
    }

    /**
     * Reads the "message" member; on any parse exception it logs and returns a fresh
     * MessageEntity, so callers always get an object.
     */
    internal fun parseMsg(jsonObject: JsonObject): MessageEntity {
        return try {
            val msg = jsonObject.get("message")
            CustomGson.INSTANCE.fromJson(msg, MessageEntity::class.java)
        } catch (e: Exception) {
            Log.e("Belive", e.message, e)
            MessageEntity()
        }
    }

    /**
     * The size check outside the lock is only a quick exit. The items are copied into a local list
     * under the lock, so the view update and the DAO markRead happen after the lock is released.
     */
    private fun markRead() {
        val list = mutableListOf<MessageEntity>()
        if(sentMsgList.size>0){
            synchronized(sentMsgList) {
                sentMsgList.forEach {
                    it.localState = MessageStateEnum.MARK_READ.value()
                    list.add(it)
                }
                sentMsgList.clear()
            }
            mView?.updateItemsState(list)
            GlobalScope.launch {
                mMessageDao?.markRead()
            }
        }
    }

    private fun handleFAQ(data: List<FAQBean>?) {
        if (!data.isNullOrEmpty()) {
            // Everything goes into one spannable: a title line, then "n.question;" lines, with the
            // last line having no trailing newline.
            val builder = SpannableStringBuilder("${mView?.getStr(R.string.tips_faq_title)}\n")
            data.forEachIndexed { index, faqBean ->
                val question = faqBean.question
                if (question != null) {
                    // Numbers come from the list index, so a null question is skipped but still
                    // uses its number: questions [A, null, C] give "1.A;\n3.C;".
                    val span = SpannableString("${index + 1}.${question};${if (index == data.size - 1) "" else "\n"}")
                    val len = span.length
                    // When there is no view, the text falls back to blue.
                    span.setSpan(ForegroundColorSpan(mView?.getFAQColor() ?: Color.BLUE), 0, len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    // A click adds the question as a visitor bubble and its answer as an agent
                    // bubble, locally only, without sending or storing either; an empty
                    // answer_read makes the click do nothing.
                    val spanClickListener = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            val answer = faqBean.answer_read
                            if (!answer.isNullOrEmpty()) {
                                val left = MessageEntity().apply {
                                    direction = "to_service"
                                    content = question
                                    avatar = mConfig?.avatar
                                }
                                val right = MessageEntity().apply {
                                    direction = "to_visiter"
                                    content = answer
                                    avatar = mCustomerService?.avatar
                                }
                                mView?.addDataAndScrollEnd(listOf(left, right))
                            }
                        }

                        // Leaves the paint untouched, so no default link color or underline is applied
                        override fun updateDrawState(ds: TextPaint) {
                        }
                    }
                    span.setSpan(spanClickListener, 0, len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    builder.append(span)
                }
            }
            if (builder.isNotEmpty()) {
                // The whole FAQ becomes one FAQ-type entity that carries spannableContent rather
                // than plain content.
                val faqEntity = MessageEntity().apply {
                    this.avatar = mCustomerService?.avatar
                    this.spannableContent = builder
                    this.type = MessageType.FAQ.value()
                    this.direction = "to_visiter"
                }
                mView?.addDataAndScrollEnd(faqEntity)
            }
        }
    }

    private fun getConfig() {
        // The visitor id falls back to BeLive.DEFAULT_VISITOR_ID, and the name and avatar fall
        // back to empty strings.
        mRepository.getConfig(
            BeLive.app_id,
            BeLive.app_secret,
            mVisitorOptions?.visiter_id ?: BeLive.DEFAULT_VISITOR_ID,
            mVisitorOptions?.visiter_name ?: "",
            mVisitorOptions?.avatar ?: "",
            object : BaseCallback<BaseApiBean<ConfigBean>>() {
                override fun onSuccess(call: Call<BaseApiBean<ConfigBean>>, response: BaseApiBean<ConfigBean>) {
                    // Only a code of exactly 0 counts as success; a missing code is an error,
                    // shown with the server's msg or the connect_error string.
                    if (response.code == null || response.code != 0) {
                        mView?.showError(response.msg ?: mView?.getStr(R.string.connect_error))
                    } else {
                        mConfig = response.data
                        val apiDomain = mConfig?.api_domain
                        // Only the first entry of each domain list is used; the API service is
                        // repointed before connection and loadHistory issue their requests.
                        if (apiDomain != null && apiDomain.isNotEmpty()) {
                            Api.updateApiService(apiDomain[0])
                            BeLive.baseApiDomain = apiDomain[0]
                        }
                        val publicDomain = mConfig?.public_domain
                        if (publicDomain != null && publicDomain.isNotEmpty()) {
                            BeLive.basePublicDomain = publicDomain[0]
                        }
                        response.data?.let {
                            // Input is enabled only when online_service is 1; any other value
                            // disables it and shows the no-agent tip.
                            connection(it)
                            handleHasService(
                                it.online_service == 1,
                                (mView?.getStr(R.string.no_cs_online) ?: NO_CS_ONLINE)
                            )
                        }
                        loadHistory()
                        mView?.showContent()
                    }
                }

                override fun onFailure(call: Call<BaseApiBean<ConfigBean>>?, throwable: Throwable) {
                    mView?.showError()
                    Log.e("Belive", throwable.message, throwable)
                }

            })
    }

    /**
     * Used while no agent is assigned. The pending message rides in the callback's arguments and
     * is sent only on SUCCESS, on WAIT or on a network failure, while NO_CUSTOMER_SERVICE_ONLINE
     * and any other code drop it and disable input. Without a loaded config the call does nothing.
     */
    private fun notice(context:Context, content: String?, type: MessageType, uri: Uri?) {
        if (mConfig != null) {
            mRepository.notice(mConfig!!, object : BaseCallback<BaseApiBean<JsonElement>>() {
                override fun onSuccess(call: Call<BaseApiBean<JsonElement>>, response: BaseApiBean<JsonElement>) {
                    when (response.code) {
                        NoticeCodeEnum.SUCCESS.value() -> {
                            handleHasService(true)
                            mCustomerService = CustomGson.INSTANCE.fromJson(response.data, CustomerServiceBean::class.java)
                            // send and handleUploadMsg both post to sendExecutors, and so does the
                            // greeting task below, so the visitor's message bubble is queued ahead
                            // of the agent's greeting.
                            handNoticeCallback(context, content, type, uri)
                            sendExecutors.execute(Runnable {
                                // The greeting reads mCustomerService when the task runs, and is
                                // shown only if the agent bean carries non-empty content; it is
                                // not stored.
                                mCustomerService?.let {
                                    if (it.content != null && it.content!!.isNotEmpty()) {
                                        val entity = MessageEntity().apply {
                                            this.content = it.content!!
                                            direction = "to_visiter"
                                            avatar = it.avatar
                                            service_id = it.service_id
                                        }
                                        mView?.addDataAndScrollEnd(entity)
                                    }
                                }
                            })
                        }
                        // The message still goes out and the server's msg is shown as a tip, but
                        // mCustomerService stays null, so the next message calls notice again.
                        NoticeCodeEnum.WAIT.value() -> {
                            handNoticeCallback(context, content, type, uri)
                            response.msg?.let {
                                mView?.showTips(it)
                            }
                        }
                        NoticeCodeEnum.NO_CUSTOMER_SERVICE_ONLINE.value() -> {
                            handleHasService(false, mView?.getStr(R.string.no_cs_online) ?: NO_CS_ONLINE)
                        }
                        else -> {
                            handleHasService(false, response.msg ?: "error")
                        }
                    }

                }

                // A failed request does not block the visitor: the message is sent anyway.
                override fun onFailure(call: Call<BaseApiBean<JsonElement>>?, throwable: Throwable) {
                    Log.d("Belive", throwable.message, throwable)
                    handNoticeCallback(context, content, type, uri)
                }

            })
        }
    }

    /**
     * A TEXT message with null content, or an IMAGE or VIDEO message with a null uri, does
     * nothing; all other types are ignored.
     */
    internal fun handNoticeCallback(context:Context, content: String?, type: MessageType, uri: Uri?) {
        when (type) {
            MessageType.TEXT -> {
                content?.let {
                    send(it)
                }
            }
            MessageType.IMAGE,MessageType.VIDEO -> {
                uri?.let {
                    handleUploadMsg(context,type, it)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Called after every history outcome: a local page, a remote success or a remote failure.
     */
    internal fun getFAQ() {
        if (!needShowFAQ && mConfig != null) {
            mRepository.getFAQ(mConfig!!, object : BaseCallback<BaseApiBean<List<FAQBean>>>() {
                override fun onSuccess(call: Call<BaseApiBean<List<FAQBean>>>, response: BaseApiBean<List<FAQBean>>) {
                    handleFAQ(response.data)
                    needShowFAQ = true
                }

                override fun onFailure(call: Call<BaseApiBean<List<FAQBean>>>?, throwable: Throwable) {
                    needShowFAQ = true
                }
            })
        }
    }

    /**
     * Reads local pages first while localHasMoreHistory is true and a visitor id is set. The first
     * empty local page switches it to remote pages for good, and every page is inserted at
     * position 0 under its own time header.
     */
    fun loadHistory() {
        if (!hasMoreHistory) return
        // Captured so the local branch advances to exactly one past the page this call asked for.
        val currentPage = nextPage
        // One callback instance serves whichever branch below ends up calling remoteHistory.
        val callback =
            object : BaseCallback<BaseApiBean<PagingBean<MessageEntity>>>() {
                override fun onSuccess(
                    call: Call<BaseApiBean<PagingBean<MessageEntity>>>,
                    response: BaseApiBean<PagingBean<MessageEntity>>
                ) {
                    // The refresh indicator is finished on every response, whatever its code.
                    mView?.finishRefresh()
                    if (response.code != null && response.code == 0) {
                        response.data?.let { page ->
                            val pageList = page.data
                            if (!pageList.isNullOrEmpty()) {
                                // The insert comes before the header is prepended, so the
                                // synthetic time header never reaches the database; the header
                                // takes its time from pageList[0].
                                GlobalScope.launch {
                                    mMessageDao?.insertAll(pageList)
                                    val timestamp = pageList[0].timestamp
                                    val entity = MessageEntity().apply {
                                        content = DateUtils.formatMsgTime(timestamp)
                                        type = MessageType.EXTRA.value()
                                    }
                                    pageList.add(0,entity)
                                    mView?.addData(0,pageList)
                                }
                            }
                            // These lines run at once and do not wait for the coroutine above; a
                            // missing has_more ends paging.
                            hasMoreHistory = page.has_more ?: false
                            mView?.refreshEnable(hasMoreHistory)
                            if (!page.next_item.isNullOrEmpty()) {
                                // The cursor moves to the first next_item's cid, and a null cid
                                // keeps the current one.
                                nextPageCid = page.next_item!![0]?.cid ?: nextPageCid
                            }
                        }
                    } else {
                        response.msg?.let {
                            mView?.showToast(it)
                        }
                    }
                    // The FAQ is requested whatever the response code.
                    getFAQ()
                }

                override fun onFailure(
                    call: Call<BaseApiBean<PagingBean<MessageEntity>>>?,
                    throwable: Throwable
                ) {
                    mView?.finishRefresh()
                    getFAQ()
                }
            }

        // DAO queries run in a coroutine rather than on the calling thread.
        GlobalScope.launch {
            val visitorId = mVisitorOptions?.visiter_id
            if (localHasMoreHistory) {
                // With no visitor id in the options, local history is skipped and
                // localHasMoreHistory stays true.
                if (!visitorId.isNullOrEmpty()) {
                    val list = mMessageDao?.query(nextPage, visitorId)
                    if (!list.isNullOrEmpty()) {
                        list.reverse()
                        mView?.finishRefresh()
                        nextPage = currentPage + 1
                        // list[0], after the reverse, supplies both the cursor for a later remote
                        // page and the header's timestamp.
                        list[0].cid?.let {
                            nextPageCid = it
                        }
                        localHasMoreHistory = true
                        val timestamp = list[0].timestamp
                        val entity = MessageEntity().apply {
                            content = DateUtils.formatMsgTime(timestamp)
                            type = MessageType.EXTRA.value()
                        }
                        list.add(0,entity)
                        mView?.addData(0,list)
                        // Rows still in SENT state join sentMsgList, so the next read signal also
                        // marks these loaded messages as read.
                        list.forEach {
                            if (it.localState == MessageStateEnum.SENT.value()) {
                                sentMsgList.add(it)
                            }
                        }
                        getFAQ()
                    } else {
                        // The cursor moves down by one before the first remote request, for
                        // example from 500 to 499, or from 0 to -1 when no local row set it.
                        nextPageCid = nextPageCid - 1
                        localHasMoreHistory = false
                        remoteHistory(callback)
                    }
                } else {
                    remoteHistory(callback)
                }
            } else {
                remoteHistory(callback)
            }

        }
    }

    /**
     * The request uses the config's visiter_id and business_id, not the visitor options; without a
     * config nothing is requested.
     */
    fun  remoteHistory(callback: BaseCallback<BaseApiBean<PagingBean<MessageEntity>>>) {
        mConfig?.apply {
            mRepository.getHistory(
                visiter_id,
                business_id,
                nextPageCid,
                callback
            )
        }
    }

    /**
     * Shows a SENDING bubble at once and then posts the text; the callbacks find that bubble
     * through entity.cid.
     */
    private fun send(content: String) {
        sendExecutors.execute(Runnable {
            val entity = MessageEntity().apply {
                this.content = content
                this.business_id = mConfig?.business_id
                this.visiter_id = mConfig?.visiter_id
                avatar = mConfig?.avatar
                direction = "to_service"
                type = MessageType.TEXT.value()
                localState = MessageStateEnum.SENDING.value()
                val hashCode = this.hashCode()
                // The placeholder cid is made zero or negative from the object's hash: 12345
                // becomes -12345, and -7 stays -7.
                cid = if (hashCode > 0) {
                    hashCode * -1
                } else {
                    hashCode
                }
                mCustomerService?.let {
                    service_id = it.service_id
                }
            }
            mView?.addDataAndScrollEnd(entity)

            mConfig?.apply {
                mRepository.send(
                    entity.content,
                    entity.service_id,
                    this,
                    MessageType.TEXT.value(),
                    object : BaseCallback<BaseApiBean<String>>() {
                        override fun onSuccess(
                            call: Call<BaseApiBean<String>>,
                            response: BaseApiBean<String>
                        ) {
                            Log.d("Belive", "send success")
                            // Only a code of exactly 0 is accepted; otherwise the bubble is marked
                            // ERROR under its placeholder cid.
                            if (response.code == null || response.code != 0) {
                                mView?.updateItemState(entity.cid, MessageStateEnum.ERROR)
                            } else {
                                // The server's data is parsed as the new cid and assigned to the
                                // entity before the view update, so the SENT update uses the
                                // server cid.
                                sentMsgList.add(entity)
                                entity.cid = response.data?.toInt()
                                GlobalScope.launch {
                                    // State and timestamp are set just before the insert, so the
                                    // stored row carries SENT and the completion time.
                                    entity.localState = MessageStateEnum.SENT.value()
                                    entity.timestamp = System.currentTimeMillis()
                                    mMessageDao?.insertAll(entity)
                                }
                                mView?.updateItemState(entity.cid, MessageStateEnum.SENT)
                            }

                        }

                        override fun onFailure(
                            call: Call<BaseApiBean<String>>?,
                            throwable: Throwable
                        ) {
                            Log.e("Belive", "send failure", throwable)
                            mView?.updateItemState(entity.cid, MessageStateEnum.ERROR)
                        }

                    })
            }
        })
    }

    /**
     * true hides tips and enables input; false shows msg as a tip and disables input.
     */
    internal fun handleHasService(normalService: Boolean, msg: String = "") {
        if (normalService) {
            mView?.hideTips()
            mView?.enableInput(true)
        } else {
            mView?.showTips(msg)
            mView?.enableInput(false)
        }
    }

    fun destroy() {
        // The channel is dropped before the socket closes; shutting down the executors lets queued
        // tasks finish but rejects new ones.
        mPusher?.unsubscribe(mChannelName)
        mPusher?.disconnect()
        sendExecutors.shutdown()
        receiveExecutors.shutdown()
        // Nulling the DAO turns DAO calls in coroutines that have not reached them yet into no-ops
        // before the database is closed.
        mMessageDao = null
        mAppDatabase?.close()
        mAppDatabase = null

    }

    fun onSend(context:Context,content: String?) {
        // Null or empty text is rejected with a toast and never reaches the server.
        if (content.isNullOrEmpty()) {
            mView?.showToast(R.string.content_must_not_empty)
            return
        }
        // With no agent assigned, the text first goes through notice, which decides whether it is
        // sent.
        if (mCustomerService == null) {
            notice(context,content, MessageType.TEXT,null)
        } else {
            send(content)
        }
    }

    fun sendImg(context:Context,uri: Uri) {
        Log.d("Belive", "result uri: $uri")
        // Routed like text: through notice when no agent is assigned, otherwise straight to
        // upload.
        if (mCustomerService == null) {
            notice(context,null, MessageType.IMAGE,uri)
        } else {
            handleUploadMsg(context,MessageType.IMAGE, uri)
        }
    }

    fun sendVideo(context:Context, data: Intent?) {
        // A null intent or a null data uri is ignored.
        data?.data?.let {
            if (mCustomerService == null) {
                notice(context,null, MessageType.VIDEO,it)
            } else {
                handleUploadMsg(context,MessageType.VIDEO, it)
            }

        }

    }

    /**
     * The entity's content holds the uri string written by handleUploadMsg, which is parsed back
     * into a file here; retrySend reuses this path. Without a config nothing is uploaded.
     */
    private fun upload(context:Context, msg: MessageEntity) {
        mConfig?.let {
            val uri = Uri.parse(msg.content.toString())
            val file = FileUtils.getFileFromUri(context,uri)
            mRepository.sendAssets(context,it,msg,file,msg.type,object: BaseCallback<BaseApiBean<String>>() {
                // Throttle state belongs to each upload; since it starts at 0, the first progress
                // callback always reaches the view.
                private var lastRefreshProgressTime = 0L
                private val REFRESH_INTERVAL = 1000L

                override fun onSuccess(call: Call<BaseApiBean<String>>, response: BaseApiBean<String>) {
                    Log.d("Belive", "upload ${msg.type} success")
                    if (response.code == null || response.code != 0) {
                        mView?.updateItemState(msg.cid, MessageStateEnum.ERROR)
                    } else {
                        // Same acknowledgement as send, except that the view is updated before the
                        // database coroutine sets the state and timestamp.
                        sentMsgList.add(msg)
                        msg.cid = response.data?.toInt()
                        mView?.updateItemState(msg.cid, MessageStateEnum.SENT)
                        GlobalScope.launch {
                            msg.localState = MessageStateEnum.SENT.value()
                            msg.timestamp = System.currentTimeMillis()
                            mMessageDao?.insertAll(msg)
                        }
                    }
                }

                override fun onFailure(call: Call<BaseApiBean<String>>?, throwable: Throwable) {
                    Log.e("Belive", throwable.message, throwable)
                    mView?.updateItemState(msg.cid, MessageStateEnum.ERROR)
                }

                override fun onProgress(total: Long, written: Long) {
                    // For example, 256 of 1024 bytes gives 0.25 and therefore 25.
                    val progress = written.toFloat() / total
                    val percent = (progress * 100).toInt()
                    //循环太快会导致一直刷屏了
                    val now = System.currentTimeMillis()
                    // With callbacks at t, t+400 ms and t+1000 ms, only the first and the third
                    // update the view.
                    if (now - lastRefreshProgressTime >= REFRESH_INTERVAL) {
                        mView?.updateItemProgress(msg.cid,percent)
                        lastRefreshProgressTime = now
                    }
                    Log.d("Belive", "upload progress: $percent")
                }

            })
        }
    }

    private fun handleUploadMsg(context:Context,type:MessageType, uri: Uri) {
        // Runs on sendExecutors, so media bubbles keep their order among queued text sends;
        // nothing happens without a config.
        sendExecutors.execute(Runnable {
            mConfig?.let {
                val entity = MessageEntity().apply {
                    val hashCode = this.hashCode()
                    cid = if (hashCode > 0) {
                        hashCode * -1
                    } else {
                        hashCode
                    }
                    visiter_id = mConfig?.visiter_id
                    avatar = mConfig?.avatar
                    mCustomerService?.let {
                        service_id = it.service_id
                    }
                    direction = "to_service"
                    // The uri is kept as content, and upload and retrySend later parse it back
                    // into a file.
                    content = uri.toString()
                    this.type = type.value()
                    localState = MessageStateEnum.SENDING.value()
                    progress = 0
                }
                mView?.addDataAndScrollEnd(entity)
                upload(context,entity)
            }
        })
    }

    /**
     * Typing text is forwarded only when a config is loaded and an assigned agent has a
     * service_id; otherwise it is dropped.
     */
    fun typing(content: String) {
        mConfig?.let {
            mCustomerService?.service_id?.let { service_id ->
                mRepository.typing(content, it, service_id)
            }
        }
    }

    /**
     * Resends the same entity under its current cid and the service_id stored on it. TEXT goes
     * back through the send API, IMAGE and VIDEO re-upload only when a context is given, and other
     * types are ignored.
     */
    fun retrySend(context:Context?,msg: MessageEntity) {
        mConfig?.let {
            if (msg.type == MessageType.TEXT.value()) {
                mRepository.send(
                    msg.content,
                    msg.service_id,
                    mConfig!!,
                    MessageType.TEXT.value(),
                    object : BaseCallback<BaseApiBean<String>>() {
                        override fun onSuccess(call: Call<BaseApiBean<String>>, response: BaseApiBean<String>) {
                            Log.d("Belive", "send success")
                            if (response.code == null || response.code != 0) {
                                mView?.updateItemState(msg.cid, MessageStateEnum.ERROR)
                            } else {
                                // On success the entity joins sentMsgList, takes the server cid
                                // and is stored as SENT, as in send.
                                sentMsgList.add(msg)
                                msg.cid = response.data?.toInt()
                                mView?.updateItemState(msg.cid, MessageStateEnum.SENT)
                                GlobalScope.launch {
                                    msg.localState = MessageStateEnum.SENT.value()
                                    msg.timestamp = System.currentTimeMillis()
                                    mMessageDao?.insertAll(msg)
                                }
                            }
                        }

                        override fun onFailure(call: Call<BaseApiBean<String>>?, throwable: Throwable) {
                            Log.e("Belive", "send failure", throwable)
                            mView?.updateItemState(msg.cid, MessageStateEnum.ERROR)

                        }

                    })
            } else if (msg.type == MessageType.IMAGE.value() || msg.type == MessageType.VIDEO.value()){
                if (context != null) {
                    upload(context,msg)
                }
            }
        }

    }
}
