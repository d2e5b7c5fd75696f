/*
 * Shows the system maintenance screen with text taken from Session.sysMaintenance. It copies that
 * object's customer value into Session.globalConfig. A refresh icon asks SysMaintenanceViewModel
 * to reload the config, and a button routes to the Csd activity.
 */
package com.selreria.main.feature.maintenance

import com.alibaba.android.arouter.facade.annotation.Route
import android.widget.ImageView
import android.widget.TextView

import com.selreria.common.app.Session
import com.selreria.common.base.BaseActivity
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.data.entitys.config.GlobalConfig
import com.selreria.common.router.AppRouter
import com.selreria.main.R
import com.selreria.theme.ui.widgets.NormalRoundedButton
import com.selreria.theme.ui.widgets.clickWithTrigger

@Route(path = "/main/sys_maintenance_activity")
class SysMaintenanceActivity : BaseVMActivity<SysMaintenanceViewModel>() {
    override fun style(): BaseActivity.Style = BaseActivity.Style.IMMERSE

    override fun viewModel(): Class<SysMaintenanceViewModel> {
        return SysMaintenanceViewModel::class.java
    }

    override fun layoutId(): Int {
        return R.layout.main_activity_sys_maintenance
    }

    override fun initView() {
        // When globalConfig is null, a fresh GlobalConfig holding only the customer value is
        // stored. Otherwise only its customer field is overwritten. Nothing here runs when
        // sysMaintenance is null.
        Session.sysMaintenance?.apply {
            findViewById<TextView>(R.id.tvMsg).text = maintain_describe
            if (Session.globalConfig == null) {
                Session.globalConfig = GlobalConfig().also {
                    it.customer = customer
                }
            } else {
                Session.globalConfig?.customer = customer
            }
        }
        // Refresh is delegated to the ViewModel, which closes this page and opens the main
        // activity.
        findViewById<ImageView>(R.id.ivRefresh).clickWithTrigger {
            mViewModel.refresh()
        }
        findViewById<NormalRoundedButton>(R.id.btnCsd).clickWithTrigger {
            AppRouter.routeCsdActivity()
        }
    }

    override fun initViewModel(vm: SysMaintenanceViewModel) {

    }
}
