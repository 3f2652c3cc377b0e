/*
 * Callback that asks the view model to refresh the remote catalog.
 */
package com.melvalia.translation.translate.ui.settings

internal class RefreshRemoteCatalogAction(
    private val vm: ModelManagerViewModel,
) : () -> Unit {
    override fun invoke() = vm.refreshRemoteCatalog()
}
