/*
 * Gives activities one primary ViewModel. onCreate builds it through ViewModelProvider from the
 * class that viewModel() returns. It then subscribes the activity to the ViewModel's page-state,
 * overlay-loading and toast LiveData, and finally hands the ViewModel to initViewModel. The
 * activity is the lifecycle owner for these observers, so updates reach it only while it is
 * active.
 */
package com.selreria.common.base

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.selreria.common.data.entitys.OverlieLoadingStatus

/**
 * 描述　: Activity基类 ，结合ViewModel
 */
abstract class BaseVMActivity<VM : BaseViewModel> : BaseActivity() {
    /**
     * 主ViewModel的类型
     */
    abstract fun viewModel(): Class<VM>

    /**
     * 如果一个界面有多个ViewModel，也只有一个是主要的使用泛型创建，其他的ViewModel需要自己单独创建
     */
    lateinit var mViewModel: VM
        protected set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate, so mViewModel is still unset before this point, and any
        // earlier read of it throws for an uninitialized lateinit.
        baseViewModel()
    }

    /** 创建ViewModel，设置相关监听  */
    private fun baseViewModel() {
        mViewModel =
            ViewModelProvider(this)[viewModel()] //创建ViewModel
        mViewModel.pagerError.observe(this) { e ->
            this@BaseVMActivity.onPagerError(e)
        }
        mViewModel.pagerEmpty.observe(this) { s ->
            this@BaseVMActivity.onPagerEmpty(
                s.orEmpty()
            )
        }
        mViewModel.pagerLoading.observe(this) { isLoading ->
            this@BaseVMActivity.onPagerLoading(
                isLoading.orEmpty()
            )
        }
        mViewModel.pagerContent.observe(
            this
        ) { content: Any? -> this@BaseVMActivity.onContent() }
        // Any emission on pagerFinish closes the activity; the emitted value is ignored.
        mViewModel.pagerFinish.observe(
            this
        ) { content: Any? -> finish() }
        mViewModel.overlieLoading.observe(this) { status: OverlieLoadingStatus ->
            if (status.isShow) this@BaseVMActivity.showLoadingDialog() else this@BaseVMActivity.dismissLoadingDialog()
        }
        mViewModel.toast.observe(this) { s ->
            this@BaseVMActivity.showToast(
                s.orEmpty()
            )
        }
        mViewModel.toastStrId.observe(this) { s ->
            this@BaseVMActivity.showToast(
                s
            )
        }

        // This is called last, so subclasses receive a ViewModel whose base observers are already
        // registered.
        initViewModel(mViewModel)
    }

    /**
     * ViewModel创建并绑定基础监听后的初始化
     */
    abstract fun initViewModel(vm: VM)

}
