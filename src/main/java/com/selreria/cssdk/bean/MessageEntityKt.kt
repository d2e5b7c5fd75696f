/*
 * Message direction strings, reachable from Java as MessageEntityKt static fields.
 */
@file:JvmName("MessageEntityKt")

package com.selreria.cssdk.bean

// 消息方向
const val DIRECTION_TO_SERVICE = "to_service"

const val DIRECTION_TO_VISITOR = "to_visiter"
