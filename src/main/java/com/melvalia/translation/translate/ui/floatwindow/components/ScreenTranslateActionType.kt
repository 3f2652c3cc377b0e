package com.melvalia.translation.translate.ui.floatwindow.components

/** The float window's action buttons, [index] being each one's place from the top. */
enum class ScreenTranslateActionType(val index: Int) {
    /**
     * Indexes run 0 to 3 in the buttons' top-down order. A new button takes the next index.
     */
    Translate(0),
    Select(1),
    Auto(2),
    Close(3),
}

/** An intro hint beside the button of [actionType]. */
data class ScreenTranslateActionHintUi(
    val actionType: ScreenTranslateActionType,
    val text: String,
    val visible: Boolean,
)
