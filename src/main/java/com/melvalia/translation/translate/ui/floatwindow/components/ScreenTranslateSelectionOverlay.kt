/*
 * Draws a dimmed overlay on a screenshot where the user can drag out a rectangle, then move it,
 * resize it and confirm it. The caller owns the rectangle and keeps it in screenshot pixel
 * coordinates. The overlay reads it through selectionProvider and reports every change through
 * onSelectionChanged. Gesture math runs in canvas pixels, and scaleToCanvas and scaleToImage
 * convert between the two spaces in each direction. The only state kept here is the selected flag,
 * which turns on the highlighted look, the confirm button, the move area and the resize handle.
 */
package com.melvalia.translation.translate.ui.floatwindow.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Renders the dim layer, the rectangle and the handles, and attaches gestures only while
 * selectingRegion is true and both the screenshot and canvas sizes are non-zero. The rectangle is
 * never stored here, so the caller must feed each onSelectionChanged value back through
 * selectionProvider for the drawing to follow the finger.
 */
@Composable
fun SelectionOverlay(
    modifier: Modifier = Modifier,
    screenshotSize: IntSize,
    selectingRegion: Boolean,
    selectionProvider: () -> IntRect?,
    onSelectionChanged: (IntRect?) -> Unit,
    onTranslate: () -> Unit,
) {
    val density = LocalDensity.current
    // Local to this composable and never reported to the caller; it changes only the look and
    // whether the buttons and move area are composed.
    val selected = remember { mutableStateOf(false) }
    // The pointerInput blocks are keyed only on mode and sizes, so they are not restarted when the
    // lambdas change; these wrappers let those long-lived coroutines reach the latest provider and
    // callback.
    val currentSelectionProvider by rememberUpdatedState(selectionProvider)
    val currentOnSelectionChanged by rememberUpdatedState(onSelectionChanged)
    // Read during composition so that a change in the caller's state recomposes the overlay and
    // moves the drawn rectangle.
    val selection = currentSelectionProvider()
    val selectionBorderColor = if (selected.value) MaterialTheme.colorScheme.tertiary else Color.White
    val selectionOutlineColor = Color.White.copy(alpha = if (selected.value) 0.92f else 0.72f)
    val selectionAccentColor = MaterialTheme.colorScheme.tertiary
    val selectionFillColor = selectionAccentColor.copy(alpha = if (selected.value) 0.14f else 0.10f)

    // Clears selected when selection mode ends or the rectangle loses its width or height, for
    // example when a new drag first reports a single-point rect.
    LaunchedEffect(selectingRegion, selection) {
        if (!selectingRegion || selection.hasArea().not()) {
            selected.value = false
        }
    }

    BoxWithConstraints(
        modifier = modifier,
    ) {
        // Canvas pixel space for all gesture math, taken from the overlay's own constraints.
        val canvasSize = IntSize(constraints.maxWidth, constraints.maxHeight)
        val canvasSizeF = remember(canvasSize) {
            Size(canvasSize.width.toFloat(), canvasSize.height.toFloat())
        }
        // Canvas-space copy used to place the buttons and the move area; it is null when there is
        // no rect or it has no area, which hides them.
        val displaySelection = remember(selection, canvasSizeF, screenshotSize) {
            selection?.takeIf { it.hasArea() }?.let { scaleToCanvas(it, canvasSizeF, screenshotSize) }
        }
        // Hit-test tolerance: the existing rect is grown by this many pixels on every side, so
        // presses just outside its border still count as on it.
        val activationPaddingPx = with(density) { 18.dp.toPx() }
        val confirmButtonSizePx = with(density) { 32.dp.roundToPx() }
        val resizeButtonSizePx = with(density) { 32.dp.roundToPx() }
        // Floor for resizing: the bottom-right corner is kept at least this far from the top-left
        // corner unless the canvas edge is nearer.
        val minSelectionSizePx = with(density) { 56.dp.roundToPx() }
        // With alpha 0 outside selection mode, the dim rects are drawn fully transparent.
        val dimAlpha = if (selectingRegion) 0.18f else 0f

        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(selectingRegion, screenshotSize, canvasSize) {
                    // With no detector installed, this layer handles no taps; the keys restart the
                    // block once the mode or a size changes.
                    if (!selectingRegion || screenshotSize == IntSize.Zero || canvasSize == IntSize.Zero) {
                        return@pointerInput
                    }
                    // A tap inside the padded rect selects it, and any other tap deselects it.
                    // With rect (100,100,200,200) and 18px padding, a tap at (210,150) falls in
                    // (82,82,218,218), so it selects.
                    detectTapGestures(
                        onTap = { offset ->
                            val activeRect = currentSelectionProvider()
                                ?.takeIf { it.hasArea() }
                                ?.let { scaleToCanvas(it, canvasSizeF, screenshotSize) }
                                ?.expand(activationPaddingPx.roundToInt())
                            selected.value = activeRect != null && contains(activeRect, offset)
                        }
                    )
                }
                .pointerInput(selectingRegion, screenshotSize, canvasSize) {
                    if (!selectingRegion || screenshotSize == IntSize.Zero || canvasSize == IntSize.Zero) {
                        return@pointerInput
                    }
                    // Per-gesture state held in the coroutine across callbacks and reset at each
                    // drag start.
                    var dragStart = Offset.Zero
                    var drawingSelection = false

                    detectDragGestures(
                        onDragStart = { offset ->
                            val activeRect = currentSelectionProvider()
                                ?.takeIf { it.hasArea() }
                                ?.let { scaleToCanvas(it, canvasSizeF, screenshotSize) }
                                ?.expand(activationPaddingPx.roundToInt())
                            // 在已有选区附近按下时不开始新的框选
                            if (activeRect != null && contains(activeRect, offset)) {
                                // With this false, onDrag and onDragEnd do nothing for the rest of
                                // this gesture.
                                drawingSelection = false
                            } else {
                                drawingSelection = true
                                selected.value = false
                                // The start point is clamped so the rect cannot begin outside the
                                // canvas. A zero-area rect is reported at once, so the old rect
                                // disappears from the drawing.
                                dragStart = coerceIn(offset, canvasSize)
                                val startX = dragStart.x.roundToInt()
                                val startY = dragStart.y.roundToInt()
                                currentOnSelectionChanged(
                                    scaleToImage(IntRect(startX, startY, startX, startY), canvasSizeF, screenshotSize)
                                )
                            }
                        },
                        onDragEnd = {
                            if (drawingSelection) {
                                // Reads the caller's rect after the last onDrag. Only a drag that
                                // produced both width and height selects automatically, so a
                                // purely horizontal drag leaves nothing selected.
                                if (currentSelectionProvider().hasArea()) {
                                    selected.value = true
                                }
                                drawingSelection = false
                            }
                        },
                        onDragCancel = {
                            drawingSelection = false
                        },
                        onDrag = { change, _ ->
                            if (drawingSelection) {
                                // Marks the movement as handled so that other handlers checking
                                // for consumption skip it.
                                change.consume()
                                // Builds the rect from the fixed start to the clamped finger with
                                // the corners ordered, so dragging up or left works. Start
                                // (300,400) with finger (100,150) gives (100,150,300,400).
                                val rect = buildCanvasRect(dragStart, coerceIn(change.position, canvasSize))
                                currentOnSelectionChanged(scaleToImage(rect, canvasSizeF, screenshotSize))
                            }
                        }
                    )
                },
        )

        // Drawn above the gesture Box with no pointer input of its own; it redraws on each
        // recomposition from the same selection value.
        Canvas(modifier = Modifier.fillMaxSize()) {
            // Recomputed here using the draw scope's own size.
            val canvasRect = selection?.takeIf { it.hasArea() }?.let { scaleToCanvas(it, size, screenshotSize) }
            if (canvasRect == null) {
                drawRect(color = Color.Black.copy(alpha = dimAlpha))
                return@Canvas
            }
            // Four strips are dimmed around the rect so the rect itself stays clear. The top and
            // bottom strips span the full width, while the left and right strips span only the
            // rect's height.
            val left = canvasRect.left.toFloat()
            val top = canvasRect.top.toFloat()
            val right = canvasRect.right.toFloat()
            val bottom = canvasRect.bottom.toFloat()
            // 选区外的上、左、右、下四块区域加暗
            drawRect(
                color = Color.Black.copy(alpha = dimAlpha),
                size = Size(size.width, top.coerceAtLeast(0f))
            )
            drawRect(
                color = Color.Black.copy(alpha = dimAlpha),
                topLeft = Offset(0f, top),
                size = Size(left.coerceAtLeast(0f), (bottom - top).coerceAtLeast(0f))
            )
            drawRect(
                color = Color.Black.copy(alpha = dimAlpha),
                topLeft = Offset(right, top),
                size = Size((size.width - right).coerceAtLeast(0f), (bottom - top).coerceAtLeast(0f))
            )
            drawRect(
                color = Color.Black.copy(alpha = dimAlpha),
                topLeft = Offset(0f, bottom),
                size = Size(size.width, (size.height - bottom).coerceAtLeast(0f))
            )
            // Layered as a fill, then a wider translucent white stroke, then a narrower colored
            // stroke on top, which gives a two-tone border that thickens when selected.
            drawRect(
                color = selectionFillColor,
                topLeft = Offset(left, top),
                size = Size(canvasRect.width.toFloat(), canvasRect.height.toFloat())
            )
            drawRect(
                color = selectionOutlineColor,
                topLeft = Offset(left, top),
                size = Size(canvasRect.width.toFloat(), canvasRect.height.toFloat()),
                style = Stroke(width = (if (selected.value) 5 else 3).dp.toPx())
            )
            drawRect(
                color = selectionBorderColor,
                topLeft = Offset(left, top),
                size = Size(canvasRect.width.toFloat(), canvasRect.height.toFloat()),
                style = Stroke(width = if (selected.value) 2.5.dp.toPx() else 2.dp.toPx())
            )
        }

        // The buttons and the move area exist only in selection mode, with a selected, visible
        // rect.
        if (selectingRegion && selected.value && displaySelection != null) {
            SelectionCornerButton(
                modifier = Modifier
                    .offset {
                        // Centers the 32dp confirm button on the top-right corner; the offset is
                        // read at layout time, so moving the rect does not re-measure it.
                        IntOffset(
                            x = displaySelection.right - confirmButtonSizePx / 2,
                            y = displaySelection.top - confirmButtonSizePx / 2
                        )
                    }
                    .zIndex(1f)
                    .clickable(onClick = onTranslate),
                content = {
                    Icon(
                        imageVector = Icons.Default.Check,
                        tint = MaterialTheme.colorScheme.onTertiary,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                    )
                }
            )

            // An invisible box exactly covering the rect, which moves the whole selection when
            // dragged. The corner buttons have zIndex 1, so they sit above it and take presses
            // first.
            Box(
                modifier = Modifier
                    .offset {
                        IntOffset(displaySelection.left, displaySelection.top)
                    }
                    .requiredSize(
                        width = with(density) { displaySelection.width.toDp() },
                        height = with(density) { displaySelection.height.toDp() }
                    )
                    .pointerInput(screenshotSize, canvasSize) {
                        // This box is composed only while selectingRegion is true, so in practice
                        // only the size checks can end this block early.
                        if (!selectingRegion || screenshotSize == IntSize.Zero || canvasSize == IntSize.Zero) {
                            return@pointerInput
                        }
                        // Start rect and accumulated offset let each onDrag recompute the position
                        // from the gesture's origin instead of stepping the current rect.
                        var dragStartRect = IntRect.Zero
                        var totalDrag = Offset.Zero
                        var moving = false

                        detectDragGestures(
                            onDragStart = {
                                val startRect = currentSelectionProvider()
                                    ?.takeIf { it.hasArea() }
                                    ?.let { scaleToCanvas(it, canvasSizeF, screenshotSize) }
                                if (startRect != null) {
                                    dragStartRect = startRect
                                    totalDrag = Offset.Zero
                                    // Stays false if there was no rect with area at press time, so
                                    // the drag then does nothing.
                                    moving = true
                                }
                            },
                            onDragEnd = {
                                moving = false
                            },
                            onDragCancel = {
                                moving = false
                            },
                            onDrag = { change, dragAmount ->
                                if (moving) {
                                    change.consume()
                                    // Each move applies the total offset to the start rect, so
                                    // clamping at an edge causes no drift. If the finger goes
                                    // 150px past the left wall and comes back 50px, the rect stays
                                    // pinned at the wall until the finger returns to where the
                                    // rect's edge would be.
                                    totalDrag += dragAmount
                                    val moved = translateWithin(
                                        rect = dragStartRect,
                                        canvasSize = canvasSize,
                                        dx = totalDrag.x.roundToInt(),
                                        dy = totalDrag.y.roundToInt()
                                    )
                                    // Truncation in scaleToImage can shift the stored rect by a
                                    // pixel relative to the canvas rect.
                                    currentOnSelectionChanged(scaleToImage(moved, canvasSizeF, screenshotSize))
                                }
                            }
                        )
                    },
            )

            // Resize handle on the bottom-right corner; the top-left corner stays fixed while it
            // is dragged.
            SelectionCornerButton(
                modifier = Modifier
                    .offset {
                        IntOffset(
                            x = displaySelection.right - resizeButtonSizePx / 2,
                            y = displaySelection.bottom - resizeButtonSizePx / 2
                        )
                    }
                    .zIndex(1f)
                    .pointerInput(screenshotSize, canvasSize) {
                        if (!selectingRegion || screenshotSize == IntSize.Zero || canvasSize == IntSize.Zero) {
                            return@pointerInput
                        }
                        var dragStartRect = IntRect.Zero
                        var totalDrag = Offset.Zero
                        var resizing = false

                        detectDragGestures(
                            onDragStart = {
                                val startRect = currentSelectionProvider()
                                    ?.takeIf { it.hasArea() }
                                    ?.let { scaleToCanvas(it, canvasSizeF, screenshotSize) }
                                if (startRect != null) {
                                    dragStartRect = startRect
                                    totalDrag = Offset.Zero
                                    resizing = true
                                }
                            },
                            onDragEnd = {
                                resizing = false
                            },
                            onDragCancel = {
                                resizing = false
                            },
                            onDrag = { change, dragAmount ->
                                if (resizing) {
                                    change.consume()
                                    totalDrag += dragAmount
                                    // Uses the same scheme of applying the total drag to the start
                                    // rect, with the minimum size enforced in canvas pixels.
                                    val resized = resizeBottomEndWithin(
                                        rect = dragStartRect,
                                        canvasSize = canvasSize,
                                        deltaX = totalDrag.x.roundToInt(),
                                        deltaY = totalDrag.y.roundToInt(),
                                        minSizePx = minSelectionSizePx
                                    )
                                    currentOnSelectionChanged(scaleToImage(resized, canvasSizeF, screenshotSize))
                                }
                            }
                        )
                    },
                content = {
                    Icon(
                        imageVector = Icons.Default.KeyboardArrowDown,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = MaterialTheme.colorScheme.onTertiary,
                    )
                }
            )
        }
    }
}

