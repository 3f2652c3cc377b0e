/*
 * Drives a comic project's detail screen: it loads a project and its images from the database,
 * runs per-image translation or coloring jobs through a semaphore-limited service, and publishes
 * everything as a ProjectDetailState flow. Each image change is applied to in-memory state first
 * and then written to the database in a separate coroutine, so the UI updates before the write
 * finishes. Jobs are tracked by image id in activeTranslationJobs; pause and skip cancel them, and
 * each job's finally block releases its permit and deregisters itself. While an image is
 * PROCESSING, a separate map of FakeTaskState entries, advanced by a 500 ms ticker, supplies an
 * estimated progress value until the real result arrives.
 */
package com.melvalia.translation.translate.ui.comic

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvalia.compose.ai.service.ComicTranslationResult
import com.melvalia.compose.ai.service.ComicTranslationService
import com.melvalia.compose.ai.service.TrialInfo
import com.melvalia.data_saver.core.DataSaverMutableState
import com.melvalia.data_saver.core.mutableDataSaverStateOf
import com.melvalia.translation.AppConfig
import com.melvalia.translation.appSettings
import com.melvalia.translation.database.ComicImages
import com.melvalia.translation.database.ComicProjects
import com.melvalia.translation.helper.Logger
import com.melvalia.translation.helper.dataSaverUtils
import com.melvalia.translation.helper.toast
import com.melvalia.translation.strings.ResStrings
import com.melvalia.translation.translate.database.appDB
import com.melvalia.translation.translate.database.getComicTransDao
import com.melvalia.translation.translate.findLanguageById
import com.melvalia.translation.translate.ui.comic.data.ImageStatus
import com.melvalia.translation.translate.ui.comic.data.ProjectStatus
import com.melvalia.translation.translate.ui.comic.data.ViewMode
import java.math.BigDecimal
import kotlin.math.max
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore

class ComicProjectDetailViewModel : ViewModel() {

    // 虚拟进度：给 PROCESSING 任务一个纯前端计算的进度, 用二次曲线接近但不超过 0.99;
    // 得到结果时调用 removeFakeProgress 清理。
    enum class FakeStage { Running, Waiting, Done }

    /**
     * One simulated progress track per image, started when the image's job actually gets a
     * semaphore permit; advance never mutates it but returns a copy, and a Done instance is
     * returned unchanged.
     */
    data class FakeTaskState(
        val startedAt: Long,
        val progress: Float = 0f,
        val stage: FakeStage = FakeStage.Running
    ) {
        // 单张耗时估算跟随 appSettings.comicTransAvgTime;
        // 最低 30s 兜底, 防止 0 时除零
        val durationMs: Long by lazy {
            appSettings.comicTransAvgTime.coerceAtLeast(30_000L)
        }

        /**
         * With durationMs 60000 and 30000 ms elapsed: remaining is 0.5, the curve gives (1 - 0.25)
         * * 0.94 = 0.705, and the result is the larger of that and progress + 0.005, so progress
         * never goes backwards. Once elapsed reaches durationMs, each call adds 0.003, so going
         * from 0.94 to the 0.99 cap takes about 17 ticks, roughly 8.5 s at the ticker's 500 ms
         * period, after which the stage becomes Waiting.
         */
        fun advance(now: Long): FakeTaskState {
            if (stage == FakeStage.Done) return this
            // Clamped to zero so a clock that moves backwards cannot make remaining exceed 1.
            val elapsed = (now - startedAt).coerceAtLeast(0L)
            val finished = elapsed >= durationMs
            // 二次曲线 easing: 前期快后期慢, 理论上限 0.94; 时间到了以后缓慢蠕动到 0.99 上限
            val target = if (!finished) {
                val remaining = 1f - elapsed.toFloat() / durationMs
                max(progress + 0.005f, ((1f - remaining * remaining) * 0.94f).coerceAtMost(0.94f))
            } else {
                progress + 0.003f  // 软限速, 维持依然在动, 不会卡住
            }
            val newProgress = target.coerceAtMost(0.99f)
            return copy(
                progress = newProgress,
                stage = if (finished && newProgress >= 0.99f) FakeStage.Waiting else FakeStage.Running
            )
        }
    }

