// Stand-in for the maker's compose loading library (com.melvalia.compose.loading), which may not be used:
// written from its callers.
package com.melvalia.compose.loading

sealed class LoadingState<out T> {
    object Loading : LoadingState<Nothing>()
    data class Success<out T>(val data: T) : LoadingState<T>()
    data class Failure(val error: Throwable) : LoadingState<Nothing>()

    fun getOrNull(): T? = (this as? Success<T>)?.data
}
