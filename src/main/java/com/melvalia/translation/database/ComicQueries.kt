/*
 * Stores and reads comic translation projects and their page images in two SQLite tables,
 * comicProjects and comicImages, through one SqlDriver. Each read comes in two forms: a generic
 * one that decodes the columns and passes them to a caller mapper, and a typed one that uses that
 * mapper to build ComicProjects, ComicImages or GetImageOriginSizeByUrl. Reads return Query
 * objects that bind their arguments only when executed and register listeners on the table they
 * read. Every write runs one statement and then calls notifyQueries for the tables it can change,
 * which makes listening queries re-run. The two adapter objects convert between stored Long,
 * Double and String columns and the Kotlin Int, Float, List and enum values, so writes must encode
 * with the same adapter that reads decode with.
 */
package com.melvalia.translation.database

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

import com.melvalia.translation.translate.ui.comic.data.ImageStatus
import com.melvalia.translation.translate.ui.comic.data.ProjectStatus

/**
 * driver goes to TransacterImpl, which provides the driver, notifyQueries and createArguments used
 * below. comicProjectsAdapter holds one converter per non-plain project column, for example
 * imageUris stored as a single String and exposed as List<String>. comicImagesAdapter does the
 * same for image columns such as index, status, progress and the four size fields.
 */
