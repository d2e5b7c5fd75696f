/*
 * Carries the amount string returned by a system red packet claim.
 */
package com.selreria.redpacket.bean.net

data class RedpacketReceiveBean(val amount: String? = null)
