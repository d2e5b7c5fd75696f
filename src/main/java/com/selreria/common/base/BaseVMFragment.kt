/*
 * Works like the activity base class, but for fragments: in onActivityCreated it gets the primary
 * ViewModel scoped to the fragment, registers the base observers through bindBaseViewModel, then
 * calls initViewModel. The observers use viewLifecycleOwner, so they are removed when the
 * fragment's view is destroyed and registered again on the next onActivityCreated.
 */
package com.selreria.common.base

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.selreria.common.data.entitys.OverlieLoadingStatus

/**
 * 描述　:Fragment基类 ，结合ViewModel
 */
abstract class BaseVMFragment<VM : BaseViewModel> : BaseFragment() {
    /**
     * 主ViewModel的类型
     */
    abstract fun viewModel(): Class<VM>

    /**
     * 如果一个界面有多个ViewModel，也只有一个是主要的使用泛型创建，其他的ViewModel需要自己单独创建
     */
    lateinit var mViewModel: VM
        protected set

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        baseInitViewModel()
    }

    /** 创建LiveData观察者  */
    protected open fun bindBaseViewModel(vm: BaseViewModel) {
        vm.pagerError.observe(viewLifecycleOwner) { e -> onPagerError(e) }
        vm.pagerEmpty.observe(
            viewLifecycleOwner
        ) { charSequence -> onPagerEmpty(charSequence.orEmpty()) }
        vm.pagerLoading.observe(viewLifecycleOwner) { isLoading -> onPagerLoading(isLoading.orEmpty()) }
        vm.pagerFinish.observe(viewLifecycleOwner) { content: Any? ->
            onPagerFinish()
        }
        vm.pagerContent.observe(viewLifecycleOwner) { content: Any? -> this.onPagerContent() }
        vm.overlieLoading.observe(
            viewLifecycleOwner
        ) { status: OverlieLoadingStatus -> if (status.isShow) this.showLoadingDialog() else this.dismissLoadingDialog() }
        vm.toast.observe(viewLifecycleOwner) { s -> this.showToast(s.orEmpty()) }
        vm.toastStrId.observe(
            viewLifecycleOwner
        ) { s -> this.showToast(s) }
    }

    /** 创建ViewModel，设置相关监听  */
    private fun baseInitViewModel() {
        // ViewModelProvider(this) scopes the instance to the fragment, so when the view is
        // recreated the same ViewModel is returned.
        mViewModel = ViewModelProvider(this)[viewModel()]
        bindBaseViewModel(mViewModel) //创建监听

        initViewModel(mViewModel)
    }

    /**
     * ViewModel创建并绑定基础监听后的初始化
     */
    abstract fun initViewModel(vm: VM)

}
