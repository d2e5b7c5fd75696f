package com.selreria.common.data.entitys

import androidx.annotation.Keep

@Keep
class OssInfo {
    /**
     * sts_token : <STS_TOKEN>
     * access_key_id : <ACCESS_KEY_ID>
     * access_key_secret : <ACCESS_KEY_SECRET>
     * expiration : 2019-06-26T09:57:50Z
     * endpoint : oss-ap-southeast-1.aliyuncs.com
     * bucket : ,//必接参数，OSS存储空间名称
     */

    var sts_token: String? = null
    /**
     * Temporary keys used with sts_token; expiration stays an unparsed string, so callers check
     * it.
     */
    var access_key_id: String? = null
    var access_key_secret: String? = null
    var expiration: String? = null
    var endpoint: String? = null  // 阿里云服务器就是 访问域名
    var bucket: String? = null
    var filename: String? = null

}
