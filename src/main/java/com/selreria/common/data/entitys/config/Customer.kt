/*
 * Customer-service settings: service type, merchant credentials, web URL and the collection method
 * with its field/content parameter pairs.
 */
package com.selreria.common.data.entitys.config

class Customer {
    var type: Int? = null //客服类型
    var merchants_id: String? = null //客服商户ID
    var merchants_secret: String? = null //客服密钥
    var customer_url: String? = null//客服网页url
    var belive_type: Int? = null //采集方式
    var upload_args: List<Parameters>? = null//采集参数
    class Parameters {
        var field: String? = null //提交采集参数
        var content: String? = null //参数内容
    }
}
