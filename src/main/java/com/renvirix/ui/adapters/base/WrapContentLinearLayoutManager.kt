package com.renvirix.ui.adapters.base

import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical [LinearLayoutManager] for lists whose data can change between an update and its
 * layout (chat and answer lists fed while the user scrolls): the RecyclerView's
 * "inconsistency detected" error is logged and the layout skipped instead of crashing; the next
 * update lays the list out again.
 */
class WrapContentLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    /**
     * Called before the list is laid out with a changed number of items (e.g. to keep its end in
     * sight): not on every layout, as a scroll it starts lays the list out again.
     */
    var onPreMeasureCallback: (() -> Unit)? = null

    private var laidOutItemCount = -1

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        val itemCount = state?.itemCount ?: 0
        if (itemCount != laidOutItemCount) {
            laidOutItemCount = itemCount
            onPreMeasureCallback?.invoke()
        }
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.e(TAG, "List changed during layout", e)
        }
    }

    override fun supportsPredictiveItemAnimations(): Boolean = false

    private companion object {
        const val TAG = "WrapContentLayoutManager"
    }
}
