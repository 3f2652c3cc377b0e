/*
 * Gives each comic page its route string; ProjectDetail puts a real project id into its route,
 * while ROUTE keeps the {projectId} placeholder used to match it.
 */
package com.melvalia.translation.translate.ui.comic.route

/** The comic translation pages and their routes. */
sealed class ComicTransScreen(val route: String) {
    object Main : ComicTransScreen("comic")
    object ProjectSetup : ComicTransScreen("comic/setup")
    class ProjectDetail(projectId: String) : ComicTransScreen("comic/detail/$projectId") {
        companion object {
            const val ROUTE = "comic/detail/{projectId}"
        }
    }
}