    /**
     * Immutable snapshot of the screen; every change replaces it through copy, so collectors
     * always see a consistent set of fields.
     */
    data class ProjectDetailState(
        val project: ComicProjects? = null,
        val images: List<ComicImages> = emptyList(),
        val isLoading: Boolean = false,
        val error: String? = null,
        val trialInfo: TrialInfo? = null,
        val isCheckingQuota: Boolean = false,
        val currentTranslatingCount: Int = 0,
        val viewMode: ViewMode = ViewMode.TRANSLATED,
        val currentPreviewIndex: Int = 0,
        val isShareMode: Boolean = false,
        val showEditDialog: Boolean = false
    ) {
        /**
         * Computed once when the snapshot is built; any status other than COMPLETED or SKIPPED
         * counts, including ERROR, PAUSED and PROCESSING.
         */
        val untranslatedCount: Int =
            images.count { it.status != ImageStatus.COMPLETED && it.status != ImageStatus.SKIPPED }
    }

    internal val _state = MutableStateFlow(ProjectDetailState())
    val state = _state.asStateFlow()

    // 虚拟进度状态：imageId -> 虚拟进度, 仅 PROCESSING 图片存在
    private val _fakeProgress = MutableStateFlow<Map<String, FakeTaskState>>(emptyMap())
    val fakeProgressState = _fakeProgress.asStateFlow()

    /**
     * Shared by all database reads and writes in this class, including the writes launched from
     * persist blocks.
     */
    internal val dao = appDB.getComicTransDao()
    private val translationService = ComicTranslationService()

    companion object

    // 有效 VIP 用户允许更高并发
    private val translationSemaphore: Semaphore by lazy {
        val userInfo = AppConfig.userInfo.value
        val vipStartTime = userInfo.vip_start_time
        val isVip = userInfo.isValid() && userInfo.vip_level > 0 && vipStartTime != null &&
                vipStartTime.time + userInfo.vip_duration * 86400 * 1000 > System.currentTimeMillis()
        Semaphore(if (isVip) 5 else 2)
    }

    // 跟踪每张图片的单任务 Job, 用于取消/跳过等
    private val activeTranslationJobs = mutableMapOf<String, Job>()
    private var fakeTickJob: Job? = null

    /**
     * Only this class can replace the state object itself; callers change the selection through
     * its value.
     */
    internal var selectedIdsState: MutableState<Set<String>> = mutableStateOf(emptySet())
        private set

    /**
     * Both switches are persisted under fixed keys, so they apply across projects and app
     * restarts; updateTranslateEnabled and updateColoringEnabled keep at least one of them on.
     */
    var translateEnabled by mutableDataSaverStateOf(dataSaverUtils, "comic_translate_enabled", true)
    var coloringEnabled by mutableDataSaverStateOf(dataSaverUtils, "comic_auto_coloring", true)
    /**
     * Per-project cache, so each project id gets a single persisted state object under its own
     * key, with a default of 1.
     */
    private val coloringReferenceIndexStates = mutableMapOf<String, DataSaverMutableState<Int>>()

    private fun coloringReferenceIndexState(projectId: String): DataSaverMutableState<Int> {
        return coloringReferenceIndexStates.getOrPut(projectId) {
            mutableDataSaverStateOf(dataSaverUtils, "comic_coloring_ref_index_$projectId", 1)
        }
    }

