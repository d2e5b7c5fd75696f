package com.selreria.betting.bean.record

/**
 * The record list filter shared by the record screens: record type (BettingRecordTypeEnum) and order date.
 */
class RecordMatches(
    var type: Int? = null,
    var date: String? = null
)
