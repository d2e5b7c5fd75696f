/*
 * Fixes BaseWSMessage's type argument to RedpacketListBean for red packet messages.
 */
package com.selreria.redpacket.feature

import com.selreria.common.data.entitys.ws.BaseWSMessage
import com.selreria.redpacket.bean.net.RedpacketListBean

class RedpacketMessage: BaseWSMessage<RedpacketListBean>()
