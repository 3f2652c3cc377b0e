package com.melvalia.translation.bean

import java.math.BigDecimal
import java.util.Date

/** The signed-in user's account; the default is the signed-out user. */
data class UserInfoBean(
    val uid: Long = 0,
    val vip_start_time: Date? = null,
    /** Days of VIP from [vip_start_time]. */
    val vip_duration: Long = 0,
    val vip_level: Int = 0,
    val ai_text_point: BigDecimal = BigDecimal.ZERO,
) {
    /**
     * A positive uid marks a signed-in user; the default uid of 0 is the signed-out one.
     */
    fun isValid() = uid > 0
}
