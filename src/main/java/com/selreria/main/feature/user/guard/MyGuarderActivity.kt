/*
 * Lists Guarder items, each drawn by GuarderViewDelegate, in the base list screen backed by
 * MyGuarderViewModel, under the my-guard title.
 */
package com.selreria.main.feature.user.guard

import com.alibaba.android.arouter.facade.annotation.Route
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseListVMActivity
import com.selreria.common.data.entitys.user.Guarder
import com.selreria.main.R

/**
 * 我的守护
 */
@Route(path = "/main/my_guarder_activity")
class MyGuarderActivity : BaseListVMActivity<MyGuarderViewModel>() {

    override fun viewModel() = MyGuarderViewModel::class.java

    /**
     * Each call builds a new adapter with its single registered type.
     */
    override fun adapter() = MultiTypeAdapter().apply {
        register(Guarder::class.java, GuarderViewDelegate())
    }

    override fun initView() {
        setCustomTitle(getString(R.string.main_my_guard))
        super.initView()
    }
}
