package com.selreria.common.data.entitys.record

/**
 * An account record filter: its label and the type code sent with the record request.
 */
class RecordType {
    var name: String? = null
    var type: Int? = null
}
