package com.melvalia.translation.database

/**
 * Lengths and times of one entry, with its remark but no text.
 */
data class GetAllMini(
    val id: String,
    val chatBotId: Int,
    val translatedLength: Int,
    val remark: String,
    val createTime: Long,
    val updateTime: Long,
    val sourceTextLength: Long
)
