/*
 * Shows a switch that follows FloatScreenCaptureManager.overlayActive. Turning it on starts
 * FloatWindowService when overlay drawing is allowed, and otherwise opens a dialog that sends the
 * user to the system overlay-permission screen. While the window runs and the manager has a view
 * model, three pickers change its source language, target language and engine. The engine list is
 * rebuilt whenever the local or cloud model flow emits.
 */
package com.melvalia.translation.translate.ui.settings

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.melvalia.translation.ui.OptionPicker
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melvalia.compose.ai.utils.LocalModelManager
import com.melvalia.compose.ai.utils.ModelManager
import com.melvalia.translation.kmp.appCtx
import com.melvalia.translation.strings.ResStrings
import com.melvalia.translation.translate.Language
import com.melvalia.translation.translate.engine.ImageTranslationEngine
import com.melvalia.translation.translate.engine.ModelImageTranslationEngine
import com.melvalia.translation.translate.engine.ServerImageTranslationEngine
import com.melvalia.translation.translate.ui.floatwindow.FloatWindowService
import com.melvalia.translation.translate.utils.FloatScreenCaptureManager
import com.melvalia.translation.translate.ui.settings.`ComposableSingletons$FloatWindowScreen_androidKt` as Slots

/** Turns the float window on (asking for the overlay permission first) or off, and picks its languages and engine. */
@Composable
fun FloatWindowPage() {
    var askPermission by remember { mutableStateOf(false) }
    val running = FloatScreenCaptureManager.overlayActive
    // Both model flows are collected as state so the engine list follows models being added or
    // enabled.
    val cloud by ModelManager.modelState.collectAsState()
    val local by LocalModelManager.modelState.collectAsState()
    // The server engine always comes first, then one model engine per enabled model, local models
    // before cloud ones.
    val engines = listOf<ImageTranslationEngine>(ServerImageTranslationEngine) +
        ModelManagerViewModel.enabledOnly(local + ModelManager.getList(cloud)).map(::ModelImageTranslationEngine)
    // The same intent serves to start and to stop the service.
    val intent = Intent(appCtx, FloatWindowService::class.java)
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // On or off as the service really is: the float window's own close button turns it off too.
        Row(Modifier.toggleable(running) {
            when {
                // Turning off both stops the service and closes the manager.
                running -> { appCtx.stopService(intent); FloatScreenCaptureManager.close() }
                // The permission is checked on each tap, so after granting it in system settings
                // the next tap starts the service.
                Settings.canDrawOverlays(appCtx) -> appCtx.startService(intent)
                else -> askPermission = true
            }
        }, verticalAlignment = Alignment.CenterVertically) {
            Text(ResStrings.float_window, Modifier.weight(1f))
            // With no change callback the switch only shows the state; the row's toggleable
            // handles taps.
            Switch(running, null)
        }
        val vm = FloatScreenCaptureManager.vm
        if (running && vm != null) {
            OptionPicker("源语言：${vm.sourceLanguage.displayText}", Language.entries, { it.displayText }, vm::updateOverlaySourceLanguage)
            // drop(1) leaves out the first Language entry, so it can be a source but never a
            // target.
            OptionPicker("目标语言：${vm.targetLanguage.displayText}", Language.entries.drop(1), { it.displayText }, vm::updateOverlayTargetLanguage)
            // The label reads "null" when no engine is set.
            OptionPicker("引擎：${vm.translateEngine?.name}", engines, { it.name }, vm::updateOverlayTranslateEngine)
        }
    }
    if (askPermission) {
        AlertDialog(
            onDismissRequest = { askPermission = false },
            title = Slots.floatWindowTitle,
            text = Slots.grantPermissionTipText,
            confirmButton = {
                TextButton({
                    // The dialog closes before leaving. NEW_TASK is needed because the settings
                    // screen is started from the application context, not an activity.
                    askPermission = false
                    appCtx.startActivity(
                        Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${appCtx.packageName}"))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }, content = Slots.goToGrantButtonText)
            },
            dismissButton = { TextButton({ askPermission = false }, content = Slots.cancelButtonText) },
        )
    }
}

