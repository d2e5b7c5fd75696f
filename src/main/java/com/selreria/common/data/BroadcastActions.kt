package com.selreria.common.data

/**
 * Actions carry the com.selreria.action prefix so they do not clash with other apps' broadcast
 * actions.
 */
object BroadcastActions {

    // 退出PlayerActivity
    const val ACTION_FINISH_PLAYER_ACTIVITY = "com.selreria.action.finish_player_activity"

    // 让播放页返回最前端
    const val ACTION_MOVE_TO_FRONT_PLAY = "com.selreria.action.move_to_front_play"

    // 使播放页进入画中画 或 finish()
    const val ACTION_PIP_OR_FINISH = "com.selreria.action.pip_or_finish"

    // 使播放页画中画
    const val ACTION_PIP = "com.selreria.action.pip"

}
