/*
 * Decodes a usage record from JSON, with every field defaulting to zero when absent. Records add
 * field by field, so a running total can start from Cost() and accumulate.
 */
package com.melvalia.translation.translate

import com.melvalia.translation.helper.LenientBigDecimalSerializer
import java.math.BigDecimal
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** What a model's work cost: points used, and the tokens read and written. */
@Serializable
data class Cost(
    @Serializable(with = LenientBigDecimalSerializer::class)
    val consumption: BigDecimal = BigDecimal.ZERO,
    @SerialName("input_tokens")
    val inputTokens: Int = 0,
    @SerialName("output_tokens")
    val outputTokens: Int = 0,
) {
    operator fun plus(other: Cost) =
        Cost(consumption.add(other.consumption), inputTokens + other.inputTokens, outputTokens + other.outputTokens)
}
