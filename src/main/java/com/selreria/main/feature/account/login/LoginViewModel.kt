/*
 * Login screen view model; all of its behavior comes from BaseAccountViewModel.
 */
package com.selreria.main.feature.account.login

import com.selreria.main.feature.account.base.BaseAccountViewModel

class LoginViewModel: BaseAccountViewModel()
