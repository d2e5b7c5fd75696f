/*
 * Top-level log tag constant named after the WebSocket service.
 */
package com.selreria.common.service

const val TAG = "WebSocketService"
