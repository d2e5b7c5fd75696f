/*
 * A socket message whose data is a Relation.
 */
package com.selreria.common.data.entitys.ws

import com.selreria.common.data.entitys.live.Relation

class RelationWsMessage : BaseWSMessage<Relation>()
