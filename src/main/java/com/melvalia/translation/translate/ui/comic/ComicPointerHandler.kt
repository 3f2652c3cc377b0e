package com.melvalia.translation.translate.ui.comic

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Pointer handler that swallows every pointer event for as long as its scope runs, so nothing
 * underneath receives taps, drags or scrolls.
 */
object ComicPointerHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitPointerEventScope {
            // The loop never exits by itself; it ends only when the pointer input scope is
            // cancelled.
            do {
                // This PointerEvent contains details including id, position and more
                val event = awaitPointerEvent()
                // Consume every change so the gesture doesn't reach the content below
                for (change in event.changes) {
                    change.consume()
                }
            } while (true)
        }
    }
}
