package com.melvalia.compose.ai.voice.viewmodel

import kotlinx.serialization.Serializable

/** Recognition only, or recognition with live translation. */
@Serializable
enum class AsrMode { ASR_ONLY, ASR_WITH_TRANSLATION }

/** Where a session is: connecting, recording, receiving what remains after stop, stopped. */
enum class AsrStage { Idle, Connecting, Recording, ReceivingRemain, Stopped }
