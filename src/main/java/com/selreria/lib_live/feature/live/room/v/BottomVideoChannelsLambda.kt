/*
 * Click handler that fetches the room's video channels and then either shows an empty-line toast
 * or passes the list to the fragment's listener.
 */
package com.selreria.lib_live.feature.live.room.v

import android.widget.ImageView
import com.selreria.lib_live.R

internal class BottomVideoChannelsLambda(private val fragment: BaseLiveRoomInfoFragment) :
    (ImageView?) -> Unit {
    override fun invoke(view: ImageView?) {
        fragment.mViewModel.getVideoChannels {
            if (it.isEmpty()) {
                fragment.showToast(fragment.getString(R.string.lib_live_empty_live_line))
            } else {
                // If mListener is null, the fetched list is dropped without notice.
                fragment.mListener?.value = it
            }
        }
    }
}
