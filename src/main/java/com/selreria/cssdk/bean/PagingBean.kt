package com.selreria.cssdk.bean

class PagingBean<T> {

    var per_page: Int? = null//分页时每页数量

    var current_page: Int? = null//分页时当前页数

    /**
     * Defaults to false but stays nullable, so callers must also handle null.
     */
    var has_more: Boolean? = false//是否还有下一页

    var next_item: List<T>? = null//下一页数据

    var data: MutableList<T>? = null//数据列表
}
