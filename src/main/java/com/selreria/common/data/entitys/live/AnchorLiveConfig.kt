/*
 * Room entity storing an anchor's live settings, keyed by show_id, with canLocate defaulting to
 * true.
 */
package com.selreria.common.data.entitys.live

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.selreria.common.data.enums.LiveTypeEnum

@Entity
class AnchorLiveConfig {
    @PrimaryKey
    var show_id: String = ""
    var title: String? = null
    var cover: String? = null
    var price: String? = null
    var category_id: String? = null
    var category_name: String? = null
    var liveType: LiveTypeEnum? = null
    /**
     * Room skips this field, so a row loaded from the table leaves relation null.
     */
    @Ignore
    var relation: Relation? = null
    var canLocate: Boolean = true
}
