/*
 * Hosts the chat screen: a message list, a text box with an emoji panel, and pickers for camera
 * photo, video and gallery image. It implements IView, so the Presenter drives the list, page
 * state, tips and toasts through it. Sends, typing, refreshes, retries and chosen media flow back
 * into the Presenter. Options arrive as Parcelables in the arguments and are merged with resource
 * defaults in onCreate; onActivityCreated then links adapter, presenter and view before calling
 * init. Camera and storage actions pass through a permission check, a system activity and
 * onActivityResult before reaching the Presenter.
 */
package com.selreria.cssdk.main

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.selreria.cssdk.R
import com.selreria.cssdk.bean.EmojiBean
import com.selreria.cssdk.bean.MessageEntity
import com.selreria.cssdk.bean.MessageStateEnum
import com.selreria.cssdk.bean.UIOptions
import com.selreria.cssdk.bean.VisitorOptions
import com.selreria.cssdk.component.ImageLoader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.selreria.cssdk.ui.CustomRefreshHeader
import com.selreria.cssdk.ui.PageStateView
import com.selreria.cssdk.utils.EmojiHelper

import kotlinx.android.synthetic.main.fragment_message.*

private const val ARG_UI_OPTIONS = "arg_ui_options"
/**
 * newInstance and onCreate write and read the options under literal strings equal to these values,
 * so the literals and the constants have to stay the same.
 */
private const val ARG_VISITOR_OPTIONS = "arg_visitor_options"
/**
 * Key for saving mCapturedImageURI, because onActivityResult for a photo needs that URI even if
 * this fragment was recreated while the camera was open.
 */
private const val STATE_CAPTURED_IMAGE_URI = "state_captured_image_uri"

class MessageFragment : Fragment(), IView, View.OnClickListener {

    companion object {
        /**
         * Either option may be null. onCreate then uses resource defaults for every UI option, and
         * the presenter gets a null VisitorOptions.
         */
        @JvmStatic
        fun newInstance(uiOptions: UIOptions?, visitorOptions: VisitorOptions?): MessageFragment {
            val messageFragment = MessageFragment()
            val bundle = Bundle()
            bundle.putParcelable("arg_ui_options", uiOptions)
            bundle.putParcelable("arg_visitor_options", visitorOptions)
            messageFragment.arguments = bundle
            return messageFragment
        }
    }

