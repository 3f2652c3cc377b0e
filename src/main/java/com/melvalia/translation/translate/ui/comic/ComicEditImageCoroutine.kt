/*
 * Checks a user's edit instruction for one comic image and, if every check passes, closes the edit
 * dialog and starts the image job. The checks run in this order: a blank instruction, a length
 * over the configured limit, a missing project or image in the current state, and an empty image
 * source. A failed text or source check shows a short toast. A missing project or image returns
 * without any message.
 */
package com.melvalia.translation.translate.ui.comic

import com.melvalia.translation.appSettings
import com.melvalia.translation.helper.handler.mainHandler
import com.melvalia.translation.helper.handler.mainThread
import com.melvalia.translation.strings.ResStrings
import com.hjq.toast.Toaster

/**
 * 编辑单张图片
 * @param editInstruction 编辑命令
 * @param baseOnTranslated true=基于修复后图片, false=基于原图
 * @param imageId 目标图片ID
 */
internal fun ComicProjectDetailViewModel.editImageCoroutine(
    editInstruction: String,
    baseOnTranslated: Boolean,
    imageId: String
) {
    val instruction = editInstruction.trim()

    // 校验: 空指令
    if (instruction.isBlank()) {
        val message = ResStrings.enter_edit_command
        // Toasts must be shown on the main thread, so calls from other threads are posted through
        // mainHandler.
        if (mainThread == Thread.currentThread()) {
            Toaster.showShort(message)
        } else {
            mainHandler.post { Toaster.showShort(message) }
        }
        return
    }
    // 校验: 超出最大字符数
    val maxLength = appSettings.maxCustomPromptLength
    // The length is measured after trimming. With a limit of 500, an instruction of 500 characters
    // plus surrounding spaces still passes.
    if (instruction.length > maxLength) {
        val message = ResStrings.custom_prompt_exceeds_limit.format(maxLength.toString())
        if (mainThread == Thread.currentThread()) {
            Toaster.showShort(message)
        } else {
            mainHandler.post { Toaster.showShort(message) }
        }
        return
    }

    val currentState = _state.value
    val project = currentState.project ?: return
    val image = currentState.images.find { it.id == imageId } ?: return

    // 按用户选择决定基于修复后/原图
    val imageUri = if (baseOnTranslated) {
        // A null or blank translatedUri falls back to originalUri. An image that has no
        // translation is therefore edited from its original even when baseOnTranslated is true.
        image.translatedUri.takeUnless { it.isNullOrBlank() } ?: image.originalUri
    } else image.originalUri

    if (imageUri.isBlank()) {
        val message = ResStrings.no_editable_image_source_found
        if (mainThread == Thread.currentThread()) {
            Toaster.showShort(message)
        } else {
            mainHandler.post { Toaster.showShort(message) }
        }
        return
    }

    hideEditDialog()
    startImageTranslation(imageId, project, instruction, baseOnTranslated)
}
