/*
 * Enum singleton that formats a string resource with arguments through the static application
 * context.
 */
package com.selreria.common.utils

import com.selreria.common.app.CommonApplication

enum class StringResUtil {
    INSTANCE;

    fun string(id: Int, vararg any: Any) = CommonApplication.CTX.getString(id, *any)
}