class ComicQueries(
  driver: SqlDriver,
  private val comicProjectsAdapter: ComicProjects.Adapter,
  private val comicImagesAdapter: ComicImages.Adapter
) : TransacterImpl(driver) {
  /**
   * Cursor column i is the i-th column of the SELECT list in GetProjectByIdQuery, so reordering
   * either side changes which value reaches which mapper parameter. Every column is read with !!,
   * so a NULL in any of the ten columns throws when the row is mapped, not when the query is
   * built. Int and enum fields pass through the adapters, while createTime and updateTime are
   * passed on as raw Longs.
   */
  public fun <T : Any> getProjectById(id: String, mapper: (
    id: String,
    name: String,
    sourceLanguageId: Int,
    targetLanguageId: Int,
    imageUris: List<String>,
    createTime: Long,
    updateTime: Long,
    completedCount: Int,
    totalCount: Int,
    status: ProjectStatus,
  ) -> T): Query<T> = GetProjectByIdQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      comicProjectsAdapter.sourceLanguageIdAdapter.decode(cursor.getLong(2)!!),
      comicProjectsAdapter.targetLanguageIdAdapter.decode(cursor.getLong(3)!!),
      comicProjectsAdapter.imageUrisAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      comicProjectsAdapter.completedCountAdapter.decode(cursor.getLong(7)!!),
      comicProjectsAdapter.totalCountAdapter.decode(cursor.getLong(8)!!),
      comicProjectsAdapter.statusAdapter.decode(cursor.getString(9)!!)
    )
  }

  /**
   * Passes the ten decoded values straight into ComicProjects in the same order, so the row class
   * and the mapper signature must keep matching parameter order.
   */
  public fun getProjectById(id: String): Query<ComicProjects> = getProjectById(id) {
      id, name, sourceLanguageId, targetLanguageId, imageUris, createTime, updateTime,
      completedCount, totalCount, status ->
    ComicProjects(
      id, name, sourceLanguageId, targetLanguageId, imageUris, createTime, updateTime,
      completedCount, totalCount, status
    )
  }

  /**
   * Needs no argument, so it uses the Query factory with fixed SQL and a listener on comicProjects
   * instead of a private query class. Rows come newest updateTime first, and the mapping matches
   * getProjectById column for column.
   */
  public fun <T : Any> getAllProjects(mapper: (
    id: String,
    name: String,
    sourceLanguageId: Int,
    targetLanguageId: Int,
    imageUris: List<String>,
    createTime: Long,
    updateTime: Long,
    completedCount: Int,
    totalCount: Int,
    status: ProjectStatus,
  ) -> T): Query<T> = Query(800016317, arrayOf("comicProjects"), driver, "Comic.sq", "getAllProjects",
      """
      |SELECT comicProjects.id, comicProjects.name, comicProjects.sourceLanguageId, comicProjects.targetLanguageId, comicProjects.imageUris, comicProjects.createTime, comicProjects.updateTime, comicProjects.completedCount, comicProjects.totalCount, comicProjects.status FROM comicProjects ORDER BY updateTime DESC
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      comicProjectsAdapter.sourceLanguageIdAdapter.decode(cursor.getLong(2)!!),
      comicProjectsAdapter.targetLanguageIdAdapter.decode(cursor.getLong(3)!!),
      comicProjectsAdapter.imageUrisAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      comicProjectsAdapter.completedCountAdapter.decode(cursor.getLong(7)!!),
      comicProjectsAdapter.totalCountAdapter.decode(cursor.getLong(8)!!),
      comicProjectsAdapter.statusAdapter.decode(cursor.getString(9)!!)
    )
  }

  /**
   * Typed form of getAllProjects: each row becomes a ComicProjects with fields in column order.
   */
  public fun getAllProjects(): Query<ComicProjects> = getAllProjects { id, name,
      sourceLanguageId, targetLanguageId, imageUris, createTime, updateTime, completedCount,
      totalCount, status ->
    ComicProjects(
      id, name, sourceLanguageId, targetLanguageId, imageUris, createTime, updateTime,
      completedCount, totalCount, status
    )
  }

  /**
   * value is bound to LIMIT, so value = 5 returns the five projects with the largest updateTime.
   * Ties in updateTime have no stated order between them.
   */
  public fun <T : Any> getRecentProjects(value: Long, mapper: (
    id: String,
    name: String,
    sourceLanguageId: Int,
    targetLanguageId: Int,
    imageUris: List<String>,
    createTime: Long,
    updateTime: Long,
    completedCount: Int,
    totalCount: Int,
    status: ProjectStatus,
  ) -> T): Query<T> = GetRecentProjectsQuery(value) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      comicProjectsAdapter.sourceLanguageIdAdapter.decode(cursor.getLong(2)!!),
      comicProjectsAdapter.targetLanguageIdAdapter.decode(cursor.getLong(3)!!),
      comicProjectsAdapter.imageUrisAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      comicProjectsAdapter.completedCountAdapter.decode(cursor.getLong(7)!!),
      comicProjectsAdapter.totalCountAdapter.decode(cursor.getLong(8)!!),
      comicProjectsAdapter.statusAdapter.decode(cursor.getString(9)!!)
    )
  }

  /**
   * The parameter is named value_ here, while the generic overload it calls names it value.
   */
  public fun getRecentProjects(value_: Long): Query<ComicProjects> = getRecentProjects(value_) { id,
      name, sourceLanguageId, targetLanguageId, imageUris, createTime, updateTime, completedCount,
      totalCount, status ->
    ComicProjects(
      id, name, sourceLanguageId, targetLanguageId, imageUris, createTime, updateTime,
      completedCount, totalCount, status
    )
  }

  /**
   * The status argument is encoded with statusAdapter before the comparison, so it matches rows
   * written through the same adapter. Results are ordered newest updateTime first.
   */
  public fun <T : Any> getProjectsByStatus(status: ProjectStatus, mapper: (
    id: String,
    name: String,
    sourceLanguageId: Int,
    targetLanguageId: Int,
    imageUris: List<String>,
    createTime: Long,
    updateTime: Long,
    completedCount: Int,
    totalCount: Int,
    status: ProjectStatus,
  ) -> T): Query<T> = GetProjectsByStatusQuery(status) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      comicProjectsAdapter.sourceLanguageIdAdapter.decode(cursor.getLong(2)!!),
      comicProjectsAdapter.targetLanguageIdAdapter.decode(cursor.getLong(3)!!),
      comicProjectsAdapter.imageUrisAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      comicProjectsAdapter.completedCountAdapter.decode(cursor.getLong(7)!!),
      comicProjectsAdapter.totalCountAdapter.decode(cursor.getLong(8)!!),
      comicProjectsAdapter.statusAdapter.decode(cursor.getString(9)!!)
    )
  }

  /**
   * The lambda calls its last parameter status_ so it does not shadow the status argument. The
   * row's own status is the one stored in ComicProjects.
   */
  public fun getProjectsByStatus(status: ProjectStatus): Query<ComicProjects> =
      getProjectsByStatus(status) { id, name, sourceLanguageId, targetLanguageId, imageUris,
      createTime, updateTime, completedCount, totalCount, status_ ->
    ComicProjects(
      id, name, sourceLanguageId, targetLanguageId, imageUris, createTime, updateTime,
      completedCount, totalCount, status_
    )
  }

  /**
   * translatedUri (column 3) and errorMessage (column 7) are read without !!, so they can reach
   * the mapper as null, while every other column must be non-null. progress is read as a Double
   * and decoded to Float by progressAdapter. Rows come in ascending index order.
   */
  public fun <T : Any> getImagesByProjectId(projectId: String, mapper: (
    id: String,
    projectId: String,
    originalUri: String,
    translatedUri: String?,
    index: Int,
    status: ImageStatus,
    progress: Float,
    errorMessage: String?,
    createTime: Long,
    updateTime: Long,
    originalWidth: Int,
    originalHeight: Int,
    translatedWidth: Int,
    translatedHeight: Int,
  ) -> T): Query<T> = GetImagesByProjectIdQuery(projectId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      comicImagesAdapter.indexAdapter.decode(cursor.getLong(4)!!),
      comicImagesAdapter.statusAdapter.decode(cursor.getString(5)!!),
      comicImagesAdapter.progressAdapter.decode(cursor.getDouble(6)!!),
      cursor.getString(7),
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      comicImagesAdapter.originalWidthAdapter.decode(cursor.getLong(10)!!),
      comicImagesAdapter.originalHeightAdapter.decode(cursor.getLong(11)!!),
      comicImagesAdapter.translatedWidthAdapter.decode(cursor.getLong(12)!!),
      comicImagesAdapter.translatedHeightAdapter.decode(cursor.getLong(13)!!)
    )
  }

  /**
   * Typed form: projectId_ is the row's own value, kept apart from the filter argument.
   */
  public fun getImagesByProjectId(projectId: String): Query<ComicImages> =
      getImagesByProjectId(projectId) { id, projectId_, originalUri, translatedUri, index, status,
      progress, errorMessage, createTime, updateTime, originalWidth, originalHeight, translatedWidth,
      translatedHeight ->
    ComicImages(
      id, projectId_, originalUri, translatedUri, index, status, progress, errorMessage,
      createTime, updateTime, originalWidth, originalHeight, translatedWidth, translatedHeight
    )
  }

  /**
   * Same fourteen-column mapping as getImagesByProjectId, filtered by image id. The result is one
   * row per matching id and empty when none match.
   */
  public fun <T : Any> getImageById(id: String, mapper: (
    id: String,
    projectId: String,
    originalUri: String,
    translatedUri: String?,
    index: Int,
    status: ImageStatus,
    progress: Float,
    errorMessage: String?,
    createTime: Long,
    updateTime: Long,
    originalWidth: Int,
    originalHeight: Int,
    translatedWidth: Int,
    translatedHeight: Int,
  ) -> T): Query<T> = GetImageByIdQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      comicImagesAdapter.indexAdapter.decode(cursor.getLong(4)!!),
      comicImagesAdapter.statusAdapter.decode(cursor.getString(5)!!),
      comicImagesAdapter.progressAdapter.decode(cursor.getDouble(6)!!),
      cursor.getString(7),
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      comicImagesAdapter.originalWidthAdapter.decode(cursor.getLong(10)!!),
      comicImagesAdapter.originalHeightAdapter.decode(cursor.getLong(11)!!),
      comicImagesAdapter.translatedWidthAdapter.decode(cursor.getLong(12)!!),
      comicImagesAdapter.translatedHeightAdapter.decode(cursor.getLong(13)!!)
    )
  }

  /**
   * id_ names the row's id so it does not shadow the id argument used for the filter.
   */
  public fun getImageById(id: String): Query<ComicImages> = getImageById(id) { id_, projectId,
      originalUri, translatedUri, index, status, progress, errorMessage, createTime, updateTime,
      originalWidth, originalHeight, translatedWidth, translatedHeight ->
    ComicImages(
      id_, projectId, originalUri, translatedUri, index, status, progress, errorMessage,
      createTime, updateTime, originalWidth, originalHeight, translatedWidth, translatedHeight
    )
  }

  /**
   * Filters one project's images by a single status, encoded with statusAdapter before binding, in
   * ascending index order.
   */
  public fun <T : Any> getImagesByProjectIdAndStatus(
    projectId: String,
    status: ImageStatus,
    mapper: (
      id: String,
      projectId: String,
      originalUri: String,
      translatedUri: String?,
      index: Int,
      status: ImageStatus,
      progress: Float,
      errorMessage: String?,
      createTime: Long,
      updateTime: Long,
      originalWidth: Int,
      originalHeight: Int,
      translatedWidth: Int,
      translatedHeight: Int,
    ) -> T
  ): Query<T> = GetImagesByProjectIdAndStatusQuery(projectId, status) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      comicImagesAdapter.indexAdapter.decode(cursor.getLong(4)!!),
      comicImagesAdapter.statusAdapter.decode(cursor.getString(5)!!),
      comicImagesAdapter.progressAdapter.decode(cursor.getDouble(6)!!),
      cursor.getString(7),
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      comicImagesAdapter.originalWidthAdapter.decode(cursor.getLong(10)!!),
      comicImagesAdapter.originalHeightAdapter.decode(cursor.getLong(11)!!),
      comicImagesAdapter.translatedWidthAdapter.decode(cursor.getLong(12)!!),
      comicImagesAdapter.translatedHeightAdapter.decode(cursor.getLong(13)!!)
    )
  }

  /**
   * Typed form: status_ is the row's stored status, while status is the filter value.
   */
  public fun getImagesByProjectIdAndStatus(projectId: String, status: ImageStatus): Query<ComicImages>
      = getImagesByProjectIdAndStatus(projectId, status) { id, projectId_, originalUri, translatedUri,
      index, status_, progress, errorMessage, createTime, updateTime, originalWidth, originalHeight,
      translatedWidth, translatedHeight ->
    ComicImages(
      id, projectId_, originalUri, translatedUri, index, status_, progress, errorMessage,
      createTime, updateTime, originalWidth, originalHeight, translatedWidth, translatedHeight
    )
  }

  /**
   * Accepts any number of statuses. The SQL text is built at execution time with one placeholder
   * per element, so a three-element collection produces four bound values: projectId, then the
   * three statuses.
   */
  public fun <T : Any> getImagesByProjectIdAndStatuses(
    projectId: String,
    status: Collection<ImageStatus>,
    mapper: (
      id: String,
      projectId: String,
      originalUri: String,
      translatedUri: String?,
      index: Int,
      status: ImageStatus,
      progress: Float,
      errorMessage: String?,
      createTime: Long,
      updateTime: Long,
      originalWidth: Int,
      originalHeight: Int,
      translatedWidth: Int,
      translatedHeight: Int,
    ) -> T
  ): Query<T> = GetImagesByProjectIdAndStatusesQuery(projectId, status) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      comicImagesAdapter.indexAdapter.decode(cursor.getLong(4)!!),
      comicImagesAdapter.statusAdapter.decode(cursor.getString(5)!!),
      comicImagesAdapter.progressAdapter.decode(cursor.getDouble(6)!!),
      cursor.getString(7),
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      comicImagesAdapter.originalWidthAdapter.decode(cursor.getLong(10)!!),
      comicImagesAdapter.originalHeightAdapter.decode(cursor.getLong(11)!!),
      comicImagesAdapter.translatedWidthAdapter.decode(cursor.getLong(12)!!),
      comicImagesAdapter.translatedHeightAdapter.decode(cursor.getLong(13)!!)
    )
  }

  /**
   * Typed form of the multi-status filter: each row becomes a ComicImages in column order.
   */
  public fun getImagesByProjectIdAndStatuses(projectId: String, status: Collection<ImageStatus>):
      Query<ComicImages> = getImagesByProjectIdAndStatuses(projectId, status) { id, projectId_,
      originalUri, translatedUri, index, status_, progress, errorMessage, createTime, updateTime,
      originalWidth, originalHeight, translatedWidth, translatedHeight ->
    ComicImages(
      id, projectId_, originalUri, translatedUri, index, status_, progress, errorMessage,
      createTime, updateTime, originalWidth, originalHeight, translatedWidth, translatedHeight
    )
  }

  /**
   * COUNT(*) always returns exactly one row, so reading column 0 with !! is safe for an empty
   * table, which gives 0. The query listens on comicProjects, so it re-runs after any project
   * write.
   */
  public fun getProjectCount(): Query<Long> = Query(-255136972, arrayOf("comicProjects"), driver,
      "Comic.sq", "getProjectCount", "SELECT COUNT(*) FROM comicProjects") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * COUNT(1) counts the same rows as COUNT(*), so this returns the same number as getProjectCount.
   */
  public fun countAllProjects(): Query<Long> = Query(1779915364, arrayOf("comicProjects"), driver,
      "Comic.sq", "countAllProjects", "SELECT COUNT(1) FROM comicProjects") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Pages are taken after ordering by updateTime descending. limit = 20 and offset = 40 return the
   * 41st to 60th most recently updated projects. If projects are updated between page loads, rows
   * can move between pages.
   */
  public fun <T : Any> queryAllProjectsPaging(
    limit: Long,
    offset: Long,
    mapper: (
      id: String,
      name: String,
      sourceLanguageId: Int,
      targetLanguageId: Int,
      imageUris: List<String>,
      createTime: Long,
      updateTime: Long,
      completedCount: Int,
      totalCount: Int,
      status: ProjectStatus,
    ) -> T
  ): Query<T> = QueryAllProjectsPagingQuery(limit, offset) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      comicProjectsAdapter.sourceLanguageIdAdapter.decode(cursor.getLong(2)!!),
      comicProjectsAdapter.targetLanguageIdAdapter.decode(cursor.getLong(3)!!),
      comicProjectsAdapter.imageUrisAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      comicProjectsAdapter.completedCountAdapter.decode(cursor.getLong(7)!!),
      comicProjectsAdapter.totalCountAdapter.decode(cursor.getLong(8)!!),
      comicProjectsAdapter.statusAdapter.decode(cursor.getString(9)!!)
    )
  }

  /**
   * Typed paging form, with the same column-to-field order as the other project reads.
   */
  public fun queryAllProjectsPaging(limit: Long, offset: Long): Query<ComicProjects> =
      queryAllProjectsPaging(limit, offset) { id, name, sourceLanguageId, targetLanguageId,
      imageUris, createTime, updateTime, completedCount, totalCount, status ->
    ComicProjects(
      id, name, sourceLanguageId, targetLanguageId, imageUris, createTime, updateTime,
      completedCount, totalCount, status
    )
  }

  /**
   * The status argument is encoded with statusAdapter, and the count comes back as a single Long.
   */
  public fun getProjectCountByStatus(status: ProjectStatus): Query<Long> =
      GetProjectCountByStatusQuery(status) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Argument order is status first, then projectId, matching the placeholder order in the SQL, not
   * the order used by getImagesByProjectIdAndStatus.
   */
  public fun getImageCountByStatus(status: ImageStatus, projectId: String): Query<Long> =
      GetImageCountByStatusQuery(status, projectId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Counts all images of one project regardless of status. The result is 0 for an unknown
   * projectId.
   */
  public fun getTotalImageCount(projectId: String): Query<Long> =
      GetTotalImageCountQuery(projectId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Compares against the literal text 'COMPLETED' rather than an adapter-encoded value, so it
   * matches only if statusAdapter stores that status as exactly that text.
   */
  public fun getCompletedImageCount(projectId: String): Query<Long> =
      GetCompletedImageCountQuery(projectId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Like getCompletedImageCount but for the stored text 'PROCESSING'. It listens on comicImages,
   * so status writes refresh it.
   */
  public fun getProcessingImageCount(projectId: String): Query<Long> =
      GetProcessingImageCountQuery(projectId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Counts rows whose stored status text is 'ERROR'. This is not linked to errorMessage being set.
   */
  public fun getErrorImageCount(projectId: String): Query<Long> =
      GetErrorImageCountQuery(projectId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Selects only the two original size columns, so the mapper receives cursor columns 0 and 1,
   * both decoded from Long to Int.
   */
  public fun <T : Any> getImageOriginSizeByUrl(originalUri: String, mapper: (
    originalWidth: Int,
    originalHeight: Int,
  ) -> T): Query<T> = GetImageOriginSizeByUrlQuery(originalUri) { cursor ->
    mapper(
      comicImagesAdapter.originalWidthAdapter.decode(cursor.getLong(0)!!),
      comicImagesAdapter.originalHeightAdapter.decode(cursor.getLong(1)!!)
    )
  }

  /**
   * There is one result per image row stored with that originalUri, and an empty result when no
   * image has it.
   */
  public fun getImageOriginSizeByUrl(originalUri: String): Query<GetImageOriginSizeByUrl> =
      getImageOriginSizeByUrl(originalUri) { originalWidth, originalHeight ->
    GetImageOriginSizeByUrl(
      originalWidth, originalHeight
    )
  }

  /**
   * Writes every project column, including createTime. Unlike upsertProject it does not replace an
   * existing row, so a conflict with a table constraint surfaces as an error from the driver.
   */
  public fun insertProject(comicProjects: ComicProjects) {
    // The same identifier is passed to execute and to notifyQueries below. The 10 is the
    // placeholder count that the binder block fills.
    driver.execute(-1856128152, """
        |INSERT INTO comicProjects (id, name, sourceLanguageId, targetLanguageId, imageUris, createTime, updateTime, completedCount, totalCount, status) 
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 10) {
          // Bind indexes are zero-based and follow the column list of the INSERT, not the field
          // order of ComicProjects.
          bindString(0, comicProjects.id)
          bindString(1, comicProjects.name)
          bindLong(2,
              comicProjectsAdapter.sourceLanguageIdAdapter.encode(comicProjects.sourceLanguageId))
          bindLong(3,
              comicProjectsAdapter.targetLanguageIdAdapter.encode(comicProjects.targetLanguageId))
          // The URI list is stored as one String through imageUrisAdapter. getProjectById reverses
          // it with decode.
          bindString(4, comicProjectsAdapter.imageUrisAdapter.encode(comicProjects.imageUris))
          bindLong(5, comicProjects.createTime)
          bindLong(6, comicProjects.updateTime)
          bindLong(7, comicProjectsAdapter.completedCountAdapter.encode(comicProjects.completedCount))
          bindLong(8, comicProjectsAdapter.totalCountAdapter.encode(comicProjects.totalCount))
          // The enum is stored as the text produced by statusAdapter, which the status filters in
          // the read queries rely on.
          bindString(9, comicProjectsAdapter.statusAdapter.encode(comicProjects.status))
        }
    // Runs only after execute returns, so a failed insert throws before any listener is notified.
    notifyQueries(-1856128152) { emit ->
      emit("comicProjects")
    }
  }

  /**
   * Deletes only the project row and leaves comicImages rows with that projectId in place.
   * cleanOrphanImages or deleteImagesByProjectId removes those.
   */
  public fun deleteProject(id: String) {
    driver.execute(-1549392842, """DELETE FROM comicProjects WHERE id = ?""", 1) {
          bindString(0, id)
        }
    // comicImages listeners are also notified, so image queries for the project re-run after the
    // deletion.
    notifyQueries(-1549392842) { emit ->
      emit("comicImages")
      emit("comicProjects")
    }
  }

  /**
   * Parameters follow placeholder order. updateTime comes from the caller, so the SQL does not
   * stamp the time itself. An unknown id changes no rows and raises no error.
   */
  public fun updateProjectStatus(
    status: ProjectStatus,
    updateTime: Long,
    id: String,
  ) {
    // Only status and updateTime change. The project keeps its counts and name.
    driver.execute(-79876758,
        """UPDATE comicProjects SET status = ?, updateTime = ? WHERE id = ?""", 3) {
          bindString(0, comicProjectsAdapter.statusAdapter.encode(status))
          bindLong(1, updateTime)
          bindString(2, id)
        }
    notifyQueries(-79876758) { emit ->
      emit("comicProjects")
    }
  }

  /**
   * Sets completedCount only. totalCount is left unchanged, so keeping completedCount within
   * totalCount is the caller's job.
   */
  public fun updateProjectProgress(
    completedCount: Int,
    updateTime: Long,
    id: String,
  ) {
    // completedCount is encoded to Long by completedCountAdapter before binding, the reverse of
    // the decode in the project reads.
    driver.execute(-1771920987,
        """UPDATE comicProjects SET completedCount = ?, updateTime = ? WHERE id = ?""", 3) {
          bindLong(0, comicProjectsAdapter.completedCountAdapter.encode(completedCount))
          bindLong(1, updateTime)
          bindString(2, id)
        }
    notifyQueries(-1771920987) { emit ->
      emit("comicProjects")
    }
  }

  /**
   * Renames a project and bumps updateTime, which moves it toward the front of every
   * updateTime-ordered read.
   */
  public fun updateProjectName(
    name: String,
    updateTime: Long,
    id: String,
  ) {
    driver.execute(357291523,
        """UPDATE comicProjects SET name = ?, updateTime = ? WHERE id = ?""", 3) {
          bindString(0, name)
          bindLong(1, updateTime)
          bindString(2, id)
        }
    notifyQueries(357291523) { emit ->
      emit("comicProjects")
    }
  }

  /**
   * Rewrites every column except id and createTime, so a project's creation time survives this
   * update, unlike upsertProject.
   */
  public fun updateProject(
    name: String,
    sourceLanguageId: Int,
    targetLanguageId: Int,
    imageUris: List<String>,
    updateTime: Long,
    completedCount: Int,
    totalCount: Int,
    status: ProjectStatus,
    id: String,
  ) {
    // Nine placeholders: eight SET values followed by the id in the WHERE clause, bound at index
    // 8.
    driver.execute(1454396248, """
        |UPDATE comicProjects SET 
        |    name = ?, 
        |    sourceLanguageId = ?, 
        |    targetLanguageId = ?, 
        |    imageUris = ?, 
        |    updateTime = ?, 
        |    completedCount = ?, 
        |    totalCount = ?, 
        |    status = ? 
        |WHERE id = ?
        """.trimMargin(), 9) {
          bindString(0, name)
          bindLong(1, comicProjectsAdapter.sourceLanguageIdAdapter.encode(sourceLanguageId))
          bindLong(2, comicProjectsAdapter.targetLanguageIdAdapter.encode(targetLanguageId))
          // The whole list is re-encoded, so the stored imageUris becomes exactly the list passed
          // in.
          bindString(3, comicProjectsAdapter.imageUrisAdapter.encode(imageUris))
          bindLong(4, updateTime)
          bindLong(5, comicProjectsAdapter.completedCountAdapter.encode(completedCount))
          bindLong(6, comicProjectsAdapter.totalCountAdapter.encode(totalCount))
          bindString(7, comicProjectsAdapter.statusAdapter.encode(status))
          bindString(8, id)
        }
    notifyQueries(1454396248) { emit ->
      emit("comicProjects")
    }
  }

  /**
   * With INSERT OR REPLACE, a conflicting row is removed and the new one written whole, so
   * createTime and every other column take the values in comicProjects.
   */
  public fun upsertProject(comicProjects: ComicProjects) {
    // The column list and the ten bind calls below must stay in the same order as the VALUES
    // placeholders.
    driver.execute(-823831502, """
        |INSERT OR REPLACE INTO comicProjects(
        |    id, name, sourceLanguageId, targetLanguageId, imageUris,
        |    createTime, updateTime, completedCount, totalCount, status
        |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 10) {
          bindString(0, comicProjects.id)
          bindString(1, comicProjects.name)
          bindLong(2,
              comicProjectsAdapter.sourceLanguageIdAdapter.encode(comicProjects.sourceLanguageId))
          bindLong(3,
              comicProjectsAdapter.targetLanguageIdAdapter.encode(comicProjects.targetLanguageId))
          bindString(4, comicProjectsAdapter.imageUrisAdapter.encode(comicProjects.imageUris))
          bindLong(5, comicProjects.createTime)
          bindLong(6, comicProjects.updateTime)
          bindLong(7, comicProjectsAdapter.completedCountAdapter.encode(comicProjects.completedCount))
          bindLong(8, comicProjectsAdapter.totalCountAdapter.encode(comicProjects.totalCount))
          bindString(9, comicProjectsAdapter.statusAdapter.encode(comicProjects.status))
        }
    notifyQueries(-823831502) { emit ->
      emit("comicProjects")
    }
  }

  /**
   * Inserts one image with all fourteen columns. index is quoted with backticks in the SQL because
   * it is an SQL keyword.
   */
  public fun insertImage(comicImages: ComicImages) {
    driver.execute(733340010, """
        |INSERT INTO comicImages (id, projectId, originalUri, translatedUri, `index`, status, progress, errorMessage, createTime, updateTime, originalWidth, originalHeight, translatedWidth, translatedHeight) 
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 14) {
          bindString(0, comicImages.id)
          bindString(1, comicImages.projectId)
          bindString(2, comicImages.originalUri)
          // translatedUri may be null, in which case the column gets SQL NULL. The reads map it
          // back to null.
          bindString(3, comicImages.translatedUri)
          bindLong(4, comicImagesAdapter.indexAdapter.encode(comicImages.index))
          bindString(5, comicImagesAdapter.statusAdapter.encode(comicImages.status))
          // progress is a Float in Kotlin, but it is bound as a Double through progressAdapter.
          bindDouble(6, comicImagesAdapter.progressAdapter.encode(comicImages.progress))
          bindString(7, comicImages.errorMessage)
          bindLong(8, comicImages.createTime)
          bindLong(9, comicImages.updateTime)
          bindLong(10,
              comicImagesAdapter.originalWidthAdapter.encode(comicImages.originalWidth))
          bindLong(11,
              comicImagesAdapter.originalHeightAdapter.encode(comicImages.originalHeight))
          bindLong(12,
              comicImagesAdapter.translatedWidthAdapter.encode(comicImages.translatedWidth))
          bindLong(13,
              comicImagesAdapter.translatedHeightAdapter.encode(comicImages.translatedHeight))
        }
    // Only comicImages is notified, so project counters such as completedCount are not recomputed
    // here.
    notifyQueries(733340010) { emit ->
      emit("comicImages")
    }
  }

  /**
   * Deletes all images of one project in a single statement. An unknown projectId deletes nothing.
   */
  public fun deleteImagesByProjectId(projectId: String) {
    driver.execute(1353792194, """DELETE FROM comicImages WHERE projectId = ?""", 1) {
          bindString(0, projectId)
        }
    notifyQueries(1353792194) { emit ->
      emit("comicImages")
    }
  }

  /**
   * Removes one image. The project's totalCount and completedCount are not touched.
   */
  public fun deleteImageById(id: String) {
    driver.execute(1403279786, """DELETE FROM comicImages WHERE id = ?""", 1) {
          bindString(0, id)
        }
    notifyQueries(1403279786) { emit ->
      emit("comicImages")
    }
  }

  /**
   * Changes status and updateTime of one image, leaving progress, errorMessage and translatedUri
   * as they were.
   */
  public fun updateImageStatus(
    status: ImageStatus,
    updateTime: Long,
    id: String,
  ) {
    driver.execute(-822770196,
        """UPDATE comicImages SET status = ?, updateTime = ? WHERE id = ?""", 3) {
          bindString(0, comicImagesAdapter.statusAdapter.encode(status))
          bindLong(1, updateTime)
          bindString(2, id)
        }
    notifyQueries(-822770196) { emit ->
      emit("comicImages")
    }
  }

  /**
   * Writes progress only, bound as a Double, and does not change status.
   */
  public fun updateImageProgress(
    progress: Float,
    updateTime: Long,
    id: String,
  ) {
    driver.execute(1567023527,
        """UPDATE comicImages SET progress = ?, updateTime = ? WHERE id = ?""", 3) {
          bindDouble(0, comicImagesAdapter.progressAdapter.encode(progress))
          bindLong(1, updateTime)
          bindString(2, id)
        }
    notifyQueries(1567023527) { emit ->
      emit("comicImages")
    }
  }

  /**
   * Completing a translation sets progress to the fixed literal 1.0 in the SQL, whatever progress
   * was before, while status comes from the caller. errorMessage is left as stored.
   */
  public fun updateImageTranslation(
    translatedUri: String?,
    status: ImageStatus,
    updateTime: Long,
    translatedWidth: Int,
    translatedHeight: Int,
    id: String,
  ) {
    driver.execute(-1773737737, """
        |UPDATE comicImages SET translatedUri = ?, status = ?, progress = 1.0, updateTime = ?, translatedWidth = ?, translatedHeight = ? WHERE id = ?
        """.trimMargin(), 6) {
          // A null translatedUri binds SQL NULL, clearing any earlier translated URI.
          bindString(0, translatedUri)
          bindString(1, comicImagesAdapter.statusAdapter.encode(status))
          bindLong(2, updateTime)
          bindLong(3,
              comicImagesAdapter.translatedWidthAdapter.encode(translatedWidth))
          bindLong(4,
              comicImagesAdapter.translatedHeightAdapter.encode(translatedHeight))
          bindString(5, id)
        }
    notifyQueries(-1773737737) { emit ->
      emit("comicImages")
    }
  }

  /**
   * Records an error message and status but leaves progress and translatedUri unchanged. A null
   * errorMessage clears the column.
   */
  public fun updateImageError(
    errorMessage: String?,
    status: ImageStatus,
    updateTime: Long,
    id: String,
  ) {
    driver.execute(791770318, """
        |UPDATE comicImages SET errorMessage = ?, status = ?, updateTime = ? WHERE id = ?
        """.trimMargin(), 4) {
          bindString(0, errorMessage)
          bindString(1, comicImagesAdapter.statusAdapter.encode(status))
          bindLong(2, updateTime)
          bindString(3, id)
        }
    notifyQueries(791770318) { emit ->
      emit("comicImages")
    }
  }

  /**
   * status is the new value and status_ is the filter. For example, moving every image of project
   * p from status_ to status in one statement leaves images in other states untouched.
   */
  public fun updateAllImageStatus(
    status: ImageStatus,
    updateTime: Long,
    projectId: String,
    status_: ImageStatus,
  ) {
    driver.execute(83773357, """
        |UPDATE comicImages SET status = ?, updateTime = ? WHERE projectId = ? AND status = ?
        """.trimMargin(), 4) {
          // The SET value is bound at 0 and the filter status at 3. Swapping these arguments at a
          // call site reverses the transition.
          bindString(0, comicImagesAdapter.statusAdapter.encode(status))
          bindLong(1, updateTime)
          bindString(2, projectId)
          bindString(3, comicImagesAdapter.statusAdapter.encode(status_))
        }
    notifyQueries(83773357) { emit ->
      emit("comicImages")
    }
  }

  /**
   * Replaces any conflicting image row whole, including createTime, progress and errorMessage,
   * with the values in comicImages.
   */
  public fun upsertImage(comicImages: ComicImages) {
    driver.execute(251733172, """
        |INSERT OR REPLACE INTO comicImages(
        |  id,
        |  projectId, originalUri, translatedUri, `index`, status, progress,
        |  errorMessage, createTime, updateTime, originalWidth, originalHeight,
        |  translatedWidth, translatedHeight
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 14) {
          bindString(0, comicImages.id)
          bindString(1, comicImages.projectId)
          bindString(2, comicImages.originalUri)
          bindString(3, comicImages.translatedUri)
          bindLong(4, comicImagesAdapter.indexAdapter.encode(comicImages.index))
          bindString(5, comicImagesAdapter.statusAdapter.encode(comicImages.status))
          bindDouble(6, comicImagesAdapter.progressAdapter.encode(comicImages.progress))
          bindString(7, comicImages.errorMessage)
          bindLong(8, comicImages.createTime)
          bindLong(9, comicImages.updateTime)
          bindLong(10,
              comicImagesAdapter.originalWidthAdapter.encode(comicImages.originalWidth))
          bindLong(11,
              comicImagesAdapter.originalHeightAdapter.encode(comicImages.originalHeight))
          bindLong(12,
              comicImagesAdapter.translatedWidthAdapter.encode(comicImages.translatedWidth))
          bindLong(13,
              comicImagesAdapter.translatedHeightAdapter.encode(comicImages.translatedHeight))
        }
    notifyQueries(251733172) { emit ->
      emit("comicImages")
    }
  }

  /**
   * Strict less-than: with a cutoff of 1000, a project with updateTime 999 is deleted and one with
   * exactly 1000 is kept. Their images stay until cleanOrphanImages runs.
   */
  public fun deleteOldProjects(updateTime: Long) {
    driver.execute(-397535650, """DELETE FROM comicProjects WHERE updateTime < ?""", 1) {
          bindLong(0, updateTime)
        }
    // Image listeners are notified together with project listeners, as in deleteProject.
    notifyQueries(-397535650) { emit ->
      emit("comicImages")
      emit("comicProjects")
    }
  }

  /**
   * Deletes every image whose projectId has no matching comicProjects.id. It is the cleanup step
   * after deleteProject or deleteOldProjects, and it takes no bound arguments.
   */
  public fun cleanOrphanImages() {
    // Zero parameters, so no binder block is passed.
    driver.execute(-721733807,
        """DELETE FROM comicImages WHERE projectId NOT IN (SELECT id FROM comicProjects)""", 0)
    notifyQueries(-721733807) { emit ->
      emit("comicImages")
    }
  }

  /**
   * Holds the id and binds it each time execute runs, so when a comicProjects notification
   * triggers a re-run, the original argument is queried again.
   */
  private inner class GetProjectByIdQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registering under the table name is what links this query to notifyQueries calls that emit
     * "comicProjects".
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("comicProjects", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("comicProjects", listener = listener)
    }

    /**
     * driver.executeQuery gets the SQL, the cursor mapper and the placeholder count 1. The single
     * placeholder is filled by the binder.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(684484877,
        """
        |SELECT comicProjects.id, comicProjects.name, comicProjects.sourceLanguageId, comicProjects.targetLanguageId, comicProjects.imageUris, comicProjects.createTime, comicProjects.updateTime, comicProjects.completedCount, comicProjects.totalCount, comicProjects.status FROM comicProjects WHERE id = ?
        """.trimMargin(), mapper, 1) {
      bindString(0, id)
    }

    /**
     * This label names the query, for example when it appears in logs.
     */
    override fun toString(): String = "Comic.sq:getProjectById"
  }

  /**
   * value is kept so that every re-execution applies the same LIMIT.
   */
  private inner class GetRecentProjectsQuery<out T : Any>(
    public val value: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("comicProjects", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("comicProjects", listener = listener)
    }

    /**
     * Same column list as the other project reads, with LIMIT bound from value.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-719221197,
        """
        |SELECT comicProjects.id, comicProjects.name, comicProjects.sourceLanguageId, comicProjects.targetLanguageId, comicProjects.imageUris, comicProjects.createTime, comicProjects.updateTime, comicProjects.completedCount, comicProjects.totalCount, comicProjects.status FROM comicProjects ORDER BY updateTime DESC LIMIT ?
        """.trimMargin(), mapper, 1) {
      bindLong(0, value)
    }

    override fun toString(): String = "Comic.sq:getRecentProjects"
  }

  /**
   * Keeps the enum and encodes it at execution time, the same way the writes store status.
   */
  private inner class GetProjectsByStatusQuery<out T : Any>(
    public val status: ProjectStatus,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("comicProjects", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("comicProjects", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-1641149311,
        """
        |SELECT comicProjects.id, comicProjects.name, comicProjects.sourceLanguageId, comicProjects.targetLanguageId, comicProjects.imageUris, comicProjects.createTime, comicProjects.updateTime, comicProjects.completedCount, comicProjects.totalCount, comicProjects.status FROM comicProjects WHERE status = ? ORDER BY updateTime DESC
        """.trimMargin(), mapper, 1) {
      bindString(0, comicProjectsAdapter.statusAdapter.encode(status))
    }

    override fun toString(): String = "Comic.sq:getProjectsByStatus"
  }

  /**
   * Listens on comicImages, so any image insert, update or delete re-runs it, whichever project
   * that write touched.
   */
  private inner class GetImagesByProjectIdQuery<out T : Any>(
    public val projectId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("comicImages", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("comicImages", listener = listener)
    }

    /**
     * The trailing ORDER BY `index` ASC gives the page order that callers see.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(411597543,
        """
        |SELECT comicImages.id, comicImages.projectId, comicImages.originalUri, comicImages.translatedUri, comicImages.`index`, comicImages.status, comicImages.progress, comicImages.errorMessage, comicImages.createTime, comicImages.updateTime, comicImages.originalWidth, comicImages.originalHeight, comicImages.translatedWidth, comicImages.translatedHeight FROM comicImages WHERE projectId = ? ORDER BY `index` ASC
        """.trimMargin(), mapper, 1) {
      bindString(0, projectId)
    }

    override fun toString(): String = "Comic.sq:getImagesByProjectId"
  }

  /**
   * Single-image lookup: it listens on comicImages like the list queries.
   */
  private inner class GetImageByIdQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("comicImages", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("comicImages", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-90403121,
        """
        |SELECT comicImages.id, comicImages.projectId, comicImages.originalUri, comicImages.translatedUri, comicImages.`index`, comicImages.status, comicImages.progress, comicImages.errorMessage, comicImages.createTime, comicImages.updateTime, comicImages.originalWidth, comicImages.originalHeight, comicImages.translatedWidth, comicImages.translatedHeight FROM comicImages WHERE id = ?
        """.trimMargin(), mapper, 1) {
      bindString(0, id)
    }

    override fun toString(): String = "Comic.sq:getImageById"
  }

  /**
   * Keeps both arguments and binds them in placeholder order: projectId at 0, then the encoded
   * status at 1.
   */
  private inner class GetImagesByProjectIdAndStatusQuery<out T : Any>(
    public val projectId: String,
    public val status: ImageStatus,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("comicImages", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("comicImages", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-186044030,
        """
        |SELECT comicImages.id, comicImages.projectId, comicImages.originalUri, comicImages.translatedUri, comicImages.`index`, comicImages.status, comicImages.progress, comicImages.errorMessage, comicImages.createTime, comicImages.updateTime, comicImages.originalWidth, comicImages.originalHeight, comicImages.translatedWidth, comicImages.translatedHeight FROM comicImages WHERE projectId = ? AND status = ? ORDER BY `index` ASC
        """.trimMargin(), mapper, 2) {
      bindString(0, projectId)
      bindString(1, comicImagesAdapter.statusAdapter.encode(status))
    }

    override fun toString(): String = "Comic.sq:getImagesByProjectIdAndStatus"
  }

  /**
   * Keeps the collection itself, so the placeholder count is taken again from its current size on
   * each execution.
   */
  private inner class GetImagesByProjectIdAndStatusesQuery<out T : Any>(
    public val projectId: String,
    public val status: Collection<ImageStatus>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("comicImages", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("comicImages", listener = listener)
    }

    /**
     * No fixed identifier is passed, because the SQL text depends on status.size and so differs
     * between executions.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // createArguments(3) builds the text (?,?,?). With an empty collection, only projectId is
      // bound, giving a bind count of 1 + 0.
      val statusIndexes = createArguments(count = status.size)
      return driver.executeQuery(null, """
      |SELECT comicImages.id, comicImages.projectId, comicImages.originalUri, comicImages.translatedUri, comicImages.`index`, comicImages.status, comicImages.progress, comicImages.errorMessage, comicImages.createTime, comicImages.updateTime, comicImages.originalWidth, comicImages.originalHeight, comicImages.translatedWidth, comicImages.translatedHeight FROM comicImages WHERE projectId = ? AND status IN $statusIndexes ORDER BY `index` ASC
      """.trimMargin(), mapper, 1 + status.size) {
        bindString(0, projectId)
        // Statuses start at bind index 1 because index 0 holds projectId. The lambda's status
        // shadows the collection, which is why the element is encoded on its own.
        status.forEachIndexed { index, status ->
          bindString(index + 1, comicImagesAdapter.statusAdapter.encode(status))
        }
      }
    }

    override fun toString(): String = "Comic.sq:getImagesByProjectIdAndStatuses"
  }

  /**
   * Counts projects with one encoded status. It re-runs on any comicProjects notification.
   */
  private inner class GetProjectCountByStatusQuery<out T : Any>(
    public val status: ProjectStatus,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("comicProjects", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("comicProjects", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-743913859,
        """SELECT COUNT(*) FROM comicProjects WHERE status = ?""", mapper, 1) {
      bindString(0, comicProjectsAdapter.statusAdapter.encode(status))
    }

    override fun toString(): String = "Comic.sq:getProjectCountByStatus"
  }

  /**
   * Binds status at 0 and projectId at 1, which is the reverse of the image list queries.
   */
  private inner class GetImageCountByStatusQuery<out T : Any>(
    public val status: ImageStatus,
    public val projectId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("comicImages", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("comicImages", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-925238533,
        """SELECT COUNT(*) FROM comicImages WHERE status = ? AND projectId = ?""", mapper, 2) {
      bindString(0, comicImagesAdapter.statusAdapter.encode(status))
      bindString(1, projectId)
    }

    override fun toString(): String = "Comic.sq:getImageCountByStatus"
  }

  /**
   * Total images of one project, used as a single Long.
   */
  private inner class GetTotalImageCountQuery<out T : Any>(
    public val projectId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("comicImages", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("comicImages", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(259472474,
        """SELECT COUNT(*) FROM comicImages WHERE projectId = ?""", mapper, 1) {
      bindString(0, projectId)
    }

    override fun toString(): String = "Comic.sq:getTotalImageCount"
  }

  /**
   * The status is fixed in the SQL, so only projectId is bound.
   */
  private inner class GetCompletedImageCountQuery<out T : Any>(
    public val projectId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("comicImages", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("comicImages", listener = listener)
    }

    /**
     * The literal must equal the text that statusAdapter writes for the completed status for any
     * row to be counted.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-1184634463,
        """SELECT COUNT(*) FROM comicImages WHERE projectId = ? AND status = 'COMPLETED'""", mapper,
        1) {
      bindString(0, projectId)
    }

    override fun toString(): String = "Comic.sq:getCompletedImageCount"
  }

  private inner class GetProcessingImageCountQuery<out T : Any>(
    public val projectId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("comicImages", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("comicImages", listener = listener)
    }

    /**
     * Same pattern as the completed count, with the literal 'PROCESSING'.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(834607013,
        """SELECT COUNT(*) FROM comicImages WHERE projectId = ? AND status = 'PROCESSING'""", mapper,
        1) {
      bindString(0, projectId)
    }

    override fun toString(): String = "Comic.sq:getProcessingImageCount"
  }

  private inner class GetErrorImageCountQuery<out T : Any>(
    public val projectId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("comicImages", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("comicImages", listener = listener)
    }

    /**
     * Same pattern with the literal 'ERROR'.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(2101513758,
        """SELECT COUNT(*) FROM comicImages WHERE projectId = ? AND status = 'ERROR'""", mapper, 1) {
      bindString(0, projectId)
    }

    override fun toString(): String = "Comic.sq:getErrorImageCount"
  }

  /**
   * Looks images up by original URI rather than by id, returning the two stored dimensions.
   */
  private inner class GetImageOriginSizeByUrlQuery<out T : Any>(
    public val originalUri: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("comicImages", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("comicImages", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(899706484,
        """SELECT originalWidth, originalHeight FROM comicImages WHERE originalUri = ?""", mapper, 1) {
      bindString(0, originalUri)
    }

    override fun toString(): String = "Comic.sq:getImageOriginSizeByUrl"
  }

  /**
   * Keeps limit and offset so that a re-run after a project write queries the same page window.
   */
  private inner class QueryAllProjectsPagingQuery<out T : Any>(
    public val limit: Long,
    public val offset: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("comicProjects", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("comicProjects", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-1611561865,
        """
        |SELECT comicProjects.id, comicProjects.name, comicProjects.sourceLanguageId, comicProjects.targetLanguageId, comicProjects.imageUris, comicProjects.createTime, comicProjects.updateTime, comicProjects.completedCount, comicProjects.totalCount, comicProjects.status FROM comicProjects
        |ORDER BY updateTime DESC
        |LIMIT ? OFFSET ?
        """.trimMargin(), mapper, 2) {
      // LIMIT is bound first and OFFSET second, matching their order in the SQL.
      bindLong(0, limit)
      bindLong(1, offset)
    }

    override fun toString(): String = "Comic.sq:queryAllProjectsPaging"
  }
}
