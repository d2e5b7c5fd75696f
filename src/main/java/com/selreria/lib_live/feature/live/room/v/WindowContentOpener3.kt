/*
 * Ignores the passed ImageView and, if window_content is non-null, shows it in a rich-text bottom
 * sheet on the fragment's child manager, flagged only for window_page_jump_type 2.
 */
package com.selreria.lib_live.feature.live.room.v

import android.widget.ImageView
import com.selreria.common.data.entitys.live.RoomMessage
import com.selreria.common.fragment.RichTextBottomSheetDialogFragment

class WindowContentOpener3(
    private val message: RoomMessage,
    private val fragment: BaseLiveRoomInfoFragment
) :
    (ImageView) -> Unit {

    override fun invoke(view: ImageView) {
        message.window_content?.let {
            RichTextBottomSheetDialogFragment.newInstance(it,
                message.window_page_jump_type == 2)
                .show(fragment.childFragmentManager, "")
        }
    }
}
