package com.melvalia.compose.ai.voice.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 客户端发往服务端的消息 */
@Serializable
sealed class ClientAsrMessage {

    /** 开始连接主动发送 */
    @Serializable
    @SerialName("start")
    data class Start(val config: ClientAsrConfig) : ClientAsrMessage()

    /**暂停识别 */
    @Serializable
    @SerialName("pause")
    data object Pause : ClientAsrMessage()

    /** 继续识别 */
    @Serializable
    @SerialName("resume")
    data object Resume : ClientAsrMessage()

    /** 停止识别 */
    @Serializable
    @SerialName("stop")
    data object Stop : ClientAsrMessage()

    /** 更新矫正词表 */
    @Serializable
    @SerialName("update_corrections")
    data class UpdateCorrections(val corrections: List<Correction>) : ClientAsrMessage()

    /** 新增矫正词条 */
    @Serializable
    @SerialName("add_correction")
    data class AddCorrection(val correction: Correction) : ClientAsrMessage()

    /** 移除矫正词条 */
    @Serializable
    @SerialName("remove_correction")
    data class RemoveCorrection(val correction: Correction) : ClientAsrMessage()

    /** 更新翻译配置 */
    @Serializable
    @SerialName("update_translation")
    data class UpdateTranslation(val config: TranslationConfig) : ClientAsrMessage()
}
