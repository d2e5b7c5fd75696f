/*
 * User subtype that adds a nullable send flag and a list of contacts.
 */
package com.selreria.common.data.entitys.live

import com.selreria.common.data.entitys.user.Contact
import com.selreria.common.data.entitys.user.User

/**
 * 名片
 */
class Card : User() {
   val send:Boolean?=null
   val content:List<Contact>?=null
}
