/*
 * Callback that forwards a retry of cloud models to the view model.
 */
package com.melvalia.translation.translate.ui.settings

internal class RetryCloudModelsAction(
    private val vm: ModelManagerViewModel,
) : () -> Unit {
    override fun invoke() = vm.retryCloudModels()
}
