/*
 * Callback that asks the view model to refresh the remote catalog, kept as its own class.
 */
package com.melvalia.translation.translate.ui.settings

internal class RefreshRemoteCatalogFromCloudAction(
    private val vm: ModelManagerViewModel,
) : () -> Unit {
    override fun invoke() = vm.refreshRemoteCatalog()
}
