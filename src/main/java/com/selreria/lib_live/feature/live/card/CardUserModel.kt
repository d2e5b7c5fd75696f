/*
 * A base view model that creates and privately holds a CardUserRepository.
 */
package com.selreria.lib_live.feature.live.card

import com.selreria.common.base.BaseViewModel

class CardUserModel :BaseViewModel(){
    private val mRepository: CardUserRepository = CardUserRepository()
}
