/*
 * Open base holding port, node and target strings, each defaulting to empty.
 */
package com.selreria.common.data.entitys.config

open class YxdParams {
    var port: String = ""
    var node: String = ""
    var target: String = ""
}
