package com.selreria.update.bean

/**
 * @describe:版本更新实体
 */
data class BeanUpdate(
        var is_update_version:Int=0,             //是否需要更新
        var force_update:Int=0,                  //是否强制更新
        var current_version:String="",           //当前版本
        var last_version:String = "",            //线上版本
        var download_url: String = "",           //下载地址
        var version_decription: String? = null,  //更新说明
        var version_description:String? = null  //更新说明2
)
