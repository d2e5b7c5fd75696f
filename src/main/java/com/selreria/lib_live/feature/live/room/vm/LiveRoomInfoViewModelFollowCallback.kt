package com.selreria.lib_live.feature.live.room.vm

/**
 * 若存在回调，则以 false 执行回调
 * @receiver Function1<Boolean, Unit>?
 */
internal suspend fun ((Boolean) -> Unit)?.followCallback() {
    // A null receiver does nothing; otherwise the callback always gets false.
    this?.invoke(false)
}
