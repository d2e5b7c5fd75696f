/*
 * Routable ranking screen that only sets an immersive style and its layout; initView is empty, so
 * the layout supplies everything.
 */
package com.selreria.main.feature.rank

import com.alibaba.android.arouter.facade.annotation.Route
import com.selreria.common.base.BaseActivity
import com.selreria.main.R

/**
 * 排行
 */
@Route(path = "/main/rank_activity")
class RankActivity : BaseActivity() {

    override fun style(): Style = Style.IMMERSE

    override fun layoutId(): Int = R.layout.main_rank_activity

    override fun initView() {
    }

}
