/*
 * Holds configuration as mutable properties with defaults: empty strings, online status 1, group
 * 0, and null for the optional host, ports and backup domain lists.
 */
package com.selreria.cssdk.bean

/**
 * Config信息
 */
class ConfigBean {
    var app_key = ""
    var business_id = ""
    var from_url = ""
    var visiter_id = ""
    var whost: String? = null
    /**
     * Null when unset; kept apart from the string tcp port below.
     */
    var wport: Int? = null

    var exclusive_service_name = ""
    var avatar = ""
    var online_service = 1 //人工客服在线状态
    var groupid = 0 //分组id
    var channel: String? = null //渠道
    var visiter: String? = null //访客姓名
    var atype: String? = null //设备类型

    var vtype: String? = null
    var port: String? = null //tcp端口

    //备用域名
    var api_domain: Array<String>? = null
    var public_domain: Array<String>? = null
}
