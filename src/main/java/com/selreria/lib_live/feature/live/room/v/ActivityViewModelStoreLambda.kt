/*
 * Returns the host activity's ViewModelStore, so ViewModels resolved with it are shared by every
 * fragment in that activity.
 */
package com.selreria.lib_live.feature.live.room.v

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStoreLambda(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
