/*
 * Adapts a list of chat messages to RecyclerView rows, with one row kind for centered tip text
 * (EXTRA) and one inflated bubble layout for every other type. Rows live in mDataList in display
 * order, and each mutator changes that list and then sends the matching notify call. Updates that
 * address a message by cid find its row by scanning backward from the end through indexByCid.
 * setUIOptions must run before any bubble row is created or bound, and setActivity supplies the
 * window width and the Activity used for previews and dialogs. Binding picks the side from the
 * message direction, fills the content by type, then showMsgState draws and places the send-state
 * icon.
 */
package com.selreria.cssdk.main

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.selreria.cssdk.BeLive
import com.selreria.cssdk.R
import com.selreria.cssdk.bean.MessageEntity
import com.selreria.cssdk.bean.MessageStateEnum
import com.selreria.cssdk.bean.MessageType
import com.selreria.cssdk.bean.UIOptions
import com.selreria.cssdk.component.ImageLoader
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.selreria.cssdk.ui.MessageStateView
import com.selreria.cssdk.utils.EmojiHelper

class MessageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Index equals adapter position, so every change here is followed by a notify call for the
     * same positions.
     */
    private val mDataList = ArrayList<MessageEntity>()
    /**
     * Set only when a bubble row is created; until then every mContext?.let block in binding is
     * skipped, leaving text, avatars and images unloaded.
     */
    private var mContext: Context? = null
    private var mPresenter: Presenter? = null
    private var mActivity: Activity? = null
    /**
     * lateinit, so creating or binding a non-EXTRA row before setUIOptions throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mUiOptions: UIOptions
    /**
     * Stays 0 until setActivity finds a display; while 0, image width is not capped.
     */
    private var windowWidth = 0

    fun setPresenter(presenter: Presenter) {
        mPresenter = presenter
    }

    fun setActivity(activity: Activity) {
        mActivity = activity
        // A fresh DisplayMetrics reports width 0, so if the window manager or display is null,
        // windowWidth ends up 0.
        val metrics = DisplayMetrics()
        val windowManager = activity.windowManager
        if (windowManager != null) {
            val display = windowManager.defaultDisplay
            display?.getMetrics(metrics)
        }
        // Read only in onCreateViewHolder, so holders created before this call keep uncapped
        // images.
        windowWidth = metrics.widthPixels
    }

    fun setUIOptions(uiOptions: UIOptions) {
        mUiOptions = uiOptions
    }

    fun addData(data: MessageEntity) {
        // Taken before add, so it equals the index of the new last row.
        val pos = mDataList.size
        mDataList.add(data)
        notifyItemInserted(pos)
    }

    fun addData(msgList: List<MessageEntity>) {
        addData(mDataList.size, msgList)
    }

    fun addData(index: Int, msgList: List<MessageEntity>) {
        // index must lie in 0..size or addAll throws IndexOutOfBoundsException; the whole batch is
        // announced as one contiguous range.
        mDataList.addAll(index, msgList)
        notifyItemRangeInserted(index, msgList.size)
    }

    fun remove(cid: Int?) {
        // Scanning from the end means that when several rows share a cid, only the last one is
        // removed; an unknown cid gives -1 and nothing changes.
        val pos = indexByCid(cid)
        if (mDataList.size > 0 && pos >= 0) {
            mDataList.removeAt(pos)
            notifyItemRemoved(pos)
        }
    }

    fun clear() {
        mDataList.clear()
        // Every position is gone, so no range notification would fit.
        notifyDataSetChanged()
    }

    fun updateProgress(cid: Int?, progress: Int) {
        val pos = indexByCid(cid)
        if (mDataList.size > 0 && pos >= 0) {
            val message = mDataList[pos]
            // The value only becomes visible as tvProgress text while the row is an own message in
            // SENDING state.
            message.progress = progress
            notifyItemChanged(pos)
        }
    }

    fun updateItemState(cid: Int?, state: MessageStateEnum) {
        val pos = indexByCid(cid)
        if (mDataList.size > 0 && pos >= 0) {
            val message = mDataList[pos]
            // Stores the enum's numeric value, which showMsgState compares against the other
            // MessageStateEnum values.
            message.localState = state.value()
            notifyItemChanged(pos)
        }
    }

    //更新消息状态
    fun updateItemsState(data: List<MessageEntity>) {
        val msgList = data.reversed()
        // The first search begins at the last row; with an empty list it is 0, and indexByCid then
        // returns -1.
        var startPos = if (mDataList.size > 0) mDataList.size - 1 else 0
        msgList.forEach {
            // Each match becomes the start of the next backward search, so the entries in data
            // must follow adapter order. For example, with rows holding cids [1,2,3,4] and data
            // [2,4], the reversed list [4,2] finds 4 at index 3 and then searches 3 down to 0 for
            // 2. After a miss the position is kept, so the next search starts from the last match.
            val pos = indexByCid(it.cid, startPos)
            // A miss returns -1 and is skipped, so unknown cids in data are ignored.
            if (mDataList.size > pos && pos >= 0) {
                startPos = pos
                val message = mDataList[startPos]
                message.localState = it.localState
                notifyItemChanged(startPos)
            }
        }
    }

    /**
     * Walks from down toward to, both inclusive, and returns the first matching index, which is
     * the highest one in range. Example: with cids [5,7,5], a search for 5 returns 2. An empty
     * list or down below to returns -1. down must be under size, or the list lookup throws.
     */
    private fun indexByCid(
        cid: Int?,
        down: Int = if (mDataList.size > 0) mDataList.size - 1 else 0,
        to: Int = 0
    ): Int {
        var index = down
        if (mDataList.size > 0 && index >= to) {
            while (true) {
                if (cid == mDataList[index].cid) {
                    return index
                }
                // Checked before decrementing so the loop ends exactly at to and never reads below
                // it.
                if (index == to) {
                    break
                }
                index -= 1
            }
        }
        return -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val holder: RecyclerView.ViewHolder
        // Tip rows are built in code as a centered 12sp TextView spanning the row, with no
        // inflated layout.
        if (viewType == MessageType.EXTRA.value()) {
            val textView = TextView(context)
            textView.setTextColor(context.resources.getColor(R.color.colorFontTips))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
            textView.setLayoutParams(
                RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
            textView.setGravity(Gravity.CENTER)
            holder = ExtraViewHolder(textView)
        } else {
            mContext = parent.context
            val view = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false)
            val ivImg = view.findViewById<ImageView>(R.id.ivImg)
            // Caps images at a third of the window, for example 1080 px wide gives at most 360 px.
            if (windowWidth > 0) {
                ivImg.setMaxWidth(windowWidth / 3)
            }

            // State icons are set once per holder here, not on each bind.
            mUiOptions.loadingDrawable?.let {
                view.findViewById<MessageStateView>(R.id.msgStateView)
                    .setLoadingIcon(it)
            }
            mUiOptions.errorDrawable?.let {
                view.findViewById<MessageStateView>(R.id.msgStateView)
                    .setErrorIcon(it)
            }

            holder = MessageViewHolder(view)
        }

        return holder
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun getItemViewType(position: Int): Int {
        // The message's own type value is the view type, so EXTRA rows and bubble rows are never
        // given each other's holders.
        return mDataList[position].type
    }

    /**
     * Holders are reused across message types, so every branch below sets the visibility of flMsg,
     * cvImg and ivPlay again.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == MessageType.EXTRA.value()) {
            val extraHolder = holder as ExtraViewHolder
            (extraHolder.itemView as TextView).setText(mDataList[position].spannableContent)
        } else {
            val msgHolder = holder as MessageViewHolder
            val message = mDataList[position]
            Log.d("Belive", "onBindViewHolder spannableContent: ${message.spannableContent}")
            // 是否是用户方
            val isSend = message.direction.equals("to_service", false)
            if (isSend) {
                mUiOptions.sendFontColor?.toInt()?.let {
                    holder.itemView.findViewById<TextView>(R.id.tvMsg).setTextColor(it)
                }
                mContext?.let {
                    // Own avatars are loaded from the stored value as given, with an empty string
                    // when it is null, and ic_visitor as the placeholder.
                    ImageLoader.loadCircleCrop(
                        it, message.avatar ?: "",
                        holder.itemView.findViewById(R.id.ivAvatar),
                        R.mipmap.ic_visitor
                    )
                }
                // Mirroring the row layout puts own messages on the opposite side from received
                // ones without a second layout.
                holder.itemView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
                val flMsg = holder.itemView.findViewById<FrameLayout>(R.id.flMsg)
                // newDrawable from the constant state gives each row its own drawable instance; a
                // null bubble option clears the background.
                flMsg.background = mUiOptions.sendBubbleDrawable?.constantState?.newDrawable(
                    mContext?.resources
                )
            } else {
                mUiOptions.receiveFontColor?.toInt()?.let {
                    holder.itemView.findViewById<TextView>(R.id.tvMsg).setTextColor(it)
                }
                mContext?.let {
                    // Received avatars are treated as paths under baseApiDomain, for example
                    // avatar a.png becomes baseApiDomain/a.png.
                    ImageLoader.loadCircleCrop(
                        it,
                        BeLive.baseApiDomain + "/" + message.avatar,
                        holder.itemView.findViewById(R.id.ivAvatar),
                        R.mipmap.ic_cs
                    )
                }
                holder.itemView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
                val flMsg = holder.itemView.findViewById<FrameLayout>(R.id.flMsg)
                flMsg.background = mUiOptions.receiveBubbleDrawable?.constantState?.newDrawable(
                    mContext?.resources
                )
            }
            val msgType = message.type
            // FAQ shares the text bubble and differs only in the line-spacing dimension chosen
            // below.
            if (msgType == MessageType.TEXT.value() || msgType == MessageType.FAQ.value()) {
                mContext?.let {
                    holder.itemView.findViewById<TextView>(R.id.tvMsg)
                        .setText(EmojiHelper.parse(message.spannableContent, it))
                    // Cancels any image load left on a recycled ivImg so a late result cannot
                    // appear in a text row.
                    ImageLoader.clear(it, holder.itemView.findViewById(R.id.ivImg))
                    val lineSpacingExtra =
                        if (MessageType.FAQ.value() == message.type)
                            it.resources.getDimension(R.dimen.dimen_item_message_faq_line_Spacing_extra)
                        else
                            it.resources.getDimension(R.dimen.dimen_item_message_line_Spacing_extra)
                    holder.itemView.findViewById<TextView>(R.id.tvMsg)
                        .setLineSpacing(lineSpacingExtra, 1f)
                }
                // A transparent highlight hides the selection tint on tapped links, and
                // LinkMovementMethod is what makes spans in the text clickable.
                holder.itemView.findViewById<TextView>(R.id.tvMsg).setHighlightColor(0)
                holder.itemView.findViewById<TextView>(R.id.tvMsg)
                    .setMovementMethod(LinkMovementMethod())
                holder.itemView.findViewById<FrameLayout>(R.id.flMsg).visibility = View.VISIBLE
                holder.itemView.findViewById<CardView>(R.id.cvImg).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.ivPlay).visibility = View.GONE
            } else if (msgType == MessageType.IMAGE.value()) {
                // The click is cleared before loading and set again only in onResourceReady, so a
                // preview can open only once the image has loaded.
                holder.itemView.findViewById<ImageView>(R.id.ivImg).setOnClickListener(null)
                mContext?.let {
                    ImageLoader.loadMsgImgOnList(
                        it, message.spannableContent.toString(),
                        holder.itemView.findViewById(R.id.ivImg),
                        object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                holder.itemView.findViewById<ImageView>(R.id.ivImg)
                                    .setOnClickListener(null)
                                // Returning false lets Glide go on to handle the failure on the
                                // target.
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                holder.itemView.findViewById<ImageView>(R.id.ivImg)
                                    .setOnClickListener(View.OnClickListener {
                                        mActivity?.let {
                                            PrePictureActivity.startPrePictureActivity(
                                                it,
                                                message.spannableContent.toString()
                                            )
                                        }
                                    })
                                // Returning false lets Glide still place the drawable into ivImg.
                                return false
                            }

                        })
                }
                holder.itemView.findViewById<ImageView>(R.id.ivPlay).visibility = View.GONE
                holder.itemView.findViewById<FrameLayout>(R.id.flMsg).visibility = View.GONE
                holder.itemView.findViewById<CardView>(R.id.cvImg).visibility = View.VISIBLE
            } else if (msgType == MessageType.VIDEO.value()) {
                // Same scheme as images: no click until the first frame loads, and a failed load
                // also hides the play icon.
                holder.itemView.findViewById<ImageView>(R.id.ivImg).setOnClickListener(null)
                mContext?.let { context ->
                    ImageLoader.loadVideoFrameOnList(
                        context, message.spannableContent.toString(),
                        holder.itemView.findViewById(R.id.ivImg),
                        object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                holder.itemView.findViewById<ImageView>(R.id.ivPlay).visibility =
                                    View.GONE
                                holder.itemView.findViewById<ImageView>(R.id.ivImg)
                                    .setOnClickListener(null)
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                holder.itemView.findViewById<ImageView>(R.id.ivImg)
                                    .setOnClickListener(View.OnClickListener {
                                        var videoPath = message.spannableContent.toString()
                                        // A path without a scheme is treated as relative, for
                                        // example v/1.mp4 becomes basePublicDomain/v/1.mp4, while
                                        // a full https URL is kept.
                                        if (Uri.parse(videoPath)?.scheme.isNullOrEmpty()) {
                                            videoPath =
                                                BeLive.basePublicDomain + "/${message.spannableContent}"
                                        }
                                        PlayerActivity.startActivity(context, videoPath)
                                    })
                                return false
                            }
                        }
                    )
                }
                // The play icon stays hidden while an own video is still sending.
                holder.itemView.findViewById<ImageView>(R.id.ivPlay).visibility =
                    if (message.localState == MessageStateEnum.SENDING.value() && isSend)
                        View.GONE else View.VISIBLE
                holder.itemView.findViewById<FrameLayout>(R.id.flMsg).visibility = View.GONE
                holder.itemView.findViewById<CardView>(R.id.cvImg).visibility = View.VISIBLE
            }
            showMsgState(isSend, message, msgHolder)
            val tvPro = holder.itemView.findViewById<TextView>(R.id.tvProgress)
            // Shown only for own messages in SENDING state; for example, progress 42 is displayed
            // as 42%.
            tvPro.visibility =
                if (message.localState != null
                    && message.localState == MessageStateEnum.SENDING.value() && isSend
                ) View.VISIBLE
                else View.GONE
            if (tvPro.visibility == View.VISIBLE) {
                tvPro.setText("${message.progress}%")
            }
        }
    }

    /**
     * 显示消息状态
     */
    private fun showMsgState(isSend: Boolean, msg: MessageEntity, holder: MessageViewHolder) {
        // Received messages never show a state icon; for own messages an unknown state hides it as
        // well.
        val msgStateView = holder.itemView.findViewById<MessageStateView>(R.id.msgStateView)
        if (isSend) {
            //显示消息状态
            msgStateView.visibility = View.VISIBLE
            if (msg.localState != null
                && msg.localState == MessageStateEnum.SENDING.value()
            ) {
                msgStateView.showSending()
            } else if (msg.localState != null
                && msg.localState == MessageStateEnum.SENT.value()
            ) {
                msgStateView.showSent()
            } else if (msg.localState != null
                && msg.localState == MessageStateEnum.MARK_READ.value()
            ) {
                msgStateView.showMarkRead()
            } else if (msg.localState != null
                && msg.localState == MessageStateEnum.ERROR.value()
            ) {
                msgStateView.showError()
                // The listener is attached only in the error state and offers a two-button dialog
                // to wait or retry.
                msgStateView.setOnStateClickListener(object : MessageStateView.OnStateClickListener {
                    override fun onErrorClick(v: View) {
                        mActivity?.let {
                            // Declared before the buttons so their click lambdas can dismiss the
                            // dialog, which is assigned from show() afterwards.
                            var dialog: AlertDialog? = null
                            val view = LayoutInflater.from(it).inflate(R.layout.dialog_custom, null)
                            view.findViewById<TextView>(R.id.tvMsg).text =
                                it.getString(R.string.msg_send_failed)
                            val btn1 = view.findViewById<TextView>(R.id.tvLeft)
                            val btn2 = view.findViewById<TextView>(R.id.tvRight)
                            btn1.text = it.getString(R.string.wait)
                            btn2.text = it.getString(R.string.retry_send)
                            btn1.setOnClickListener { dialog?.dismiss() }
                            btn2.setOnClickListener {
                                dialog?.dismiss()
                                mPresenter?.let { pre ->
                                    msgStateView.showSending()
                                    pre.retrySend(mContext, msg)
                                }
                            }
                            dialog =
                                AlertDialog.Builder(it, R.style.CustomDialog)
                                    .setCancelable(false)
                                    .setView(view)
                                    .show()
                        }
                    }
                })
            } else {
                msgStateView.visibility = View.GONE
            }
        } else {
            msgStateView.visibility = View.GONE
        }
        //重置消息状态view 位置
        val refId =
            if (msg.type == MessageType.TEXT.value()) holder.itemView.findViewById<FrameLayout>(R.id.flMsg).id
            else holder.itemView.findViewById<CardView>(R.id.cvImg).id
        // The icon is re-anchored on every bind because holders are reused: TEXT rows attach it to
        // flMsg, and all other types attach it to cvImg.
        val cps = holder.itemView.findViewById<MessageStateView>(R.id.msgStateView).layoutParams as ConstraintLayout.LayoutParams
        cps.topToTop = refId
        cps.bottomToBottom = refId
        cps.startToEnd = refId
        // Assigning the params back is what makes the view apply the new constraints.
        holder.itemView.findViewById<MessageStateView>(R.id.msgStateView).layoutParams = cps
    }

    /**
     * Neither holder caches child views, so binding looks each one up again with findViewById.
     */
    class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class ExtraViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
