/*
 * Stores the file's absolute path in the given field, runs the success callback, then clears the
 * importing flag.
 */
package com.melvalia.translation.translate.ui.settings

import java.io.File

internal fun LocalModelEditViewModel.replaceEditingLocalFile(
    pathFieldKey: String,
    targetFile: File,
    localId: String,
    onSuccess: LocalModelEditViewModel.(File, String) -> Unit,
) {
    updateTextField(pathFieldKey, targetFile.absolutePath)
    onSuccess(targetFile, localId)
    setImporting(false)
}
