/*
 * Received amount as text; code outside this class cannot assign it.
 */
package com.selreria.common.data.entitys.redpacket

class RedPacketReceiveResponse {
  var amount: String? = null
    private set
}
