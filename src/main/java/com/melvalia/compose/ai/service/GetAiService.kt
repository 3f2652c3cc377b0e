/*
 * Returns the shared aiService rather than creating a new one.
 */
package com.melvalia.compose.ai.service

fun getAiService(): AiService = aiService
