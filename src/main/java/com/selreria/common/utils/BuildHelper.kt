package com.selreria.common.utils

import android.os.Build
import java.util.UUID

object BuildHelper {
    /** The device model, e.g. "Pixel 5". */
    val mode: String get() = Build.MODEL

    @JvmName("modeFn") fun getMode() = mode

    /** A name-based UUID: the same text always gives the same UUID. */
    fun getUUID(text: String): String = UUID.nameUUIDFromBytes(text.toByteArray()).toString()
}
