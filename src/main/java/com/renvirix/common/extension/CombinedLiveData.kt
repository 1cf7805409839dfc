package com.renvirix.common.extension

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * Live data computed from several sources: once every source has a value, each change of any
 * source gives [combine] the current values of all sources, in the order given, and its result
 * becomes this live data's value.
 */
class CombinedLiveData<R>(
    vararg sources: LiveData<*>,
    private val combine: (List<Any?>) -> R
) : MediatorLiveData<R>() {

    private val sourceList: List<LiveData<*>> = sources.toList()

    private val emitted = BooleanArray(sourceList.size)

    init {
        sourceList.forEachIndexed { index, source ->
            addSource(source) {
                emitted[index] = true
                if (emitted.all { it }) value = combine(sourceList.map { it.value })
            }
        }
    }

    companion object {
        /** The same, with the sources given as an array. */
        operator fun <R> invoke(
            sources: Array<out LiveData<*>>,
            combine: (List<Any?>) -> R
        ): CombinedLiveData<R> = CombinedLiveData(*sources, combine = combine)
    }
}