    /**
     * Checks run in order: a trial with a positive remaining count always passes; otherwise a user
     * who is not logged in is refused with a login prompt; otherwise any positive AI point balance
     * passes. Only this check runs before a job is queued; the actual charge happens later, on
     * success.
     */
    private fun checkQuotaBeforeTranslation(): Boolean {
        val trialInfo = _state.value.trialInfo
        if (trialInfo != null && trialInfo.hasQuota && trialInfo.remainingCount > 0) {
            return true
        }
        if (AppConfig.uid <= 0) {
            ResStrings.free_quota_used_up_login_required.toast()
            return false
        }
        if (AppConfig.userInfo.value.ai_text_point > BigDecimal.ZERO) {
            return true
        }
        ResStrings.insufficient_translation_quota.toast()
        return false
    }

    // 单图翻译发起, 通过信号量限制并发
    internal fun startImageTranslation(
        imageId: String,
        project: ComicProjects,
        customPrompt: String? = null,
        useTranslatedAsSource: Boolean = false
    ) {
        // A repeated tap on an image that already has a queued or running job is ignored, and so
        // is a retry from refreshImage.
        if (activeTranslationJobs.containsKey(imageId)) return
        if (!checkQuotaBeforeTranslation()) return
        ResStrings.single_image_time_taken.toast()
        // The coroutine suspends on the semaphore, so any number of jobs can be queued while only
        // 2 or 5 proceed at a time.
        val job = viewModelScope.launch {
            var acquired = false
            try {
                translationSemaphore.acquire()
                acquired = true
                // 在拿到信号量后再读 state, 拿最新值
                val image = _state.value.images.find { it.id == imageId } ?: return@launch
                // 选择图片源：指定基于译图且译图存在时用译图，否则用原图
                val sourceUri = if (useTranslatedAsSource && !image.translatedUri.isNullOrBlank()) {
                    image.translatedUri
                } else {
                    image.originalUri
                }
                // A missing source marks the image as ERROR; finally still releases the permit and
                // removes the job.
                if (sourceUri.isNullOrBlank()) {
                    updateImageError(imageId, ResStrings.image_source_not_exists)
                    return@launch
                }
                val targetLang = findLanguageById(project.targetLanguageId)
                // With a custom edit prompt, coloring and translate are passed as null and no
                // reference image is resolved, so only the prompt drives the result.
                val coloring = if (customPrompt.isNullOrBlank()) coloringEnabled else null
                val translate = if (customPrompt.isNullOrBlank()) translateEnabled else null
                val refUri = if (customPrompt.isNullOrBlank() && coloringEnabled) {
                    resolveReferenceImageUri()
                } else null
                // An image the user marked as SKIPPED can still be sent here by retry or editing;
                // the service is told to skip translation for it.
                val skipTranslate = image.status == ImageStatus.SKIPPED
                // Clears any estimate left from an earlier run before the new track starts at
                // startedAt.
                removeFakeProgress(imageId)
                // 拿到信号量后才开始计时虚拟进度；同时清掉上一结果的译图与分辨率
                val startedAt = System.currentTimeMillis()
                // Resets the old result and its size so the previous translated image is not shown
                // while this run is processing.
                updateImage(imageId, {
                    it.copy(
                        translatedUri = null,
                        status = ImageStatus.PROCESSING,
                        progress = 0f,
                        errorMessage = null,
                        updateTime = startedAt,
                        translatedWidth = 0,
                        translatedHeight = 0
                    )
                }) {
                    updateImageToProcessing(image, startedAt)
                }
                // Recounted after this image left COMPLETED, so a fully completed project falls
                // back to PROCESSING.
                updateProjectProgressFromState()
                addFakeProgress(imageId)

                // 更新当前翻译中任务数
                updateTranslatingCount()
                val result = translationService.translateImage(
                    sourceUri = sourceUri,
                    language = targetLang,
                    projectId = project.id,
                    imageId = imageId,
                    imageIndex = image.index,
                    customPrompt = customPrompt,
                    coloringEnabled = coloring,
                    translateEnabled = translate,
                    referenceImageUri = refUri,
                    skipTranslate = skipTranslate
                )
                when (result) {
                    is ComicTranslationResult.Success -> {
                        // The fake entry is removed before the image becomes COMPLETED, so
                        // displayProgressFor returns 1 without an estimate in between.
                        removeFakeProgress(imageId)
                        updateImage(imageId, {
                            it.copy(
                                translatedUri = result.localImagePath,
                                status = ImageStatus.COMPLETED,
                                progress = 1.0f,
                                // 记录结果图实际分辨率
                                translatedWidth = result.imageWidth,
                                translatedHeight = result.imageHeight
                            )
                        }) {
                            updateImageTranslationResult(result, imageId)
                        }
                        // Recounts from the database rather than from state, and may report that
                        // the whole project has been completed.
                        updateProjectProgress(project.id)
                        // Only paid results are charged; a cost that does not parse as a number
                        // yields null, so nothing is deducted.
                        if (!result.isTrial && result.cost.isNotEmpty()) {
                            try {
                                result.cost.toBigDecimalOrNull()?.let { AppConfig.subAITextPoint(it) }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // Keeps the local trial count current so the next
                        // checkQuotaBeforeTranslation sees the remaining quota.
                        result.trialInfo?.let { trialInfo ->
                            _state.value = _state.value.copy(trialInfo = trialInfo)
                        }
                    }
                    is ComicTranslationResult.Error -> {
                        removeFakeProgress(imageId)
                        updateImageError(imageId, result.message)
                        ResStrings.translation_failed_with_msg.format(result.message).toast()
                    }
                }
            } catch (e: Exception) {
                // Pause and skip cancel the job: that is no error of the image.
                if (e is CancellationException) throw e
                // Other exceptions are shown on the image; with no message, the fixed fallback
                // text is stored as the error.
                removeFakeProgress(imageId)
                updateImageError(imageId, e.message ?: "未知错误")
                e.printStackTrace()
            } finally {
                // The permit is released only if acquire returned, so a job cancelled while still
                // queued does not release a permit it never took.
                if (acquired) translationSemaphore.release()
                // Runs even after pauseTranslation or toggleSkipForImages has already removed the
                // entry; removing a missing key has no effect.
                activeTranslationJobs.remove(imageId)
                updateTranslatingCount()
            }
        }
        // The job is registered after launch returns, unless it has already ended and removed itself.
        // The count is refreshed immediately so the UI shows queued jobs too.
        if (!job.isCompleted) activeTranslationJobs[imageId] = job
        updateTranslatingCount()
    }

    /**
     * Loads the project and its images in one coroutine, sets isLoading around the work, and
     * records any failure message in error instead of throwing.
     */
    fun loadProject(projectId: String) {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true)
            try {
                val project = dao.getProjectById(projectId)
                // An image counts as interrupted if it is PROCESSING or has a progress strictly
                // between 0 and 1, for example 0.4; it is reset to PENDING with no result and
                // written back, while images at 0 or 1 are left as they are.
                val images = dao.getImagesByProjectId(projectId)
                    // 启动恢复：上一次退出时进度停在中途的任务，统一改为待翻译，避免界面误显示“翻译中”
                    .map { image ->
                        if (image.status == ImageStatus.PROCESSING || (image.progress > 0f && image.progress < 1f)) {
                            val recovered = image.copy(
                                translatedUri = null,
                                status = ImageStatus.PENDING,
                                progress = 0f,
                                errorMessage = null,
                                updateTime = System.currentTimeMillis(),
                                translatedWidth = 0,
                                translatedHeight = 0
                            )
                            dao.upsertImage(recovered)
                            recovered
                        } else {
                            image
                        }
                    }
                _state.value = _state.value.copy(
                    project = project,
                    images = images,
                    isLoading = false,
                    error = null
                )
                // Runs after the new images are in state, because the valid range depends on the
                // image count.
                syncColoringReferenceIndex()
                checkTranslationQuota()
            } catch (e: Exception) {
                _state.value = _state.value.copy(
                    isLoading = false,
                    error = e.message
                )
            }
        }
    }

