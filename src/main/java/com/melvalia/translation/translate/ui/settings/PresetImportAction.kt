/*
 * Starts a file import for a preset model.
 */
package com.melvalia.translation.translate.ui.settings

import com.melvalia.compose.ai.bean.Model
import com.melvalia.translation.kmp.FileLauncher

internal class PresetImportAction(
    private val vm: ModelManagerViewModel,
    private val model: Model,
    private val importLauncher: FileLauncher<Array<String>>,
) : () -> Unit {
    override fun invoke() {
        vm.preparePresetImport(model)
        importLauncher.launch(arrayOf("*/*"))
    }
}
