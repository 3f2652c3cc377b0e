package com.melvalia.translation.translate.ui.image

/** Where an image translation is: [isEnded] once it has a result or an error, [canStop] while it runs. */
enum class TranslateStage(val isEnded: Boolean, val canStop: Boolean) {
    /**
     * Only Translating can be stopped. IDLE is neither ended nor stoppable.
     */
    IDLE(false, false),
    Translating(false, true),
    Success(true, false),
    Error(true, false),
}
