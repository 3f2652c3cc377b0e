/*
 * Adapts an AsrService to a plain function on a correction list, so each call hands the list
 * straight to updateCorrections.
 */
package com.melvalia.compose.ai.voice.viewmodel

import com.melvalia.compose.ai.voice.model.Correction
import com.melvalia.compose.ai.voice.services.AsrService

private class AsrOptimizeCorrectionsUpdater(
    private val receiver: AsrService,
) : (List<Correction>) -> Unit {
    override fun invoke(corrections: List<Correction>) {
        receiver.updateCorrections(corrections)
    }
}