    /**
     * Returns 1 before a project is loaded.
     */
    fun getColoringReferenceIndex(): Int {
        val projectId = _state.value.project?.id ?: return 1
        return coloringReferenceIndexState(projectId).value
    }

    /**
     * Clamped to 1..image count, with an upper bound of at least 1: with 10 images, 15 becomes 10
     * and 0 becomes 1; with no images it is always 1.
     */
    fun setColoringReferenceIndex(index: Int) {
        val projectId = _state.value.project?.id ?: return
        coloringReferenceIndexState(projectId).value =
            index.coerceIn(1, _state.value.images.size.coerceAtLeast(1))
    }

    /**
     * Resets a stored index that falls outside the current range, for example after images were
     * removed, to 1.
     */
    private fun syncColoringReferenceIndex() {
        val projectId = _state.value.project?.id ?: return
        val index = coloringReferenceIndexState(projectId).value
        if (index !in 1.._state.value.images.size.coerceAtLeast(1)) {
            coloringReferenceIndexState(projectId).value = 1
        }
    }

    /**
     * 解析着色参考图uri：按用户选序号（1-based）取 translatedUri 优先、其次原图；
     * 都没有时为 null。
     */
    private fun resolveReferenceImageUri(): String? {
        // Converts the 1-based setting to a zero-based target: with 8 images and setting 3 the
        // target is 2. The image whose index field equals 2 is preferred, and list position 2 is
        // the fallback.
        if (_state.value.images.isEmpty()) return null
        val targetIndex = (getColoringReferenceIndex() - 1)
            .coerceIn(0, _state.value.images.size - 1)
        val targetImage = _state.value.images.find { it.index == targetIndex }
            ?: _state.value.images.getOrNull(targetIndex)
        return targetImage?.translatedUri?.takeIf { it.isNotBlank() }
            ?: targetImage?.originalUri?.takeIf { it.isNotBlank() }
    }

