/*
 * Open base class that gives subclasses a mutable selected flag, false by default.
 */
package com.selreria.common.data.entitys

import androidx.annotation.Keep

@Keep
open class Selectable {
    /** "选择"申明.  */
    var isSelected = false
}
