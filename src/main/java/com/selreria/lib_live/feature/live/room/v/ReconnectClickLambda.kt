/*
 * Reconnect click handler that asks the room view model to reconnect, using the fragment's
 * context.
 */
package com.selreria.lib_live.feature.live.room.v

import com.drakeet.multitype.MultiTypeAdapter

internal class ReconnectClickLambda(
    private val multiTypeAdapter: MultiTypeAdapter,
    private val fragment: BaseLiveRoomInfoFragment
) : (String, Int) -> Unit {
    override fun invoke(text: String, position: Int) {
        // When the fragment has no context, nothing happens.
        fragment.context?.let { fragment.mViewModel.onClickReconnect(it) }
    }
}
