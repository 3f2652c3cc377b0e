/*
 * Serializable billing record that holds ASR cost, translation cost and duration; it derives a
 * total cost and can be summed with plus.
 */
package com.melvalia.compose.ai.voice.model

import com.melvalia.translation.helper.LenientBigDecimalSerializer
import com.melvalia.translation.translate.Cost
import java.math.BigDecimal
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BillingInfo(
    @SerialName("asr_cost")
    @Serializable(with = LenientBigDecimalSerializer::class)
    val asrCost: BigDecimal = BigDecimal.ZERO,
    @SerialName("translation_cost")
    val translationCost: Cost = Cost(),
    @SerialName("duration_ms")
    private val durationMs: Long = 0,
    @SerialName("type")
    val type: String = "update"
) {
    /**
     * Recomputed on each access from both costs, e.g. consumption 0.10 plus asrCost 0.05 gives
     * 0.15.
     */
    val totalCost: BigDecimal get() = translationCost.consumption.add(asrCost)

    // add two billing info; the result always has the default "update" type
    operator fun plus(other: BillingInfo): BillingInfo {
        // Each field is summed pairwise, so durations of 1500 and 2500 give 4000.
        return BillingInfo(
            asrCost = asrCost.add(other.asrCost),
            translationCost = translationCost + other.translationCost,
            durationMs = durationMs + other.durationMs
        )
    }

    companion object {
        /**
         * Shared instance holding every default: zero ASR cost, default Cost, zero duration and
         * type update.
         */
        val Empty = BillingInfo()
    }
}
