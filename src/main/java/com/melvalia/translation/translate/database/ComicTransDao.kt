/*
 * Wraps the generated comic queries with one method per operation, adding the current time to each
 * update that stamps a row. Reads turn query results into values: executeAsOne expects exactly one
 * row and throws otherwise, and executeAsOneOrNull gives null when there is no row. Counts come
 * back as Long and are narrowed to Int for the screens.
 */
package com.melvalia.translation.translate.database

import com.melvalia.translation.database.ComicImages
import com.melvalia.translation.database.ComicProjects
import com.melvalia.translation.database.ComicQueries
import com.melvalia.translation.translate.ui.comic.data.ImageStatus
import com.melvalia.translation.translate.ui.comic.data.ProjectStatus

/** The comic screens' reads and writes; each write stamps the row's update time with now. */
class ComicTransDao(private val queries: ComicQueries) {
    /**
     * Wall-clock milliseconds taken on each call, so two updates in one flow may get different
     * stamps.
     */
    private fun now() = System.currentTimeMillis()

    fun getProjectCount(): Long = queries.getProjectCount().executeAsOne()

    fun getProjectById(id: String): ComicProjects? = queries.getProjectById(id).executeAsOneOrNull()

    fun getImagesByProjectId(projectId: String): List<ComicImages> =
        queries.getImagesByProjectId(projectId).executeAsList()

    fun getImageCountByStatus(status: ImageStatus, projectId: String): Int =
        queries.getImageCountByStatus(status, projectId).executeAsOne().toInt()

    fun getTotalImageCount(projectId: String): Int = queries.getTotalImageCount(projectId).executeAsOne().toInt()

    fun upsertProject(project: ComicProjects) = queries.upsertProject(project)

    fun deleteProject(id: String) = queries.deleteProject(id)

    /**
     * The time is inserted between name and id to match the generated query's arguments.
     */
    fun updateProjectName(name: String, id: String) = queries.updateProjectName(name, now(), id)

    fun updateProjectProgress(completedCount: Int, projectId: String) =
        queries.updateProjectProgress(completedCount, now(), projectId)

    fun updateProjectStatus(status: ProjectStatus, projectId: String) =
        queries.updateProjectStatus(status, now(), projectId)

    fun insertImage(image: ComicImages) = queries.insertImage(image)

    fun upsertImage(image: ComicImages) = queries.upsertImage(image)

    fun deleteImagesByProjectId(projectId: String) = queries.deleteImagesByProjectId(projectId)

    fun updateImageResult(translatedUri: String?, status: ImageStatus, width: Int, height: Int, imageId: String) =
        queries.updateImageTranslation(translatedUri, status, now(), width, height, imageId)

    /**
     * The status is always set to ERROR, whatever the image had before; a null message is passed
     * through unchanged.
     */
    fun updateImageError(errorMessage: String?, imageId: String) =
        queries.updateImageError(errorMessage, ImageStatus.ERROR, now(), imageId)

    fun updateImageStatus(status: ImageStatus, imageId: String) = queries.updateImageStatus(status, now(), imageId)
}

/** The comic DAO of a database; callable as `getComicTransDao(db)` and as `db.getComicTransDao()`. */
val getComicTransDao: Database.() -> ComicTransDao = { ComicTransDao(comicQueries) }
