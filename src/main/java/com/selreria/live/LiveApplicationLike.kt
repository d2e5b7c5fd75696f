/*
 * Application delegate that passes the host Application, Tinker flags, start times and result
 * intent unchanged to baseApplicationLike, adding no behaviour.
 */
package com.selreria.live

import android.app.Application
import android.content.Intent

class LiveApplicationLike constructor(
    app: Application?,
    tinkerFlags: Int,
    tinkerLoadVerifyFlag: Boolean,
    applicationStartElapsedTime: Long,
    applicationStartMillisTime: Long,
    tinkerResultIntent: Intent?
) : baseApplicationLike(
    app,
    tinkerFlags,
    tinkerLoadVerifyFlag,
    applicationStartElapsedTime,
    applicationStartMillisTime,
    tinkerResultIntent
)
