/*
 * Holds a comic translation result decoded from snake_case JSON: the translated image URL, trial
 * status, cost as text, and image size.
 */
package com.melvalia.compose.ai.service

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only trialInfo is nullable and defaults to null, so JSON without any other field fails to
 * decode.
 */
@Serializable
data class ComicTranslateData(
    @SerialName("translated_image_url")
    val translatedImageUrl: String,
    @SerialName("is_trial")
    val isTrial: Boolean,
    val cost: String,
    @SerialName("trial_info")
    val trialInfo: TrialInfo? = null,
    @SerialName("image_width")
    val imageWidth: Int,
    @SerialName("image_height")
    val imageHeight: Int
)
