/*
 * Serializable chat request messages: a plain-text variant and a vision variant whose content is a
 * list of parts, each optionally holding text or an image URL; companion factories build either
 * one, with the role defaulting to "user".
 */
package com.melvalia.compose.ai.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
sealed interface ChatMessageReq {
    val role: String
    /**
     * Typed as Any so each variant can narrow it to a String or a list of parts.
     */
    val content: Any

    @Keep
    @Serializable
    data class Text(
        override val role: String,
        override val content: String
    ): ChatMessageReq

    @Keep
    @Serializable
    data class Vision(
        override val role: String,
        override val content: List<Content>
    ) : ChatMessageReq {

        @Keep
        @Serializable
        class Content(
            val type: String,
            val text: String? = null,
            val image_url: ImageUrl? = null,
        ) {
            @Keep
            @Serializable
            class ImageUrl(
                val url: String
            )
        }
    }


    companion object {
        fun text(content: String, role: String = "user"): Text = Text(
            role = role,
            content = content
        )

        /**
         * Only the parts list of the given Vision is reused; its role is replaced by the role
         * argument.
         */
        fun vision(content: Vision, role: String = "user"): ChatMessageReq.Vision {
            return Vision(
                role = role,
                content = content.content
            )
        }

    }
}
