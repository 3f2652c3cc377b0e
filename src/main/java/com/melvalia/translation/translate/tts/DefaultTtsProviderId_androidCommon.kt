/*
 * Defines one top-level string constant that other code can read as the default provider
 * identifier.
 */
package com.melvalia.translation.translate.tts

val DEFAULT_TTS_PROVIDER_ID: String = "openai"
