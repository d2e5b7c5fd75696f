/*
 * Base class giving list items a mutable selection flag.
 */
package com.selreria.topup.entity

open class Selectable {
    var isSelected = false
}
