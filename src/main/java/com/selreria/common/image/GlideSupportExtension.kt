/*
 * Returns false only for an Activity that is finishing or destroyed, and true for any other
 * Context.
 */
package com.selreria.common.image

import android.app.Activity
import android.content.Context

fun Context.isValidContextForGlide(): Boolean {
    if (this is Activity) {
        if (isDestroyed || isFinishing) {
            return false
        }
    }
    return true
}