    fun setViewMode(mode: ViewMode) {
        _state.value = _state.value.copy(viewMode = mode)
    }

    /**
     * Clamped to the list bounds; an empty list gives 0.
     */
    fun setPreviewIndex(index: Int) {
        _state.value = _state.value.copy(
            currentPreviewIndex = index.coerceIn(0, (_state.value.images.size - 1).coerceAtLeast(0))
        )
    }

    fun enterShareMode() {
        _state.value = _state.value.copy(isShareMode = true)
    }

    fun exitShareMode() {
        _state.value = _state.value.copy(isShareMode = false)
    }

    // 根据 state 中的 images 重算已完成数并同步 project，不重新查询数据库；
    // 写库用单字段 UPDATE（updateProjectProgress / updateProjectStatus）。
    private fun updateProjectProgressFromState() {
        val project = _state.value.project ?: return
        val images = _state.value.images
        val completed = images.count {
            it.status == ImageStatus.COMPLETED || it.status == ImageStatus.SKIPPED
        }
        val newStatus = if (project.totalCount > 0 && completed >= project.totalCount) {
            ProjectStatus.COMPLETED
        } else if (project.status == ProjectStatus.COMPLETED) {
            ProjectStatus.PROCESSING
        } else {
            project.status
        }
        val updatedProject = project.copy(
            completedCount = completed,
            status = newStatus,
            updateTime = System.currentTimeMillis()
        )
        _state.update { it.copy(project = updatedProject) }
        // Status is written only when it changes to or from COMPLETED; other transitions store
        // just the count.
        viewModelScope.launch {
            dao.updateProjectProgress(completed, projectId = project.id)
            if (newStatus == ProjectStatus.COMPLETED) {
                dao.updateProjectStatus(ProjectStatus.COMPLETED, projectId = project.id)
            } else if (project.status == ProjectStatus.COMPLETED) {
                dao.updateProjectStatus(newStatus, projectId = project.id)
            }
        }
    }

