/*
 * Turns a MatchAllBean into a Relation of its id and sport_type under the sport category, and
 * posts it to the room view model's liveRoomRelation for observers.
 */
package com.selreria.lib_live.feature.live.room.v

import com.selreria.betting.bean.net.MatchAllBean
import com.selreria.common.data.entitys.live.Relation
import com.selreria.common.data.enums.GameCategoryEnum

internal class MatchAllRelationLambda(private val handler: InitMiddleRelationHandler) :
    (MatchAllBean) -> Unit {
    override fun invoke(it: MatchAllBean) {
        // postValue allows calls off the main thread; if several posts land before dispatch,
        // observers see only the last.
        handler.fragment.mViewModel.liveRoomRelation.postValue(
            Relation(
                it.id,
                it.sport_type,
                GameCategoryEnum.SPORT.value()
            )
        )
    }
}
