package com.melvalia.compose.ai.service

import kotlinx.serialization.Serializable

/** The server's reply envelope: [code] 0 is success, otherwise [message] says why not. */
@Serializable
data class BaseResponse<T>(
    val code: Int = 0,
    val message: String = "",
    val data: T? = null,
) {
    /**
     * A reply without code decodes to 0 and so counts as success.
     */
    val isSuccess: Boolean get() = code == 0
}