    /**
     * Reflects queued and running jobs alike, since both are kept in activeTranslationJobs.
     */
    private fun updateTranslatingCount() {
        val count = activeTranslationJobs.size
        Logger.d("ComicProjectDetailVM", "更新当前翻译中的任务数: $count")
        _state.update { it.copy(currentTranslatingCount = count) }
    }

    /**
     * Ignores images that already have an active job, because retryImage goes through
     * startImageTranslation.
     */
    fun refreshImage(image: ComicImages) {
        viewModelScope.launch {
            retryImage(image.id)
        }
    }

    fun showEditDialog() {
        _state.value = _state.value.copy(showEditDialog = true)
    }

    fun hideEditDialog() {
        _state.value = _state.value.copy(showEditDialog = false)
    }

    /**
     * Does nothing and leaves the dialog open when neither the chosen base nor the original has a
     * URI; otherwise the dialog is closed before the job is queued.
     */
    fun editImage(imageId: String, instruction: String, baseOnTranslated: Boolean) {
        viewModelScope.launch {
            val project = _state.value.project ?: return@launch
            val image = _state.value.images.find { it.id == imageId } ?: return@launch
            
            // 根据开关决定使用哪个图作为基础
            val sourceUri = if (baseOnTranslated && !image.translatedUri.isNullOrBlank()) {
                image.translatedUri
            } else {
                image.originalUri
            }
            if (sourceUri.isNullOrBlank()) {
                return@launch
            }

            _state.value = _state.value.copy(showEditDialog = false)

            // Since customPrompt is not blank here, the saved coloring and translate switches are
            // not applied to this job.
            startImageTranslation(
                imageId,
                project,
                customPrompt = instruction,
                useTranslatedAsSource = baseOnTranslated
            )
        }
    }

    // ========== 设置联动 ==========
    // 上色/翻译不能同时关闭，至少保留一项
    fun updateColoringEnabled(enabled: Boolean) {
        // Turning coloring off is refused while translation is already off, so the two switches
        // are never both off.
        if (!enabled && !translateEnabled) return
        coloringEnabled = enabled
    }

    fun updateTranslateEnabled(enabled: Boolean) {
        if (!enabled && !coloringEnabled) return
        translateEnabled = enabled
    }

    // 批量切换跳过：全部已跳过则恢复为待翻译，否则统一跳过
    fun toggleSkipForImages(imageIds: List<String>) {
        viewModelScope.launch {
            val targetImages = _state.value.images.filter { it.id in imageIds }
            if (targetImages.isEmpty()) return@launch
            val allSkipped = targetImages.all { it.status == ImageStatus.SKIPPED }
            val newStatus = if (allSkipped) ImageStatus.PENDING else ImageStatus.SKIPPED

            targetImages.forEach { image ->
                activeTranslationJobs[image.id]?.cancel()
                activeTranslationJobs.remove(image.id)
                removeFakeProgress(image.id)
                val updated = image.copy(
                // 跳过时清掉结果图及其分辨率
                translatedUri = if (newStatus == ImageStatus.SKIPPED) null else image.translatedUri,
                translatedWidth = if (newStatus == ImageStatus.SKIPPED) 0 else image.translatedWidth,
                translatedHeight = if (newStatus == ImageStatus.SKIPPED) 0 else image.translatedHeight,
                status = newStatus,
                progress = 0f,
                errorMessage = null,
                updateTime = System.currentTimeMillis())
                // Passes the prepared copy to the database; the in-memory entry also receives a
                // fresh updateTime from updateImage, so the two timestamps can differ by a few
                // milliseconds.
                updateImage(image.id, { updated }) { dao.upsertImage(updated) }
            }
            updateProjectProgressFromState()
            updateTranslatingCount()
        }
    }

