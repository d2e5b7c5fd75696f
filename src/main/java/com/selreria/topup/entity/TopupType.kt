package com.selreria.topup.entity

/**
 * Describe: 充值类型
 */
class TopupType : Selectable() {

    var id: String? = null // 充值方式id

    var name: String? = null // 充值方式名称

    var is_recommend: Int? = null // 是否推荐
    /**
     * True only when is_recommend equals 1; null and other values give false.
     */
    fun isRecommend(): Boolean {
        return is_recommend != null && is_recommend == 1
    }

    var extra: String? = null // 多语言备注代码

    var icon_path: String? = null // 图标地址

    var group_type: Int? = null // 分组类型
}
