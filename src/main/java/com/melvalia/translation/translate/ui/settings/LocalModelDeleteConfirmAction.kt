/*
 * Callback that confirms a pending model deletion through the view model.
 */
package com.melvalia.translation.translate.ui.settings

internal class LocalModelDeleteConfirmAction(
    private val vm: ModelManagerViewModel,
) : () -> Unit {
    override fun invoke() = vm.confirmDeleteModel()
}