    /**
     * Request codes matched in onActivityResult and onRequestPermissionsResult. Picture and video
     * have separate camera-permission codes, so a grant resumes the action the user tapped.
     */
    private val REQUEST_CODE_FILE_CHOOSER = 100
    private val REQUEST_IMAGE_CAPTURE = 1
    private val REQUEST_VIDEO_CAPTURE = 2
    private val REQUEST_CODE_CAMERA_PERMISSION_BY_PICTURE = 3
    private val REQUEST_CODE_CAMERA_PERMISSION_BY_VIDEO = 4 //相机
    private val REQUEST_CODE_EXTERNAL_STORAGE_PERMISSION = 5 // 文件
    /**
     * Last visible window height in pixels seen by onGlobalLayoutListener; 0 means no layout has
     * been measured yet.
     */
    private var rootViewVisibleHeight = 0
    /**
     * Target for the camera photo, created in takePicture; the photo result is read from here, not
     * from the result intent.
     */
    private var mCapturedImageURI: Uri? = null
    private var mBottomSheetDialog: BottomSheetDialog? = null
    private var mVisitorOptions: VisitorOptions? = null
    /**
     * Filled in onCreate and handed to the adapter; the fragment itself reads backgroundColor and
     * faqFontColor from it.
     */
    private val mUIOptions = UIOptions()
    private val mAdapter = MessageAdapter()
    private var mPresenter: Presenter = Presenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the pending photo URI after recreation, so a capture started before it can
        // still be sent.
        savedInstanceState?.getParcelable<Uri>(STATE_CAPTURED_IMAGE_URI)?.let {
            mCapturedImageURI = it
        }
        context?.let {
            // ImageLoader is initialised here, before any list item or preview can load images.
            ImageLoader.init(it)
        }
        arguments?.let { bundle ->
            val uiOptions: UIOptions? = bundle.getParcelable("arg_ui_options")
            val resources = context?.resources
            // Each non-null field from the caller wins, and each null one falls back to its
            // resource. A caller setting only sendFontColor still gets the default background,
            // bubbles and drawables.
            uiOptions?.let {
                mUIOptions.backgroundColor =
                    it.backgroundColor ?: resources?.getColor(R.color.colorBackground)
                mUIOptions.faqFontColor =
                    it.faqFontColor ?: resources?.getColor(R.color.colorFontHighlight)
                mUIOptions.sendFontColor =
                    it.sendFontColor ?: resources?.getColor(R.color.colorSendMsg)
                mUIOptions.receiveFontColor =
                    it.receiveFontColor ?: resources?.getColor(R.color.colorReceiveMsg)
                mUIOptions.loadingDrawable =
                    it.loadingDrawable
                        ?: resources?.getDrawable(R.mipmap.belive_img_progress)
                mUIOptions.errorDrawable =
                    it.errorDrawable ?: resources?.getDrawable(R.mipmap.ic_error)
                mUIOptions.sendBubbleDrawable =
                    it.sendBubbleDrawable ?: resources?.getDrawable(R.drawable.belive_img_send_bg)
                mUIOptions.receiveBubbleDrawable =
                    it.receiveBubbleDrawable
                        ?: resources?.getDrawable(R.drawable.belive_img_receive_bg)
            } ?: let {
                // No UI options were passed, so every field takes its resource default.
                mUIOptions.backgroundColor = resources?.getColor(R.color.colorBackground)
                mUIOptions.faqFontColor = resources?.getColor(R.color.colorFontHighlight)
                mUIOptions.sendFontColor = resources?.getColor(R.color.colorSendMsg)
                mUIOptions.receiveFontColor = resources?.getColor(R.color.colorReceiveMsg)
                mUIOptions.loadingDrawable = resources?.getDrawable(R.mipmap.belive_img_progress)
                mUIOptions.errorDrawable = resources?.getDrawable(R.mipmap.ic_error)
                mUIOptions.sendBubbleDrawable = resources?.getDrawable(R.drawable.belive_img_send_bg)
                mUIOptions.receiveBubbleDrawable =
                    resources?.getDrawable(R.drawable.belive_img_receive_bg)
            }
            mVisitorOptions = bundle.getParcelable("arg_visitor_options")
        }
        // This call also runs when there are no arguments, leaving the adapter with an options
        // object whose fields were not filled here.
        mAdapter.setUIOptions(mUIOptions)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(STATE_CAPTURED_IMAGE_URI, mCapturedImageURI)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_message, container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView: RecyclerView = recyclerView
        recyclerView.setHasFixedSize(true)
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.run {
            // Change animations are off so frequent progress and state updates redraw items in
            // place instead of cross-fading each time.
            supportsChangeAnimations = false
        }
        val linearLayoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = linearLayoutManager
        // Only the first item gets spacing above it, and every item gets spacing below. This gives
        // one equal gap at the top, between items and at the bottom; without a context the spacing
        // is 0.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(view)
                val itemSpacing = context?.resources?.getDimensionPixelOffset(R.dimen.divider)?:0
                if (position == 0) outRect.top = itemSpacing
                outRect.bottom = itemSpacing
            }
        })
        recyclerView.adapter = mAdapter
        ivEmoji.setOnClickListener(this)
        ivPickImg.setOnClickListener(this)
        editText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // On the keyboard's send action, the text goes to the presenter, the keyboard and
                // emoji panel close, and the box is emptied. Returning false still lets the
                // default action handling run.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    context?.let { context ->
                        mPresenter.onSend(context, editText.text.toString())
                    }
                    hideKeyboard()
                    editText.setText("")
                }
                return false
            }

        })
        editText.addTextChangedListener(object : TextWatcher {
            // Length before each edit, so afterTextChanged can tell a deletion from an insertion.
            var beforeLength = 0
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                beforeLength = s?.length ?: 0
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Every change is reported as typing, including the empty text left after a send
                // clears the box.
                mPresenter.typing(s.toString())
                // On deletion, remove a whole emoji key whose closing ']' was just deleted
                if (beforeLength - (s?.length ?: 0) > 0) {
                    editText.text?.let { editable ->
                        if (editable.isNotEmpty()) {
                            val srcStr = editable.toString()
                            // Example: with "hi[ab]" and its ']' deleted, the text "hi[ab" has its
                            // last '[' at 2 and the rebuilt key is "[ab]". If that key is in the
                            // map, the text becomes "hi" with the cursor at 2. Only the last '['
                            // is looked at.
                            var startIndex = srcStr.lastIndexOf('[')
                            if (startIndex >= 0) {
                                val lastKey =
                                    (editable.subSequence(startIndex, editable.length)).toString() + "]"
                                if (EmojiHelper.emojiHashMap.containsKey(lastKey)) {
                                    // setText runs this watcher again as another deletion, so the
                                    // same check is applied to the shortened text.
                                    editText.setText(editable.subSequence(0, startIndex).toString())
                                    editText.setSelection(startIndex)
                                }
                            }
                        }
                    }
                }
            }
        })
        // Listens on the activity's decor view to detect the soft keyboard; the listener is
        // removed in onDestroyView because that window outlives this fragment's views.
        activity?.window?.decorView?.viewTreeObserver?.addOnGlobalLayoutListener(onGlobalLayoutListener)
        initEmoji()
        mUIOptions.backgroundColor?.let {
            clRoot.setBackgroundColor(it)
        }
        pageStateView.setOnListener(object : PageStateView.OnListener {
            override fun onRetry() {
                // Retry from the error page repeats the presenter's initial load.
                mPresenter.init()
            }
        })
        context?.let { refreshLayout.setRefreshHeader(CustomRefreshHeader(it)) }
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                Log.d("Belive", "onRefresh")
                // Pull to refresh asks the presenter for older history; finishRefresh is the IView
                // call that stops the spinner.
                mPresenter.loadHistory()
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter gets the activity and presenter, and the presenter gets this view and the
        // visitor options, all before init is called.
        activity?.let {
            mAdapter.setActivity(it)
        }
        mAdapter.setPresenter(mPresenter)
        mPresenter.setView(this)
        mPresenter.setVisitorOptions(mVisitorOptions)
        mPresenter.init()
    }

    override fun onDestroyView() {
        // The keyboard listener is removed here because it was added to the activity window, which
        // stays alive after this view is destroyed.
        mPresenter.destroy()
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(
            onGlobalLayoutListener
        )
        super.onDestroyView()
    }

    /**
     * A drop of more than 200 px in the visible window height counts as the keyboard opening and
     * hides the emoji panel. A rise of more than 200 px counts as it closing.
     */
    private val onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val rect = Rect()
        activity?.window?.decorView?.getWindowVisibleDisplayFrame(rect)
        val height = rect.height()
        if (rootViewVisibleHeight == 0) {
            rootViewVisibleHeight = height
        } else {
            // Example: 2000 is stored first. A layout at 1300 is 700 lower, so the panel hides and
            // 1300 is stored; back at 2000 it is 700 higher and 2000 is stored. Changes of 200 px
            // or less keep the old value.
            if (rootViewVisibleHeight == height) {
                return@OnGlobalLayoutListener
            }
            if (rootViewVisibleHeight - height > 200) { //弹出键盘
                rootViewVisibleHeight = height
                rvEmoji?.visibility = View.GONE
            } else if (height - rootViewVisibleHeight > 200) { //收起键盘
                rootViewVisibleHeight = height
            }
        }
    }

    private fun takePicture() {
        // Inserts a MediaStore image row titled with the current time plus ".jpg". The camera is
        // told to write into it through EXTRA_OUTPUT, so the photo lands at mCapturedImageURI.
        val values = ContentValues()
        val string = System.currentTimeMillis().toString()
        values.put(MediaStore.Images.Media.TITLE, string + ".jpg")
        mCapturedImageURI = activity?.contentResolver?.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            values
        )
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI)
        startActivityForResult(intent, REQUEST_IMAGE_CAPTURE)
    }

    private fun takeVideo() {
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
        // Recording is capped at 18 * 1024 * 1024 = 18,874,368 bytes and 60 seconds; the recorded
        // video comes back in the result intent.
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 18 * 1024 * 1024L)
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60)
        startActivityForResult(intent, REQUEST_VIDEO_CAPTURE)
    }

    private fun takeFile() {
        // The chooser offers only openable image content; the picked URI comes back as the result
        // intent's data.
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        startActivityForResult(
            Intent.createChooser(i, "file Chooser"),
            REQUEST_CODE_FILE_CHOOSER
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Both camera buttons close the sheet first. They then request CAMERA with a code that
            // separates picture from video, or start the capture at once if permission is already
            // granted. Nothing happens without a context.
            R.id.tvTakePicture, R.id.tvTakeVideo -> {
                mBottomSheetDialog?.dismiss()
                context?.let {
                    if (ContextCompat.checkSelfPermission(
                            it,
                            Manifest.permission.CAMERA
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        requestPermissions(
                            arrayOf(Manifest.permission.CAMERA),
                            if (v.id == R.id.tvTakePicture) REQUEST_CODE_CAMERA_PERMISSION_BY_PICTURE else REQUEST_CODE_CAMERA_PERMISSION_BY_VIDEO
                        )
                    } else {
                        if (v.id == R.id.tvTakePicture) takePicture() else takeVideo()
                    }
                }
            }
            R.id.tvTakeFile -> {
                mBottomSheetDialog?.dismiss()
                takeFile()
            }
            R.id.ivPickImg -> {
                // With no context the check yields null, which is not PERMISSION_GRANTED, so
                // permissions are requested; once they are granted the source sheet opens.
                if (context?.let {
                        ContextCompat.checkSelfPermission(
                            it,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    } != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                        arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ),
                        REQUEST_CODE_EXTERNAL_STORAGE_PERMISSION
                    )
                } else {
                    showPickDialog()
                }
            }
            R.id.ivEmoji -> {
                // Opening the panel first calls hideKeyboard, which also sets the panel to GONE.
                // The VISIBLE returned by this branch is assigned afterwards, so the panel ends up
                // shown.
                rvEmoji.visibility =
                    if (rvEmoji.visibility == View.GONE) {
                        hideKeyboard()
                        View.VISIBLE
                    } else View.GONE
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, which for the storage request is
        // READ_EXTERNAL_STORAGE; a denial triggers nothing.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == REQUEST_CODE_CAMERA_PERMISSION_BY_PICTURE) {
                takePicture()
            } else if (requestCode == REQUEST_CODE_CAMERA_PERMISSION_BY_VIDEO) {
                takeVideo()
            } else if (requestCode == REQUEST_CODE_EXTERNAL_STORAGE_PERMISSION) {
                showPickDialog()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results are ignored; each success passes an image or a video to the
        // presenter.
        if (resultCode == Activity.RESULT_OK) {
            if (REQUEST_CODE_FILE_CHOOSER == requestCode) {
                context?.let { it ->
                    data?.data?.let { uri ->
                        mPresenter.sendImg(it, uri)
                    }
                }
            } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
                // For photos, the URI comes from the saved field, since the camera wrote to the
                // EXTRA_OUTPUT location set in takePicture.
                context?.let { it ->
                    mCapturedImageURI?.let { uri ->
                        mPresenter.sendImg(it, uri)
                    }
                }
            } else if (requestCode == REQUEST_VIDEO_CAPTURE) {
                // For video, the whole result intent goes to the presenter, even when it is null.
                context?.let { it ->
                    mPresenter.sendVideo(it, data)
                }
            }
        }
    }

    private fun showPickDialog() {
        // The sheet is built once and reused, and its three options route back into onClick.
        activity?.let {
            if (mBottomSheetDialog == null) {
                mBottomSheetDialog = BottomSheetDialog(it)
                val view = LayoutInflater.from(it).inflate(
                    R.layout.layout_show_file_chooser_bottom_sheet_dialog,
                    null
                )
                view.findViewById<View>(R.id.tvTakePicture).setOnClickListener(this)
                view.findViewById<View>(R.id.tvTakeVideo).setOnClickListener(this)
                view.findViewById<View>(R.id.tvTakeFile).setOnClickListener(this)
                mBottomSheetDialog?.setContentView(view)
                mBottomSheetDialog?.dismissWithAnimation = true
            }
            mBottomSheetDialog?.show()
        }
    }

    /**
     * Satisfies IView with the fragment's own context, which is null while detached.
     */
    override fun getContext(): Context? {
        return super.getContext()
    }

    override fun showToast(msg: String?) {
        // Posted to the UI thread so the presenter can call it from any thread; without an
        // activity the toast is dropped.
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Resolves the string on the UI thread, then goes through showToast(String), which posts once
     * more.
     */
    override fun showToast(msgId: Int) {
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                context?.let {
                    it.getString(msgId)?.let { text ->
                        showToast(text)
                    }
                }
            }
        })
    }

    /**
     * Each list change is posted to the UI thread and is dropped when the fragment has no
     * activity.
     */
    override fun addData(msg: MessageEntity) {
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                mAdapter.addData(msg)
            }
        })
    }

    override fun addDataAndScrollEnd(msg: MessageEntity) {
        // Adding and scrolling share one runnable, so the scroll target already includes the new
        // item.
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                mAdapter.addData(msg)
                scrollToEnd()
            }
        })
    }

    override fun addDataAndScrollEnd(msgList: List<MessageEntity>) {
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                mAdapter.addData(msgList)
                scrollToEnd()
            }
        })
    }

    override fun addData(msgList: List<MessageEntity>) {
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                mAdapter.addData(msgList)
            }
        })
    }

    override fun addData(index: Int, msgList: List<MessageEntity>) {
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                mAdapter.addData(index, msgList)
            }
        })
    }

    override fun updateItemProgress(cid: Int?, progress: Int) {
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                mAdapter.updateProgress(cid, progress)
            }
        })
    }

    override fun updateItemState(cid: Int?, state: MessageStateEnum) {
        // This call runs directly on the caller's thread, unlike the posted calls around it, so it
        // must be called from the main thread.
        mAdapter.updateItemState(cid, state)
    }

    override fun updateItemsState(msgList: MutableList<MessageEntity>) {
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                mAdapter.updateItemsState(msgList)
                // The caller's list is emptied after the adapter has applied it.
                msgList.clear()
            }
        })
    }

    override fun removeMsg(cid: Int?) {
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                mAdapter.remove(cid)
            }
        })
    }

    override fun scrollToEnd() {
        try {
            // For an empty list the last index is -1 and nothing scrolls; for 5 items it scrolls
            // to 4. Errors are logged rather than thrown.
            if (mAdapter.getItemCount() - 1 >= 0)
                recyclerView?.smoothScrollToPosition(mAdapter.getItemCount() - 1);
        } catch (e: Exception) {
            Log.e("Belive", e.message, e)
        }
    }

    override fun getFAQColor(): Int {
        // Falls back to Color.BLUE when faqFontColor is null, for instance when onCreate ran
        // without a context.
        return mUIOptions.faqFontColor ?: Color.BLUE
    }

    override fun getStr(resId: Int): String {
        return context?.resources?.getString(resId) ?: ""
    }

    override fun showTips(tips: String?) {
        // Shows the tips bar with the given text on the UI thread; hideTips hides it again.
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                tvTips.visibility = View.VISIBLE
                tvTips.text = tips
            }
        })
    }

    override fun hideTips() {
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                tvTips.visibility = View.GONE
            }
        })
    }

    /**
     * Runs on the caller's thread; the ?. calls skip views that are gone after onDestroyView.
     */
    override fun enableInput(enable: Boolean) {
        ivEmoji?.isEnabled = enable
        ivPickImg?.isEnabled = enable
        editText?.isEnabled = enable
    }

    /**
     * Page-state and refresh calls also run on the caller's thread and do nothing once the views
     * are gone.
     */
    override fun showLoading() {
        pageStateView?.showLoading()
    }

    override fun showContent() {
        pageStateView?.showContent()
    }

    override fun showError() {
        pageStateView?.showError()
    }

    override fun showError(msg: String?) {
        pageStateView?.showError(msg)
    }

    override fun finishRefresh() {
        refreshLayout?.finishRefresh()
    }

    override fun refreshEnable(enable: Boolean) {
        refreshLayout?.setEnableRefresh(enable)
    }

    override fun clear() {
        mAdapter.clear()
    }

    /**
     * Closes the keyboard and also hides the emoji panel; both the send action and the emoji
     * toggle rely on this.
     */
    private fun hideKeyboard() {
        val inputManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputManager?.hideSoftInputFromWindow(editText.windowToken, 0)
        rvEmoji.visibility = View.GONE
    }

    private fun initEmoji() {
        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
        // Cells are an eighth of the screen width, with a quarter of that as padding. For example,
        // 1080 px gives 135 px cells with 33.75 px padding, laid out in 3 rows that scroll
        // horizontally.
        val emojiSize = metrics.widthPixels / 8.0f
        val margin = emojiSize / 4.0f
        rvEmoji.layoutManager = GridLayoutManager(context, 3, GridLayoutManager.HORIZONTAL, false)
        rvEmoji.setHasFixedSize(true)
        // Without a context, no adapter is created and the panel stays empty.
        val emojiAdapter = context?.let {
            EmojiAdapter(emojiSize, margin).apply {
                setOnItemClickListener(object : EmojiAdapter.OnItemClickListener {
                    override fun onItemClick(emoji: EmojiBean) {
                        // Tapping appends the emoji's key as text, and the deletion handling in
                        // the text watcher removes such a key as one unit.
                        editText.append(emoji.key)
                    }
                })
            }
        }
        rvEmoji.adapter = emojiAdapter
        rvEmoji.isHorizontalScrollBarEnabled = true
    }

}
