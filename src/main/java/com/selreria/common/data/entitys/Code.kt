/*
 * Reply after a verification code is sent: the next send type, a tip text and a countdown.
 */
package com.selreria.common.data.entitys

import androidx.annotation.Keep

@Keep
class Code {
    /**
     * 下次发送类型，0.已发送验证码正常显示倒计时
     * 1.已发送验证码显示重发
     */
    var type: Int? = null
    /**
     * 验证码提示语气泡
     */
    var tips: String? = null
    /**
     * 下次发送类型是“1.已发送验证码显示重发”，显示倒计时
     */
    var count_down: String? = null

}
