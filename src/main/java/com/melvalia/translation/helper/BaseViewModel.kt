package com.melvalia.translation.helper

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvalia.translation.helper.handler.toastOnUi
import com.melvalia.translation.kmp.appCtx
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {
    /**
     * Runs [block] in the view model's scope, on IO by default; it is cancelled when the view
     * model is cleared.
     */
    fun submit(
        threadContext: CoroutineContext = Dispatchers.IO,
        block: suspend CoroutineScope.() -> Unit,
    ): Job = viewModelScope.launch(threadContext, block = block)

    fun toastOnUi(message: CharSequence) = appCtx.toastOnUi(message)
}