/**
 * A round, tinted 32dp surface. Its size must match confirmButtonSizePx and resizeButtonSizePx,
 * which are used to center it on the corners.
 */
@Composable
private fun SelectionCornerButton(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    Surface(
        modifier = modifier.size(32.dp),
        shape = CircleShape,
        color = MaterialTheme.colorScheme.tertiary.copy(alpha = 0.96f),
        contentColor = MaterialTheme.colorScheme.onTertiary,
        tonalElevation = 6.dp,
        shadowElevation = 10.dp
    ) {
        Box(
            contentAlignment = Alignment.Center
        ) {
            content()
        }
    }
}

/**
 * Orders the corners by min and max and rounds each edge to the nearest pixel.
 */
private fun buildCanvasRect(start: Offset, end: Offset): IntRect {
    return IntRect(
        left = min(start.x, end.x).roundToInt(),
        top = min(start.y, end.y).roundToInt(),
        right = max(start.x, end.x).roundToInt(),
        bottom = max(start.y, end.y).roundToInt()
    ).normalize()
}

/**
 * Clamps to the closed range from 0 to the size, so an edge can equal the canvas width or height,
 * matching IntRect's right and bottom edges.
 */
private fun coerceIn(value: Offset, canvasSize: IntSize): Offset {
    return Offset(
        x = value.x.coerceIn(0f, canvasSize.width.toFloat()),
        y = value.y.coerceIn(0f, canvasSize.height.toFloat())
    )
}

