/*
 * Holds a parsed server response: a status code, a message, and either a raw result JSON or a
 * BeanUpdate. The nested classes give field layouts for the result and for full and hot-update
 * version entries.
 */
package com.selreria.update.bean

import com.google.gson.JsonElement

data class BaseResBean(
    var code: Int = 0,
    var msg: String? = null,
    var result: JsonElement? = null,
    var data: BeanUpdate? = null
) {
    /**
     * Both type fields default to 2 when not given, and both version fields stay raw JSON for
     * later parsing.
     */
    data class BaseResult(
        var hot_type: Int = 2,//是否启用热更新
        var control_type: Int = 2,//返回格式
        var version: JsonElement? = null, //JSON对象
        var version_hot: JsonElement? = null, //JSON对象
    )

    data class BaseVersion(
        var version_no: String? = null,//版本号
        var is_force_update: Int? = null,//强制更新
        var package_uri: String? = null,//安装包地址
        var remark: String? = null,//版本描述
    )

    data class BaseHotVersion(
        var version_no: String? = null,//版本号
        var patch_file: String? = null, //更新地址
        var patch_size: String? = null,//更新文件大小
        var remark: String? = null,//更新内容
        var patch_num: String = "", //热更版本号
    )
}
