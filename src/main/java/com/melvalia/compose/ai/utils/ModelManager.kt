/*
 * Holds the server's cloud model list as a loading state that screens collect. Loading starts on
 * the object's first use and again on every refresh. Each run sets Loading, then either Success
 * with the list or Failure with the error, which is also logged.
 */
package com.melvalia.compose.ai.utils

import com.melvalia.compose.ai.bean.Model
import com.melvalia.compose.ai.service.aiService
import com.melvalia.compose.loading.LoadingState
import com.melvalia.translation.helper.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** The cloud models that the server offers, loaded at first use. */
object ModelManager {
    /**
     * This scope runs on the IO dispatcher and is never cancelled here, so it lives as long as the
     * object.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    private val _modelState = MutableStateFlow<LoadingState<List<Model>>>(LoadingState.Loading)
    val modelState: StateFlow<LoadingState<List<Model>>> = _modelState

    init {
        refresh()
    }

    /**
     * Overlapping refreshes are not cancelled, so whichever finishes last sets the final state.
     */
    fun refresh() {
        scope.launch {
            _modelState.value = LoadingState.Loading
            _modelState.value = runCatching { aiService.getCloudModels() }
                .fold({ LoadingState.Success(it) }, {
                    Logger.e("ModelManager", "Failed to load cloud models", it)
                    LoadingState.Failure(it)
                })
        }
    }

    /** The models of [state]; none while it loads or after it failed. */
    fun getList(state: LoadingState<List<Model>>): List<Model> = state.getOrNull().orEmpty()
}
