/*
 * Supplies the host activity's default ViewModel factory, so ViewModels created through it are
 * built for the activity rather than the fragment.
 */
package com.selreria.lib_live.feature.live.room.v

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityViewModelFactoryLambda(private val fragment: Fragment) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // requireActivity throws if the fragment is not attached, so invoke only while attached.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
