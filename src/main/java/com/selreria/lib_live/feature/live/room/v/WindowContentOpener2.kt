/*
 * When invoked, ignores the ImageView and shows the message's window_content in a rich-text bottom
 * sheet, passing true only when window_page_jump_type is 2; null content shows nothing.
 */
package com.selreria.lib_live.feature.live.room.v

import android.widget.ImageView
import com.selreria.common.data.entitys.live.RoomMessage
import com.selreria.common.fragment.RichTextBottomSheetDialogFragment

class WindowContentOpener2(
    private val message: RoomMessage,
    private val fragment: BaseLiveRoomInfoFragment
) : (ImageView) -> Unit {
    override fun invoke(view: ImageView) {
        message.window_content?.let {
            RichTextBottomSheetDialogFragment.newInstance(
                it,
                message.window_page_jump_type == 2
            )
                .show(fragment.childFragmentManager, "")
        }
    }
}
