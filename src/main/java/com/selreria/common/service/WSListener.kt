/*
 * Callback that receives each text frame the WebSocket service gets.
 */
package com.selreria.common.service

interface WSListener {
    fun onMessage(msg: String)
}