    // 计算 "展示用进度": PROCESSING 取 max(真实, 虚拟); COMPLETED/SKIPPED 强制 1.0;
    // 其他状态沿用真实进度
    fun displayProgressFor(
        imageId: String,
        realProgress: Float,
        status: ImageStatus,
        fakeMap: Map<String, FakeTaskState>
    ): Float {
        val virtual = fakeMap[imageId]?.progress ?: 0f
        return when (status) {
            ImageStatus.COMPLETED, ImageStatus.SKIPPED -> 1f
            // Taking the maximum keeps the bar from dropping if the service reports real progress
            // lower than the estimate.
            ImageStatus.PROCESSING -> maxOf(realProgress, virtual)
            else -> realProgress
        }
    }

    // 整体 displayed progress: 已完成/跳过计 1, Processing 取展示用进度, 其它计 0
    fun displayedProjectProgress(fakeMap: Map<String, FakeTaskState>): Float {
        val list = _state.value.images
        if (list.isEmpty()) return 0f
        val sum = list.sumOf { image ->
            when (image.status) {
                ImageStatus.COMPLETED, ImageStatus.SKIPPED -> 1.0
                ImageStatus.PROCESSING -> displayProgressFor(
                    imageId = image.id,
                    realProgress = image.progress,
                    status = image.status,
                    fakeMap = fakeMap
                ).toDouble()
                else -> 0.0
            }
        }
        return (sum / list.size).toFloat()
    }

    // 更新内存中的单张图片（同时刷新 updatedAt），找到时再异步写库
    private inline fun updateImage(
        imageId: String,
        transform: (ComicImages) -> ComicImages,
        crossinline persist: suspend () -> Unit
    ) {
        val list = _state.value.images.toMutableList()
        val index = list.indexOfFirst { it.id == imageId }
        if (index < 0) return
        list[index] = transform(list[index]).copy(updateTime = System.currentTimeMillis())
        _state.value = _state.value.copy(images = list)
        viewModelScope.launch { persist() }
    }

    /**
     * In the database only the message and status change, so any earlier result URI stays stored.
     */
    private fun updateImageError(imageId: String, errorMessage: String) {
        updateImage(imageId, {
            it.copy(
                status = ImageStatus.ERROR,
                errorMessage = errorMessage
            )
        }) {
            dao.updateImageError(errorMessage, imageId)
        }
    }

    private fun updateImageStatus(imageId: String, status: ImageStatus) {
        updateImage(imageId, { it.copy(status = status) }) {
            dao.updateImageStatus(status, imageId)
        }
    }

    // ---- 虚拟进度 ticker ----
    // 每 500ms 推进一次虚拟进度
    private fun ensureFakeTicker() {
        if (fakeTickJob?.isActive == true) return
        fakeTickJob = viewModelScope.launch {
            while (true) {
                tickFakeProgress()
                delay(500)
            }
        }
    }

    /**
     * Uses a single timestamp for all entries in one pass; entries in the Waiting stage stay in
     * the map and stop at 0.99.
     */
    private fun tickFakeProgress() {
        val now = System.currentTimeMillis()
        // 两趟推进: 第一趟让所有任务进度向前推; 第二趟剔除已结束任务
        val advanced = _fakeProgress.value.mapValues { (_, task) -> task.advance(now) }
        _fakeProgress.value = advanced.filterValues { it.stage != FakeStage.Done }
    }

    /**
     * Replaces the map instead of mutating it, so StateFlow sees a new value and emits it.
     */
    private fun addFakeProgress(imageId: String, startedAt: Long = System.currentTimeMillis()) {
        _fakeProgress.value = _fakeProgress.value + (imageId to FakeTaskState(startedAt = startedAt, progress = 0f))
        ensureFakeTicker()
    }

    private fun removeFakeProgress(imageId: String) {
        _fakeProgress.value = _fakeProgress.value - imageId
    }

