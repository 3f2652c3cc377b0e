/*
 * Checks that libres string lookups follow LibresSettings.languageCode. "en" gives English, while
 * "zh" and an unlisted code such as "fr" both give Chinese, and templates fill their slot in
 * either language.
 */
package com.melvalia.translation

import com.melvalia.translation.strings.ResStrings
import io.github.skeptick.libres.strings.LibresSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import com.melvalia.translation.login.strings.ResStrings as LoginStrings

class StringsTest {
    @After
    fun reset() {
        // languageCode is global, so nulling it after each test stops one test's language from
        // leaking into the next.
        LibresSettings.languageCode = null
    }

    @Test
    fun textsFollowTheLanguageCodeWithChineseForAnyOther() {
        LibresSettings.languageCode = "en"
        assertEquals("Cancel", ResStrings.cancel)
        LibresSettings.languageCode = "zh"
        assertEquals("取消", ResStrings.cancel)
        LibresSettings.languageCode = "fr"
        assertEquals("取消", ResStrings.cancel)
    }

    @Test
    fun templatesFillTheirSlotsInEachLanguage() {
        LibresSettings.languageCode = "en"
        assertEquals("Registration failed! (name taken)", LoginStrings.register_failed_with_msg.format("name taken"))
        LibresSettings.languageCode = "zh"
        // The Chinese template wraps the filled slot in full-width punctuation, while the English
        // one uses ASCII brackets.
        assertEquals("注册失败！（name taken）", LoginStrings.register_failed_with_msg.format("name taken"))
    }
}
