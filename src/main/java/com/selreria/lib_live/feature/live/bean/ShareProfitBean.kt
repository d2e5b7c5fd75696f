/*
 * Groups a share record, the shared live details, an anchor and a match entry in one holder; every
 * field is nullable and defaults to null.
 */
package com.selreria.lib_live.feature.live.bean

import com.selreria.common.data.entitys.live.LiveEnter
import com.selreria.common.data.entitys.live.LiveShare
import com.selreria.common.data.entitys.live.LiveShareInfos
import com.selreria.common.data.entitys.user.Anchor

data class ShareProfitBean(
    var share: LiveShare? = null,
    var live: LiveShareInfos? = null,
    var anchor: Anchor? = null,
    var match: LiveEnter.Match? = null
)
