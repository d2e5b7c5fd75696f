/*
 * Base class that gives data items a mutable isExpanded flag, false by default.
 */
package com.selreria.betting.bean

/**
 *  true = 展开
 */
open class Expandable {
    var isExpanded: Boolean = false
}
