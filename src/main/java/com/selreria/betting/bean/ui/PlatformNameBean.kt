package com.selreria.betting.bean.ui

//标题显示整合PlatformNameBean数据
data class PlatformNameBean(
        var title: String? = null
)