    /**
     * Quota failures and exceptions only clear isCheckingQuota; any trialInfo that was loaded
     * before is kept.
     */
    private fun checkTranslationQuota() {
        viewModelScope.launch {
            _state.value = _state.value.copy(isCheckingQuota = true)
            try {
                val result = translationService.checkTranslationQuota()
                if (result.isSuccess && result.data != null) {
                    _state.value = _state.value.copy(
                        trialInfo = result.data,
                        isCheckingQuota = false
                    )
                } else {
                    _state.value = _state.value.copy(
                        isCheckingQuota = false
                    )
                }
            } catch (e: Exception) {
                _state.value = _state.value.copy(
                    isCheckingQuota = false
                )
                e.printStackTrace()
            }
        }
    }

    /**
     * 暂停当前项目翻译：取消所有正在执行的图片任务。
     * 已完成的图片保留结果；PROCESSING 中的图改为 PAUSED。
     * 项目状态置为 PAUSED。
     */
    fun pauseTranslation() {
        // The project status changes first, so the UI shows PAUSED before the jobs have finished
        // cancelling.
        updateProjectStatus(ProjectStatus.PAUSED)
        viewModelScope.launch {
            // 取消所有进行中的 Job（任务结束时会从表中移除自身，故遍历副本）
            activeTranslationJobs.values.toList().forEach { it.cancelAndJoin() }
            activeTranslationJobs.clear()
            // 进行中的图改为暂停并清除虚拟进度
            val paused = _state.value.images.filter { it.status == ImageStatus.PROCESSING }
            paused.forEach {
                updateImageStatus(it.id, ImageStatus.PAUSED)
                removeFakeProgress(it.id)
            }
            updateTranslatingCount()
        }
    }

    /**
     * Returns silently before a project is loaded; the quota check and the duplicate-job guard
     * still apply.
     */
    fun retryImage(imageId: String) {
        val project = _state.value.project ?: return
        startImageTranslation(imageId, project)
    }

    /**
     * Each id is checked separately, so a quota failure can show one toast per image, and ids that
     * already have a job are skipped.
     */
    fun startTranslationForImages(imageIds: List<String>) {
        val project = _state.value.project ?: return
        imageIds.forEach { imageId ->
            startImageTranslation(imageId, project)
        }
    }

    private fun updateProjectStatus(status: ProjectStatus) {
        val project = _state.value.project ?: return
        val updated = project.copy(status = status, updateTime = System.currentTimeMillis())
        _state.value = _state.value.copy(project = updated)
        viewModelScope.launch {
                dao.updateProjectStatus(status, projectId = project.id)
        }
    }

    /**
     * Counts are taken from the database, and totalCount in state is replaced with the stored
     * total. Reaching completed >= total with a non-zero total writes COMPLETED and shows a
     * completion toast, even if the project was already complete.
     */
    private fun updateProjectProgress(projectId: String) {
        viewModelScope.launch {
            val completed = dao.getImageCountByStatus(ImageStatus.COMPLETED, projectId) +
                    dao.getImageCountByStatus(ImageStatus.SKIPPED, projectId)
            val total = dao.getTotalImageCount(projectId)
            dao.updateProjectProgress(completed, projectId = projectId)
            _state.value.project?.let { project ->
                val newStatus = if (completed >= total && total > 0) {
                    ProjectStatus.COMPLETED
                } else if (project.status == ProjectStatus.COMPLETED) {
                    // 重新触发翻译任务后，从已完成状态恢复到进行中
                    ProjectStatus.PROCESSING
                } else {
                    project.status
                }
                _state.value = _state.value.copy(
                    project = project.copy(
                        completedCount = completed,
                        totalCount = total,
                        updateTime = System.currentTimeMillis(),
                        status = newStatus
                    )
                )
                if (newStatus == ProjectStatus.COMPLETED) {
                    dao.updateProjectStatus(newStatus, projectId = projectId)
                    ResStrings.project_translation_completed.toast()
                } else if (project.status == ProjectStatus.COMPLETED && newStatus != ProjectStatus.COMPLETED) {
                    dao.updateProjectStatus(newStatus, projectId = projectId)
                }
            }
        }
    }
}
