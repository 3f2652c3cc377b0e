/*
 * Suspends while the view model creates the project, then navigates to that project's detail
 * screen.
 */
package com.melvalia.translation.translate.ui.comic

import com.melvalia.translation.kmp.NavController
import com.melvalia.translation.kmp.navOptions
import com.melvalia.translation.translate.ui.comic.route.ComicTransScreen

internal suspend fun createProjectAndOpenDetail(
    viewModel: ComicProjectSetupViewModel,
    navController: NavController
) {
    // A null id means no project, so no navigation happens.
    viewModel.createProject()?.let { projectId ->
        navController.navigate(ComicTransScreen.ProjectDetail(projectId).route, navOptions {
            // Pops the back stack through the setup route, setup included, so Back skips it.
            popUpTo(ComicTransScreen.ProjectSetup.route) { inclusive = true }
        })
    }
}
