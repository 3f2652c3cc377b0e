/*
 * Backs the comic translation project list by exposing local projects as a paged flow cached in
 * the view model scope, and by deleting or renaming projects on the IO dispatcher. When the view
 * model is created, it counts the stored projects. Only when there are none does it fetch example
 * projects from the AI service. It writes each example project, with its images, inside one
 * database transaction and raises a loading flag while this runs. Image sizes are read
 * synchronously on the calling thread.
 */
package com.melvalia.translation.translate.ui.comic

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.cash.sqldelight.paging3.QueryPagingSource
import com.melvalia.compose.ai.service.ExampleComicProject
import com.melvalia.compose.ai.service.getAiService
import com.melvalia.translation.database.ComicProjects
import com.melvalia.translation.translate.database.getAppDB
import com.melvalia.translation.translate.database.getComicTransDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ComicTransMainViewModel : ViewModel() {
    private val dao = getComicTransDao(getAppDB())
    private val io = Dispatchers.IO

    // 示例加载状态
    private val _isLoadingExamples = MutableStateFlow(false)
    /**
     * Set to true only after the empty check passes, and reset in finally, so it returns to false
     * even when the fetch throws.
     */
    val isLoadingExamples: StateFlow<Boolean> = _isLoadingExamples.asStateFlow()

    // Expose paged projects
    val recentProjects: Flow<PagingData<ComicProjects>> by lazy {
        // The lambda builds a new QueryPagingSource whenever the pager needs one, for example
        // after the query is invalidated; each load asks for pages of 10 rows.
        Pager(PagingConfig(pageSize = 10)) {
            val comicQueries = getAppDB().comicQueries
            QueryPagingSource(
                countQuery = comicQueries.countAllProjects(),
                transacter = comicQueries,
                context = Dispatchers.IO,
                queryProvider = comicQueries::queryAllProjectsPaging
            )
        }.flow.cachedIn(viewModelScope)
    }

    init {
        // 初始化时预加载示例数据
        preloadExamplesIfEmpty()
    }

    fun deleteProject(projectId: String) {
        viewModelScope.launch(io) {
            dao.deleteProject(projectId)
        }
    }

    fun renameProject(projectId: String, newName: String) {
        viewModelScope.launch(io) {
            dao.updateProjectName(name = newName, id = projectId)
        }
    }

    fun getImageSizeByUrl(url: String): Pair<Int, Int> {
        // Only the first matching row is used; when no row exists the result is 1 to 1 rather than
        // null.
        return getAppDB().comicQueries.getImageOriginSizeByUrl(url).executeAsList().firstOrNull()?.let {
            it.originalWidth to it.originalHeight
        } ?: (1 to 1)
    }

    /**
     * 预加载示例数据，只有在本地没有项目时才加载
     */
    private fun preloadExamplesIfEmpty() {
        viewModelScope.launch(io) {
            // 检查本地是否有项目
            if (dao.getProjectCount() > 0) {
                // If any project exists, seeding is skipped, so examples are only written into an
                // empty project table.
                return@launch
            }

            _isLoadingExamples.value = true

            try {
                val response = getAiService().getExampleComicProjects()
                val exampleProjects = response.data ?: emptyList()

                // A failed response, or a null or empty data list, inserts nothing.
                if (response.isSuccess && exampleProjects.isNotEmpty()) {
                    exampleProjects.forEach { exampleProject ->
                        insertExampleProject(exampleProject)
                    }
                }
            } catch (e: Exception) {
                // Exceptions are printed and not rethrown, so a failed download leaves the table
                // empty and the flag is cleared by finally.
                e.printStackTrace()
            } finally {
                _isLoadingExamples.value = false
            }
        }
    }

    private fun insertExampleProject(exampleProject: ExampleComicProject) {
        // One transaction covers the project upsert, the image deletion and every image insert, so
        // they are committed together.
        getAppDB().comicQueries.transaction {
            val project = exampleProject.toComicProject()
            dao.upsertProject(project)

            val images = exampleProject.images.map { it.toComicImage() }
            // Images already stored under this project id are cleared before the new list is
            // inserted.
            dao.deleteImagesByProjectId(project.id)
            images.forEach { image ->
                dao.insertImage(image)
            }
        }
    }
}
