package com.melvalia.compose.ai.service

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The free trial left to this device for comic translation. */
@Serializable
data class TrialInfo(
    @SerialName("has_quota") val hasQuota: Boolean,
    @SerialName("remaining_count") val remainingCount: Int,
)
