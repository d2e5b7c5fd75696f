package com.selreria.common.data.entitys

/**
 * Rich text (HTML) of an agreement, policy or game explanation.
 */
class ContentResponse {
    var content: String? = null
}
