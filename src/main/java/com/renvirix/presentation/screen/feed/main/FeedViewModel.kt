package com.renvirix.presentation.screen.feed.main

import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.entities.ClassNameForFeed
import com.renvirix.domain.feed.GetClassNameForFeedUseCase
import com.renvirix.domain.feed.GetFeedListUseCase
import com.renvirix.domain.feed.SaveSeenFeedUseCase
import com.renvirix.domain.feed.UpdateLastSeenFeedUseCase
import com.renvirix.domain.model.FeedItem
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * View model of the activity feed: the current class's (or child's) feed when [isClassFeed], the
 * user's whole feed otherwise. The feed is read page by page (each read returns everything up to
 * the page); once it has been shown it is marked as seen on the server and the stored last-seen
 * entries are brought up to date.
 */
class FeedViewModel(
    private val isClassFeed: Boolean,
    private val getFeedListUseCase: GetFeedListUseCase,
    private val getClassNameForFeedUseCase: GetClassNameForFeedUseCase,
    private val saveSeenFeedUseCase: SaveSeenFeedUseCase,
    private val updateLastSeenFeedUseCase: UpdateLastSeenFeedUseCase,
) : BaseViewModel() {

    private val activityFeedFlow = MutableStateFlow<List<FeedItem>>(emptyList())
    private val feedClassNameFlow = MutableSharedFlow<ClassNameForFeed>(replay = 1)

    /** The feed's rows, headers included. */
    val activityFeed: Flow<List<FeedItem>> = activityFeedFlow.asStateFlow()

    /** The name of the class (or child) whose feed this is; only a class feed has one. */
    val feedClassName: Flow<ClassNameForFeed> = feedClassNameFlow.asSharedFlow()

    private var pageNumber = FIRST_PAGE
    private var isLastPage = false
    private var isSeenSaved = false
    private var loadJob: Job? = null

    init {
        if (isClassFeed) loadClassName()
        load(force = false)
    }

    /** The last row became visible: reads one more page, unless the feed has no more. */
    fun loadNextPage() {
        if (isLastPage || loadJob?.isActive == true) return
        pageNumber++
        load(force = false)
    }

    /** Pull to refresh: reads the first page again from the server. */
    fun manualRefresh() {
        pageNumber = FIRST_PAGE
        isLastPage = false
        load(force = true)
    }

    /** The feed changed on the server: reads the pages shown so far again from the server. */
    fun updateFeedItems() {
        isLastPage = false
        load(force = true)
    }

    private fun loadClassName() {
        viewModelScope.launch {
            val result = getClassNameForFeedUseCase(GetClassNameForFeedUseCase.Params())
            if (result is Result.Success.Value) feedClassNameFlow.emit(result.value)
        }
    }

    private fun load(force: Boolean) {
        loadJob?.cancel()
        val page = pageNumber
        val shownEntries = activityFeedFlow.value.count { it.isEntry() }
        showProgressLiveData.value = true
        loadJob = viewModelScope.launch {
            val withSync = force && isInternetAvailable()
            val result = getFeedListUseCase(GetFeedListUseCase.Params(isClassFeed, page, withSync))
            showProgressLiveData.value = false
            when (result) {
                is Result.Success.Value -> {
                    val items = result.value
                    // A page that brings no new entry means the end of the feed was reached.
                    if (!force && page > FIRST_PAGE && items.count { it.isEntry() } <= shownEntries) {
                        isLastPage = true
                        pageNumber = page - 1
                    }
                    activityFeedFlow.value = items
                    if (!isSeenSaved) markSeen()
                }
                is Result.Failure -> {
                    if (page > FIRST_PAGE) pageNumber = page - 1
                    if (isInternetAvailable()) {
                        showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
                    } else {
                        showNoInternetConnectionActionLiveData.value = Any()
                    }
                }
            }
        }
    }

    private fun markSeen() {
        isSeenSaved = true
        viewModelScope.launch {
            if (saveSeenFeedUseCase(SaveSeenFeedUseCase.Params(isClassFeed)) is Result.Failure) {
                isSeenSaved = false
                return@launch
            }
            updateLastSeenFeedUseCase(UpdateLastSeenFeedUseCase.Params())
        }
    }

    private fun FeedItem.isEntry(): Boolean =
        this !== FeedItem.RecentHeader && this !== FeedItem.EarlierHeader

    private companion object {
        /** The store reads 30 entries a page, counted from 1. */
        const val FIRST_PAGE = 1
    }
}
