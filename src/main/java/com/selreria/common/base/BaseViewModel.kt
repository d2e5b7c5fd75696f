/*
 * Gives feature ViewModels shared LiveData channels for page state, an overlay loading dialog and
 * toasts, plus helpers that run server work in viewModelScope. The launch method runs a suspend
 * block and keeps a counter of running requests that asked for the overlay, so the dialog is
 * hidden only when the last one ends. Any exception other than cancellation goes to onError.
 * onError either sends the user to an account screen for known API codes, or turns the exception
 * into a message for an error callback or the toast channel. uploadFile and doUpdateUserInfo are
 * suspend helpers that are meant to be called inside such a launch block.
 */
package com.selreria.common.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.google.gson.JsonParseException
import com.selreria.common.R
import com.selreria.common.app.CommonApplication
import com.selreria.common.app.Session
import com.selreria.common.data.entitys.OverlieLoadingStatus
import com.selreria.common.data.entitys.RESPONSE_CODE_OTHER_LOGGED
import com.selreria.common.data.entitys.RESPONSE_CODE_SYSTEM_MAINTENANCE
import com.selreria.common.data.entitys.RESPONSE_CODE_TOKEN_EMPTY
import com.selreria.common.data.entitys.RESPONSE_CODE_TOKEN_EXPIRED
import com.selreria.common.data.entitys.RESPONSE_CODE_TOKEN_FORBIDDEN
import com.selreria.common.data.entitys.RESPONSE_CODE_VALIDATION_FAILED
import com.selreria.common.http.ApiException
import com.selreria.common.http.ApiService
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

import retrofit2.HttpException

/**
 * Subclasses post to these channels and screens observe them; each lazy initializer creates its
 * channel on first access, from either side.
 */
open  class BaseViewModel : ViewModel() {

    /**
     * 异常内容
     */
    val pagerError by lazy { MutableLiveData<Exception>() }

    /**
     * 空数据内容
     */
    val pagerEmpty by lazy { MutableLiveData<String?>() }

    /**
     * 正在加载中提示
     */
    val pagerLoading by lazy { MutableLiveData<String?>() }

    /**
     * 完成加载
     */
    val pagerFinish by lazy { MutableLiveData<Boolean>() }

    /**
     * 展示正常显示内容
     */
    val pagerContent by lazy { MutableLiveData<Boolean>() }

    /**
     * 覆盖型对话框加载状态
     */
    val overlieLoading by lazy { MutableLiveData<OverlieLoadingStatus>() }

    /**
     * Toast 通知
     */
    val toast by lazy { MutableLiveData<String?>() }

    val toastStrId by lazy { MutableLiveData<Int>() }

    /**
     * Counts the launch calls with the overlay turned on that have not yet reached their finally
     * block. It is changed only in viewModelScope coroutines, which run on the main thread, so it
     * has no locking.
     */
    private var loadingCount = 0

    /**
     * 更新加载状态
     * @param isShow 是否显示加载框
     * @param msg 提示消息内容
     */
    protected fun updateLoadingStatus(isShow: Boolean, msg: String = ""){
        // Assigning value instead of calling postValue means this must run on the main thread,
        // which holds when it is called from launch.
        overlieLoading.value = OverlieLoadingStatus(isShow, msg)
    }


    /**
     * 上传文件
     * @param path 本地地址
     * @param type 文件类型
     * @return 文件线上名称
     */
    protected suspend fun uploadFile(path: String, type: Int): String = withContext(Dispatchers.IO) {
        // Runs on Dispatchers.IO because putObject below blocks while uploading. The endpoint, STS
        // credentials, bucket and object name all come from this response for the given type.
        val ossInfo = ApiService.create().getOssInfo(type).apiData()
        val oss = OSSClient(CommonApplication.INSTANCE, ossInfo.endpoint, OSSStsTokenCredentialProvider(ossInfo.access_key_id, ossInfo.access_key_secret, ossInfo.sts_token))
        // A failure in the info request or in the upload propagates to the caller; inside launch
        // it reaches onError.
        oss.putObject(PutObjectRequest(ossInfo.bucket, ossInfo.filename, path))
        // Returns the object key the server chose, or an empty string if the response has none.
        ossInfo.filename.orEmpty()
    }


