package com.renvirix.presentation.base.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Pagination: asks for the next page ([loadMoreItems]) when the list is scrolled down to within
 * [visibleThreshold] items of its end. It asks once per list size, so a page that is still loading
 * is not requested again; a list that grows allows the next request.
 */
abstract class BaseOnScrollListener(
    private val layoutManager: RecyclerView.LayoutManager?,
    private val visibleThreshold: Int = DEFAULT_VISIBLE_THRESHOLD
) : RecyclerView.OnScrollListener() {

    private var requestedAtItemCount = -1

    abstract fun loadMoreItems()

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (dy <= 0) return
        val manager = layoutManager as? LinearLayoutManager ?: return
        val itemCount = manager.itemCount
        val lastVisible = manager.findLastVisibleItemPosition()
        if (itemCount > 0 && lastVisible + visibleThreshold >= itemCount - 1 &&
            itemCount != requestedAtItemCount
        ) {
            requestedAtItemCount = itemCount
            loadMoreItems()
        }
    }

    companion object {
        private const val DEFAULT_VISIBLE_THRESHOLD = 5
    }
}
