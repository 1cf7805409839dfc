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

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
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
