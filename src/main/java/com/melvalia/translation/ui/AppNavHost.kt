/*
 * Builds the app's navigation graph. The start page turns each entry of startEntries into a button
 * that navigates to that entry's route. The NavHost maps every route to its screen. One
 * NavController, made in AppNavHost, is handed to the start page and to the screens that navigate
 * onward, so they all share one back stack. The only routes that read arguments are the local
 * model editor, which reads "key" and "new", and the comic project detail, which reads
 * "projectId".
 */
package com.melvalia.translation.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.melvalia.compose.ai.voice.ui.AsrScreen
import com.melvalia.translation.kmp.NavController
import com.melvalia.translation.strings.ResStrings
import com.melvalia.translation.translate.ui.comic.ComicProjectDetailScreen
import com.melvalia.translation.translate.ui.comic.ComicProjectSetupScreen
import com.melvalia.translation.translate.ui.comic.ComicTransMainScreen
import com.melvalia.translation.translate.ui.comic.route.ComicTransScreen
import com.melvalia.translation.translate.ui.settings.FloatWindowPage
import com.melvalia.translation.translate.ui.settings.LlamaRuntimePage
import com.melvalia.translation.translate.ui.settings.LocalModelEditPage
import com.melvalia.translation.translate.ui.settings.ModelManagerPage
import java.net.URLDecoder
import com.melvalia.translation.translate.ui.TranslateScreen

/** An entry of the start page: its label and the route that it opens. */
class StartEntry(val label: () -> String, val route: String)

/** The program's top-level screens, in the order the start page lists them. */
val startEntries: List<StartEntry> = listOf(
    StartEntry({ ResStrings.comic_translation }, ComicTransScreen.Main.route),
    StartEntry({ ResStrings.float_window }, TranslateScreen.FloatWindowScreen.route),
    StartEntry({ com.melvalia.translation.ai.strings.ResStrings.asr_title }, TranslateScreen.AsrScreen.route),
    StartEntry({ ResStrings.model_manager }, TranslateScreen.ModelManagerScreen.route),
    StartEntry({ "llama.cpp" }, TranslateScreen.LlamaRuntimeManageScreen.route),
)

/** The app's root: the start page and every screen that it and the others open. */
@Composable
fun AppNavHost() = MaterialTheme {
    // rememberNavController keeps the same controller across recompositions. Without it, each
    // recomposition would start a new back stack.
    val navController = rememberNavController()
    Surface(Modifier.fillMaxSize()) {
        // The host always opens on the start page. Every other screen is reached from it through
        // navigate calls.
        NavHost(navController, startDestination = TranslateScreen.Start.route) {
            composable(TranslateScreen.Start.route) { StartPage(navController) }
            composable(TranslateScreen.ModelManagerScreen.route) { ModelManagerPage(navController) }
            composable(TranslateScreen.LlamaRuntimeManageScreen.route) { LlamaRuntimePage() }
            composable(TranslateScreen.FloatWindowScreen.route) { FloatWindowPage() }
            composable(TranslateScreen.AsrScreen.route) { AsrScreen() }
            // The "key" argument is passed through URLDecoder with UTF-8, so a percent-encoded key
            // such as "a%2Fb" arrives as "a/b". A missing key becomes an empty string. "new" is
            // true only when the argument is exactly "true"; anything else, including a missing
            // argument, gives false.
            composable(TranslateScreen.LocalModelEditScreen.route) { entry ->
                LocalModelEditPage(navController, URLDecoder.decode(entry.arguments?.getString("key").orEmpty(), "UTF-8"),
                    entry.arguments?.getString("new") == "true")
            }
            composable(ComicTransScreen.Main.route) { ComicTransMainScreen(navController) }
            composable(ComicTransScreen.ProjectSetup.route) { ComicProjectSetupScreen(navController) }
            // This is registered under ProjectDetail.ROUTE, not a route property. A missing
            // projectId reaches the screen as an empty string.
            composable(ComicTransScreen.ProjectDetail.ROUTE) { entry ->
                ComicProjectDetailScreen(navController, entry.arguments?.getString("projectId").orEmpty())
            }
        }
    }
}

/**
 * Shows a heading and then one full-width outlined button per entry of startEntries, in list
 * order. A tap navigates to that entry's route.
 */
@Composable
fun StartPage(navController: NavController) {
    Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("译站", style = MaterialTheme.typography.headlineMedium)
        startEntries.forEach { entry ->
            OutlinedButton(onClick = { navController.navigate(entry.route) }, Modifier.fillMaxWidth()) {
                // The label lambda is called here, during composition, so the string is looked up
                // each time the button is composed rather than once when startEntries is built.
                Text(entry.label())
            }
        }
    }
}
