/*
 * Umeng app keys for the Android and iOS clients.
 */
package com.selreria.common.data.entitys.config

class UmengInfo {
    var android_appKey:String?=null
    var ios_appKey:String?=null
}
