/*
 * Fetches the user agreement or privacy policy inside launch with a loading indicator. It then
 * opens the rich-text screen, titled with the matching string, to show the returned content.
 */
package com.selreria.main.feature.account.base

import com.selreria.common.base.BaseViewModel
import com.selreria.common.http.ApiService
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.ResUtils
import com.selreria.main.R

open class BaseAccountViewModel : BaseViewModel() {

    fun getUserAgreement() {
        launch({
            // Routing runs only after apiData returns the unwrapped response.
            val res = ApiService.create().getUserAgreement().apiData()
            AppRouter.routeRichTextActivity(ResUtils.string(R.string.main_user_agreement), res.content)
        }, needLoading = true)
    }

    fun getPrivacyPolicy() {
        launch({
            val res = ApiService.create().getPrivacyPolicy().apiData()
            AppRouter.routeRichTextActivity(ResUtils.string(R.string.main_privacy_policy), res.content)
        }, needLoading = true)
    }

}
