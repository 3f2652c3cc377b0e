/*
 * Holds one serializable record of a comic page in a project, pairing the original image URI with
 * an optional translated URI, both pixel sizes, a status string and progress.
 */
package com.melvalia.compose.ai.service

import kotlinx.serialization.Serializable

/**
 * When decoding, fields left out of the input take their defaults: no translation, zero sizes and
 * progress 1.0f.
 */
@Serializable
data class ExampleComicImage(
    val id: String,                          // 图片条目ID
    val projectId: String,                   // 项目ID
    val originalUri: String,                 // 原始图片 URI
    val translatedUri: String? = null,       // 翻译后图片 URI
    val index: Int,                          // 图片索引
    val status: String,                      // 处理状态
    val createTime: Long,                    // 创建时间戳
    val updateTime: Long,                    // 更新时间戳
    val originalWidth: Int = 0,              // 原始图片宽度
    val originalHeight: Int = 0,             // 原始图片高度
    val translatedWidth: Int = 0,            // 翻译后图片宽度
    val translatedHeight: Int = 0,           // 翻译后图片高度
    val progress: Float = 1.0f               // 完成进度
)
