package com.lantera.smartphonestation.core.view.loading

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Loading state container. Activities observing this handler can pipe state to a loading UI.
 *
 * @constructor Creates a [LoadingHandler] instance.
 */

class LoadingHandler {

    /**
     * Stores active tags.
     */
    private val _loadingTags = mutableMapOf<String, Int>()

    /**
     * Current loading state.
     */
    private val _isLoading = MutableLiveData<Boolean>()

    /**
     * Current loading state exposure. We need to do this so that the observer cannot make changes to the value.
     */
    val isLoading: LiveData<Boolean> = _isLoading

    companion object {

        /**
         * Default minimum loading time.
         */
        const val DEFAULT_MIN_LOADING_TIME: Long = 500 //ms

        /**
         * Default loading delay.
         */
        const val DEFAULT_LOADING_DELAY: Long = 300 //ms

    }

    /**
     * Updates current state.
     */
    private fun updateLoadingState() {
        // postValue allows calls from any thread. Rapid changes may be merged so observers see
        // only the latest state.
        _isLoading.postValue(_loadingTags.isNotEmpty())
    }

    /**
     * Adds a loading tag to current pool.
     *
     * @param tag Tags to be added.
     */
    fun showLoading(tag : String) {
        //Prevent concurrent request to modify the existing tags
        synchronized(this) {
            // Counts are per tag, so each showLoading needs a matching hideLoading. For example,
            // two shows and one hide of "a" still report loading.
            val currentValue = _loadingTags[tag] ?: 0
            _loadingTags[tag] = (currentValue + 1)
            updateLoadingState()
        }
    }

    /**
     * Removes a loading tag from current pool.
     *
     * @param tag Tags to be removed.
     */
    fun hideLoading(tag : String) {
        //Prevent concurrent request to modify the existing tags
        synchronized(this) {
            // Hiding an unknown tag is a no-op. At count 1 the tag is removed, so an empty map
            // means not loading.
            when (val currentValue = _loadingTags[tag]) {
                null -> {
                    //Already cleared
                }
                1 -> {
                    //Remove tag stack
                    _loadingTags.remove(tag)
                }
                else -> {
                    //Decrement stack
                    _loadingTags[tag] = (currentValue - 1)
                }
            }
            updateLoadingState()
        }
    }

}