/**
 * Inclusive on all four edges, so a point exactly on the border counts as inside.
 */
private fun contains(selection: IntRect, point: Offset): Boolean {
    return point.x in selection.left.toFloat()..selection.right.toFloat() &&
        point.y in selection.top.toFloat()..selection.bottom.toFloat()
}

/**
 * Linear map from image to canvas pixels, truncating toward zero. With an image 1080 wide on a
 * canvas 540 wide, left 301 becomes 150. A zero image size returns the rect unchanged.
 */
private fun scaleToCanvas(rect: IntRect, canvasSize: Size, imageSize: IntSize): IntRect {
    if (imageSize == IntSize.Zero) return rect
    val imageWidth = imageSize.width.toFloat()
    val imageHeight = imageSize.height.toFloat()
    return IntRect(
        left = (rect.left / imageWidth * canvasSize.width).toInt(),
        top = (rect.top / imageHeight * canvasSize.height).toInt(),
        right = (rect.right / imageWidth * canvasSize.width).toInt(),
        bottom = (rect.bottom / imageHeight * canvasSize.height).toInt()
    ).normalize()
}

/**
 * Inverse map, clamped to the image bounds and returned unchanged when any size is zero.
 * Truncation makes round trips lossy: canvas 150 maps to image 300, and image 301 maps back to
 * 150.
 */
