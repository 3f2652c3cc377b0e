package com.melvalia.translation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.melvalia.data_saver.core.mutableDataSaverStateOf
import com.melvalia.translation.bean.UserInfoBean
import com.melvalia.translation.helper.dataSaverUtils
import com.melvalia.translation.translate.utils.ScreenUtils
import java.math.BigDecimal

object AppConfig {
    const val versionCode: Int = 72

    /** Sign-in is not part of this build: the user stays signed out. */
    private val _userInfo: MutableState<UserInfoBean> = mutableStateOf(UserInfoBean())
    val userInfo: State<UserInfoBean> get() = _userInfo
    /**
     * The signed-out default user's uid.
     */
    val uid: Long get() = userInfo.value.uid

    /** Takes a paid translation's cost off the user's AI points. */
    fun subAITextPoint(cost: BigDecimal) {
        // No lower bound: 5 points minus a cost of 8 leaves -3.
        _userInfo.value = _userInfo.value.copy(ai_text_point = _userInfo.value.ai_text_point - cost)
    }

    /**
     * Read on every access, not cached.
     */
    val SCREEN_WIDTH: Int get() = ScreenUtils.getScreenWidth()
    val SCREEN_HEIGHT: Int get() = ScreenUtils.getScreenHeight()

    /** Whether the float window sends its last results along with a new image to a model. */
    val sFloatWindowEnableModelHistory by lazy {
        // Created on first read; persisted under this key with true as the default.
        mutableDataSaverStateOf(dataSaverUtils, "float_window_enable_model_history", true)
    }
}
