/*
 * Models a comic translation outcome as either Success, with the local image, cost, trial data and
 * size, or Error, with a message.
 */
package com.melvalia.compose.ai.service

sealed class ComicTranslationResult {
    data class Success(
        val localImagePath: String,
        private val remoteImageUrl: String,
        val isTrial: Boolean,
        val cost: String,
        val trialInfo: TrialInfo?,
        val imageWidth: Int,   // 图片宽度
        val imageHeight: Int   // 图片高度
    ) : ComicTranslationResult()

    data class Error(val message: String) : ComicTranslationResult()
}
