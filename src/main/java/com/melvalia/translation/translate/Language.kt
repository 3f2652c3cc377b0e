package com.melvalia.translation.translate

/** A language the translations offer: [id] is stored in the database, [code] is sent to the server. */
enum class Language(val id: Int, val code: String, val displayText: String) {
    AUTO(0, "auto", "自动识别"),
    CHINESE(1, "zh-CN", "中文"),
    ENGLISH(2, "en", "英语"),
    JAPANESE(3, "ja", "日语"),
    KOREAN(4, "ko", "韩语"),
    FRENCH(5, "fr", "法语"),
    GERMAN(6, "de", "德语"),
    RUSSIAN(7, "ru", "俄语"),
    SPANISH(8, "es", "西班牙语"),
    CHINESE_TRADITIONAL(9, "zh-TW", "繁体中文"),
}

/** The language with [id]; an unknown id reads as [Language.AUTO]. */
fun findLanguageById(id: Int): Language = Language.entries.firstOrNull { it.id == id } ?: Language.AUTO
