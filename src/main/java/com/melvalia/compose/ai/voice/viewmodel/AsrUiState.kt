package com.melvalia.compose.ai.voice.viewmodel

import com.melvalia.compose.ai.bean.Model
import com.melvalia.compose.ai.voice.model.AudioInputMode
import com.melvalia.compose.ai.voice.model.BillingInfo
import com.melvalia.compose.ai.voice.model.Correction
import com.melvalia.compose.ai.voice.model.Translation
import com.melvalia.translation.helper.Logger
import java.util.TreeMap

/**
 * ASR UI 状态（统一管理所有 UI 相关状态）
 *
 * 通过 stage 综合表达录音、暂停、连接等状态。
 *
 * @property isSetupPage 是否在设置页
 * @property stage 录音会话阶段
 * @property selectedModel 当前选中的模型
 * @property mode ASR 运行模式
 * @property audioInputMode 音频输入模式
 * @property translationMode 翻译模式
 *
 * @property fullTranscript 完整转录文本
 * @property billingInfo 计费信息
 * @property error 错误消息（可空）
 *
 * @property partialTranslations 部分翻译结果
 * @property updateFlag 更新标志
 * @property contextConfig 上下文配置
 *
 * @property isOptimizing 是否正在优化翻译
 * @property maxUtteranceIndex 最大已处理的utterance索引
 * @property historyText 历史文本
 * @property appliedCorrections 已应用的纠错列表
 */
data class AsrUiState(
    // 页面状态
    val isSetupPage: Boolean = true,

    // 统一状态
    val stage: AsrStage = AsrStage.Idle,

    // 配置状态
    val mode: AsrMode = AsrMode.ASR_WITH_TRANSLATION,
    val audioInputMode: AudioInputMode = AudioInputMode.Speaker,
    val systemAudioSupported: Boolean = false,
    val hasSystemAudioPermission: Boolean = false,
    val isRequestingSystemAudioPermission: Boolean = false,
    val translationMode: TranslationMode = TranslationMode.BALANCED,

    // 展示 / 计费
    val fullTranscript: String = "",
    val billingInfo: BillingInfo = BillingInfo.Empty,
    val error: String? = null,

    // 翻译结果
    val partialTranslations: TreeMap<Int, Translation> = TreeMap(),
    val updateFlag: Long = 0L,
    val selectedModel: Model? = null,
    val contextConfig: String = "",

    // 优化状态
    val isOptimizing: Boolean = false,
    val maxUtteranceIndex: Int = 0,

    // 历史文本
    val historyText: String = "",

    // 纠错信息
    val appliedCorrections: List<Correction> = emptyList()
) {
    /** 是否正在录音/采集 */
    val isRecording: Boolean get() = stage == AsrStage.Recording

    /** 是否在暂停等待后续结果 */
    val isPaused: Boolean get() = stage == AsrStage.ReceivingRemain

    /** 是否正在连接 */
    val isConnecting: Boolean get() = stage == AsrStage.Connecting

    /** 是否已连接（录音或暂停等待） */
    val isConnected: Boolean get() = stage == AsrStage.Recording || stage == AsrStage.ReceivingRemain

    /**
     * 获取有效的纠错记录（reason 非空的记录）
     */
    val corrections: List<Correction>
        get() {
            // A correction whose reason is empty is left out here, even though it stays in
            // appliedCorrections.
            return appliedCorrections.filter { it.reason.isNotEmpty() }
        }

    /**
     * 获取指定翻译索引对应的所有纠错记录
     *
     * @param translationIndex 翻译索引
     * @return 该翻译索引对应的所有纠错记录
     */
    fun getCorrectionsForTranslation(vararg translationIndex: Int): List<Correction> {
        // A correction is kept if its translationIndex equals any of the given indexes. For
        // example, indexes (2, 5) keep corrections for 2 and 5 and drop the one for 3. If no index
        // is passed, the result is always empty.
        val matching = appliedCorrections.filter { correction ->
            translationIndex.contains(correction.translationIndex)
        }

        // Log for debugging
        if (matching.isEmpty()) {
            // This logs on every call, including calls made for each getCorrectedText.
            Logger.d("AsrUiState", "No corrections found for translations: ${translationIndex.joinToString(", ")}")
        } else {
            Logger.d("AsrUiState", "Found corrections for translations: ${translationIndex.joinToString(", ")} -> $matching")
        }

        return matching
    }

    /**
     * 获取应用了纠错后的文本
     *
     * 根据纠错记录将原文中的错词替换为矫正后的正确词语
     *
     * @param text 原始转录文本
     * @param targetTranslationIndex 指定的翻译索引,为空则应用所有有效纠错
     * @return 应用了指定纠错的文本
     */
    fun getCorrectedText(text: String, vararg targetTranslationIndex: Int): String {
        // With no index given, only corrections with a non-empty reason are applied. With indexes
        // given, reason is not checked, so a correction with an empty reason is still applied.
        val correctionsToApply = if (targetTranslationIndex.isEmpty()) {
            corrections
        } else {
            getCorrectionsForTranslation(*targetTranslationIndex)
        }

        // Each correction rewrites the output of the one before it, so list order matters: a later
        // correction can match text that an earlier one produced. Every occurrence is replaced,
        // not only the first, and matching is case-sensitive.
        var result = text
        // 逐个应用纠错记录
        correctionsToApply.forEach { correction ->
            // 替换原文中的original为corrected
            result = result.replace(correction.original, correction.corrected, ignoreCase = false)
        }

        return result
    }

    /**
     * 便利方法：返回 updateFlag 递增后的副本
     */
    fun updated(): AsrUiState = copy(updateFlag = updateFlag + 1)
}