private fun scaleToImage(rect: IntRect, canvasSize: Size, imageSize: IntSize): IntRect {
    if (canvasSize.width == 0f || canvasSize.height == 0f || imageSize == IntSize.Zero) return rect
    val imageWidth = imageSize.width.toFloat()
    val imageHeight = imageSize.height.toFloat()
    return IntRect(
        left = (rect.left / canvasSize.width * imageWidth).toInt().coerceIn(0, imageSize.width),
        top = (rect.top / canvasSize.height * imageHeight).toInt().coerceIn(0, imageSize.height),
        right = (rect.right / canvasSize.width * imageWidth).toInt().coerceIn(0, imageSize.width),
        bottom = (rect.bottom / canvasSize.height * imageHeight).toInt().coerceIn(0, imageSize.height)
    ).normalize()
}

/**
 * Limits the shift so the rect stays inside the canvas while keeping its size. Rect left 100,
 * right 300 with dx -250 clamps to -100, giving 0..200. The rect is expected to start inside the
 * canvas.
 */
private fun translateWithin(rect: IntRect, canvasSize: IntSize, dx: Int, dy: Int): IntRect {
    val clampedDx = dx.coerceIn(-rect.left, canvasSize.width - rect.right)
    val clampedDy = dy.coerceIn(-rect.top, canvasSize.height - rect.bottom)
    return IntRect(
        left = rect.left + clampedDx,
        top = rect.top + clampedDy,
        right = rect.right + clampedDx,
        bottom = rect.bottom + clampedDy
    )
}

