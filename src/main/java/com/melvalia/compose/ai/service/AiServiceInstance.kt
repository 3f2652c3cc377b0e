/*
 * One shared AiService, created when this file's class first loads.
 */
package com.melvalia.compose.ai.service

val aiService = AiService()
