/*
 * A socket message whose data is a RedPacket.
 */
package com.selreria.common.data.entitys.ws

import com.selreria.common.data.entitys.redpacket.RedPacket

class ChatMsgCommandRedPacket : BaseWSMessage<RedPacket>()