    /**
     * 更新用户数据
     */
    protected suspend fun doUpdateUserInfo(){
        // If no user is logged in, the method returns before sending any request.
        val oldUser = UserLiveData.get().value ?: return
        val newUser = ApiService.create().getUserInfo().apiData()
        // The fields are copied onto the existing instance, so holders of that object see the new
        // values; any field not listed here keeps its old value.
        oldUser.apply {
            nickname = newUser.nickname
            username = newUser.username
            email = newUser.email
            avatar = newUser.avatar
            real_name = newUser.real_name
            vip = newUser.vip
            vip_icon = newUser.vip_icon
            vip_name = newUser.vip_name
            sex = newUser.sex
            wechat = newUser.wechat
            qq = newUser.qq
            balance = newUser.balance
            phone_is_binded = newUser.phone_is_binded
            email_is_binded = newUser.email_is_binded
            user_is_register = newUser.user_is_register
            nickname_changed_times = newUser.nickname_changed_times
            contacts = newUser.contacts
        }
        // Assigning the same object again is what makes LiveData notify its observers; this setter
        // needs the main thread.
        UserLiveData.get().value = oldUser
    }


    /**
     * 一般请求
     * @param block 请求体
     * @param error 失败回调
     * @param cancel 取消回调
     * @param complete 完成回调
     * @param showErrorToast 是否需要显示异常toast
     * @param showLoading 是否显示加载框
     * The parameters after showLoading are the other names callers give these options; each
     * defaults to the one before it, so a call sets whichever name it uses. silent/isSilent turn
     * the error toast off, onStart runs before block.
     */
    protected fun launch(block: suspend () -> Unit,
                         error: (suspend (Exception) -> Unit)? = null,
                         cancel: (suspend (Exception) -> Unit)? = null,
                         complete: (suspend () -> Unit)? = null,
                         showErrorToast: Boolean = true,
                         showLoading: Boolean = false,
                         isShowLoading: Boolean = showLoading, isLoading: Boolean = isShowLoading,
                         needLoading: Boolean = isLoading, isShowDialog: Boolean = needLoading,
                         showDialog: Boolean = isShowDialog, loadingVisible: Boolean = showDialog,
                         isBlockView: Boolean = loadingVisible,
                         isShowToast: Boolean = showErrorToast, showToast: Boolean = isShowToast,
                         isShowErrorToast: Boolean = showToast, isShowError: Boolean = isShowErrorToast,
                         showError: Boolean = isShowError, validLogin: Boolean = showError,
                         isSubscribe: Boolean = validLogin, autoEvent: Boolean = isSubscribe,
                         isResetRequestData: Boolean = autoEvent,
                         silent: Boolean = !isResetRequestData, isSilent: Boolean = silent,
                         doOnError: (suspend (Exception) -> Unit)? = error,
                         exception: (suspend (Exception) -> Unit)? = doOnError,
                         finialBlock: (suspend () -> Unit)? = complete,
                         finallyBlock: (suspend () -> Unit)? = finialBlock,
                         onFinally: (suspend () -> Unit)? = finallyBlock,
                         onStart: (suspend () -> Unit)? = null): Job {

        // How the alias chain resolves: launch(block, showErrorToast = false) makes
        // isResetRequestData false, so silent and isSilent become true and onError gets
        // showErrorToast = false. Passing error = cb makes exception = cb, so onError calls cb
        // instead of showing the toast.
        return viewModelScope.launch {
            try {
                // The counter goes up before onStart runs, so if onStart throws, the finally block
                // still does the matching decrement.
                if (isBlockView) { loadingCount++; updateLoadingStatus(isShow = true) }
                onStart?.invoke()
                block.invoke()
            } catch (e: Exception) {
                when (e) {
                    is CancellationException -> {
                        // A cancelled job skips onError, so neither the toast nor the error
                        // callback fires; cancel is its only hook.
                        cancel?.invoke(e)
                    }
                    else -> {
                        onError(e, !isSilent, exception)
                    }
                }
            } finally {
                // onFinally runs after success, failure and cancellation, before the overlay may
                // be hidden. Example: two overlay requests start and the count is 2. The first
                // ends, the count drops to 1 and the dialog stays. The second ends, the count
                // reaches 0 while isShow is true, so a hide is posted.
                onFinally?.invoke()
                // A hide is sent only while the dialog is shown and no other request that showed
                // it is still running, so a request without `showLoading` does not post a
                // redundant state.
                if (isBlockView) loadingCount--
                if (loadingCount == 0 && overlieLoading.value?.isShow == true) updateLoadingStatus(isShow = false)
            }
        }
    }

