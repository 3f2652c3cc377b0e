/*
 * Exposes vipComicParallelTransNum of one bound AppSettings instance as a read-only property
 * reference.
 */
package com.melvalia.translation.translate.ui.comic

import com.melvalia.translation.bean.AppSettings
import kotlin.jvm.internal.PropertyReference0Impl

private class VipComicParallelTransNumReference(receiver: Any?) : PropertyReference0Impl(
    receiver,
    AppSettings::class.java,
    "vipComicParallelTransNum",
    "getVipComicParallelTransNum()I",
    0
) {
    override fun get(): Any? {
        // Any receiver that is not AppSettings throws ClassCastException here, and the Int is
        // returned boxed.
        return (receiver as AppSettings).vipComicParallelTransNum
    }
}
