/*
 * Shows a blocking dialog for an account problem, with the message text taken from the
 * "arg_content" extra that ARouter injects into msg. The message "user-forbidden" gets an
 * abnormal-account dialog whose buttons depend on the global config. Any other message is shown as
 * is, and confirming it signs the user out locally and goes to login. The activity has no layout
 * of its own, so the dialog is all the user sees.
 */
package com.selreria.main.ui.dialog

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.coroutineScope
import com.alibaba.android.arouter.launcher.ARouter
import com.selreria.common.app.Session
import com.selreria.common.data.db.AppDatabase
import com.selreria.common.data.enums.EnterTypeEnum
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SPHelper
import com.selreria.main.R
import com.selreria.main.jpush.JPushUtil
import com.selreria.theme.ui.dialog.CommonDialog

@Route(path = "/main/account_exception_activity")
class AccountExceptionActivity : AppCompatActivity() {

    // Filled from the "arg_content" extra by ARouter's injector
    @JvmField
    var msg = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before msg is read, because msg stays "" until the injector copies the
        // extra in.
        ARouter.getInstance().inject(this)
        if (msg == "user-forbidden") {
            // A null config or any value other than 2 takes the else branch. For example,
            // blocked_new_account = 0 offers both a contact button and a re-login button.
            when (Session.getGlobalConfig()?.blocked_new_account) {
                2 -> {
                    // With value 2 the only button leads to customer service, and nothing here
                    // finishes the activity.
                    CommonDialog(content = ResUtils.string(R.string.common_account_abnormal, UserLiveData.get().value?.show_id),
                        confirmTxt = ResUtils.string(R.string.common_contact_cs),
                        confirmClickListener = {
                            it.dismiss()
                            AppRouter.routeCsdActivity()
                        }).show(supportFragmentManager, "")


                }
                else -> {
                    // Here the cancel button leads to customer service and confirm relaunches
                    // through the launcher route with argument 1.
                    CommonDialog(content = ResUtils.string(R.string.common_account_abnormal, UserLiveData.get().value?.show_id),
                        cancelTxt = ResUtils.string(R.string.common_contact_cs),
                        cancelClickListener = {
                            it.dismiss()
                            AppRouter.routeCsdActivity()
                        },
                        confirmTxt = ResUtils.string(R.string.main_new_login),
                        confirmClickListener = {
                            it.dismiss()
                            AppRouter.routeLauncherActivity(1)
                        }).show(supportFragmentManager, "")

                }
            }
        } else CommonDialog(content = msg,
            confirmTxt = ResUtils.string(R.string.theme_confirm),
            confirmClickListener = {
                lifecycle.coroutineScope.launchWhenResumed {
                    // The block runs only once the lifecycle is at least resumed, so the sign-out
                    // steps wait if the activity is in the background.
                    it.dismiss()
                    val user = UserLiveData.get().value
                    if (user != null) {
                        // Removes the stored row for the current user. This is skipped when no
                        // user is loaded.
                        AppDatabase.getAppDataBase().userDao()
                            .delete(user)
                    }
                    // Push logout, the uid overwrite and clearing the live data run in this order,
                    // so observers see a null user only after the stored state has been reset.
                    JPushUtil.INSTANCE.logout()
                    SPHelper.saveUid("")
                    UserLiveData.get().value = null
                    // Anchor builds open login with no argument, and the others pass the OFFLINE
                    // enter type.
                    if (Session.isAnchorVersion()) AppRouter.routeLoginActivity()
                    else AppRouter.routeLoginActivity(EnterTypeEnum.OFFLINE.value())
                    // Finishing last removes this activity so it does not stay under the login
                    // screen.
                    finish()
                }
            }).show(supportFragmentManager, "")


    }

}