    /**
     * The same with block as a trailing lambda: launch { } or launch(isShowOverlieLoading = true) { }.
     */
    protected fun launch(isShowOverlieLoading: Boolean = false, block: suspend () -> Unit): Job =
        launch(block, showLoading = isShowOverlieLoading)

    /**
     * 异步任务执行
     */
    protected fun <T> async(block: suspend () -> T): Deferred<T> {
        // Unlike launch, this catches nothing, so the exception comes out when the caller awaits.
        // viewModelScope uses a SupervisorJob, so the failure does not cancel the ViewModel's
        // other jobs.
        return viewModelScope.async {
            block()
        }
    }


    /**
     * 取消任务
     */
    protected fun cancelJob(job: Job?) {
        if (null == job) return
        // A null or already finished job is left alone. Cancelling a job made by launch sends it
        // down its cancel branch instead of onError.
        if (job.isActive && !job.isCompleted && !job.isCancelled) job.cancel()
    }


    /**
     * 错误捕获
     */
    protected suspend fun onError(e: Exception, showErrorToast: Boolean, error: (suspend (Exception) -> Unit)? = null) {
        // Every exception is logged before it is sorted, including those that end in a redirect.
        LogUtils.e(e)

        // Each matched account code navigates or shows a message and then returns, so neither the
        // error callback nor the toast runs. Any other code falls through to the message mapping
        // below.
        if (e is ApiException) {
            when (e.code) {
                // Maintenance ends handling here with no navigation, no callback and no toast.
                RESPONSE_CODE_SYSTEM_MAINTENANCE -> return
                RESPONSE_CODE_TOKEN_EMPTY -> { AppRouter.routeAccountExceptionActivity(e.message) ; return }
                // access_token 过期
                RESPONSE_CODE_TOKEN_EXPIRED -> {
                    //开播端弹出提示，不跳转启动页
                    if (Session.isAnchorVersion()) {
                        AppRouter.routeAccountExceptionActivity(ResUtils.string(R.string.common_tips_token_expires))
                    } else {
                        AppRouter.routeLauncherActivity()
                    }
                    return
                }
                // 异地登录
                RESPONSE_CODE_OTHER_LOGGED -> { AppRouter.routeAccountExceptionActivity(ResUtils.string(R.string.common_tips_login_elsewhere)) ; return }
                RESPONSE_CODE_VALIDATION_FAILED -> { AppRouter.routeAccountExceptionActivity(e.message) ; return }
                // 账号异常
                RESPONSE_CODE_TOKEN_FORBIDDEN -> {
                    //开播端仅提示信息
                    if (Session.isAnchorVersion()) {
                        Toaster.show(e.message)
                    } else {
                        AppRouter.routeAccountExceptionActivity("user-forbidden")
                    }
                    return
                }
            }
        }

        // Example: an UnknownHostException maps to the network failure string, while an
        // IllegalStateException falls to the last branch and gives "IllegalStateException".
        val errorMsg = when (e) {
            // 连接异常
            is ConnectException, is SocketTimeoutException, is UnknownHostException, is HttpException -> {
                ResUtils.string(R.string.common_network_request_failed)
            }
            // json解析异常
            is JsonParseException -> ResUtils.string(R.string.common_api_data_parse_error)
            // api自定义异常
            is ApiException -> e.message
            else -> e.javaClass.simpleName
        }

        if(error != null) {
            // An ApiException is passed as is, so the callback can still read its code. Any other
            // exception is wrapped in a RuntimeException that carries the mapped message and keeps
            // the original as its cause.
            error.invoke(if (e is ApiException) e else RuntimeException(errorMsg, e))
        }else {
            // The toast is shown only when there is no callback; passing a callback turns the
            // toast off even when showErrorToast is true.
            if (showErrorToast) toast.value = errorMsg
        }

    }
}