/**
 * Moves only the right and bottom edges, each kept between the minimum-size point and the canvas
 * edge. With left 900, minimum 56 and width 1000, right stays in 956..1000. With left 960, the
 * lower bound becomes min(1016,1000), so right is pinned at 1000.
 */
private fun resizeBottomEndWithin(
    rect: IntRect,
    canvasSize: IntSize,
    deltaX: Int,
    deltaY: Int,
    minSizePx: Int
): IntRect {
    return IntRect(
        left = rect.left,
        top = rect.top,
        right = (rect.right + deltaX).coerceIn(min(rect.left + minSizePx, canvasSize.width), canvasSize.width),
        bottom = (rect.bottom + deltaY).coerceIn(min(rect.top + minSizePx, canvasSize.height), canvasSize.height)
    )
}

/**
 * Works on a nullable receiver and is true only for positive width and height, so point or line
 * rects are treated like no selection.
 */
private fun IntRect?.hasArea(): Boolean {
    return this != null && width > 0 && height > 0
}

/**
 * Reorders the corners so that left is at most right and top is at most bottom.
 */
private fun IntRect.normalize(): IntRect {
    return IntRect(
        left = min(left, right),
        top = min(top, bottom),
        right = max(left, right),
        bottom = max(top, bottom)
    )
}

/**
 * Grows every side by the padding; used only for hit-testing and never reported to the caller.
 */
private fun IntRect.expand(padding: Int): IntRect {
    return IntRect(
        left = left - padding,
        top = top - padding,
        right = right + padding,
        bottom = bottom + padding
    )
}
