/*
 * Contact name/value pair with a mutable isChecked flag, false by default.
 */
package com.selreria.common.data.entitys.live

data class LiveContact(
   val name: String?=null,
   val value: String?=null,
   var isChecked:Boolean=false
)
