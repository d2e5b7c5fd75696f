/*
 * Holds the application and context as static lateinit values; reading either before it is
 * assigned throws UninitializedPropertyAccessException.
 */
package com.selreria.common.app

import android.app.Application
import android.content.Context

class CommonApplication { companion object { lateinit var INSTANCE: Application; lateinit var CTX: Context } }
