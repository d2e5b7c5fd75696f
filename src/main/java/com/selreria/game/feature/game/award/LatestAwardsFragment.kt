/*
 * Builds a vertical RecyclerView backed by a MultiTypeAdapter and calls refresh once the view
 * exists.
 */
package com.selreria.game.feature.game.award

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.game.R

class LatestAwardsFragment : Fragment() {

    /**
     * The adapter is created with the fragment rather than the view. No item types are registered
     * on it here.
     */
    private val mMultiTypeAdapter = MultiTypeAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.game_fragment_awards, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fixed size tells RecyclerView that changes to the adapter's content do not change its
        // own size, so it can skip re-measuring itself.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mMultiTypeAdapter
        // refresh runs only after the adapter is attached to the list.
        refresh()
    }

    private fun refresh() {
    }
}
