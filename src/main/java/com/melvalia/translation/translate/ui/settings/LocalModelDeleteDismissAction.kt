/*
 * Callback that dismisses a pending model deletion through the view model.
 */
package com.melvalia.translation.translate.ui.settings

internal class LocalModelDeleteDismissAction(
    private val vm: ModelManagerViewModel,
) : () -> Unit {
    override fun invoke() = vm.dismissDeleteModel()
}
