package com.selreria.cssdk.bean

/**
 * Every field may be null until filled, and the credentials stop working after the expiration
 * time.
 */
class OssInfoBean {
    var sts_token: String? = null //STS临时访问的Token
    var access_key_id: String? = null //STS临时访问的id
    var access_key_secret: String? = null //STS临时访问的key
    var expiration: String? = null //到期时间
    var endpoint: String? = null //上传地址的host
    var bucket: String? = null //存储空间
    var filename: String? = null //文件名
}
