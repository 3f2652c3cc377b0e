package com.melvalia.translation.database

/**
 * Only the original width and height from an image's row.
 */
data class GetImageOriginSizeByUrl(
    val originalWidth: Int,
    val originalHeight: Int
)
