/*
 * Captures app screenshots for every RobotLocale in turn, in two themes per scene. start records
 * the run's start time and the user's locale in app, then moves to the first locale;
 * setApplicationLocales recreates the activity. For the current locale, captureAllForCurrentLocale
 * shows each scene, snapshots it as a PNG under the caches root, then switches to the next locale.
 * After the last locale it clears the start time and restores the saved locale. finish clears that
 * locale and shows a closing dialog. Each step relies on app state set earlier, so
 * captureAllForCurrentLocale must only run after start.
 */
package fr.evralix.app.ui.screens.main.settings

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiSessionShortcuts
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.MotivationCardDetail
import fr.evralix.app.ui.screens.dailyaffirmation.DailyAffirmationScreen
import fr.evralix.app.ui.screens.main.checkin.DailyCheckinFlow
import fr.evralix.app.ui.screens.main.plus.diaryeventpages.BreathingExerciseDetailPage
import fr.evralix.app.ui.screens.main.plus.diaryeventpages.ChooseStrategyPage
import fr.evralix.app.ui.screens.main.plus.diaryeventpages.FeelingIntensityDatePage
import fr.evralix.app.ui.screens.main.substitutes.ConfigureSubstitutesPage
import fr.evralix.applib.Transitions
import fr.evralix.applib.android.nativeView
import fr.evralix.model.BreathingExercise
import fr.evralix.model.MotivationCard
import fr.evralix.model.ThemeId
import fr.evralix.model.ThemePair
import fr.evralix.model.goals.GoalCategory
import fr.evralix.stdlib.LocalDate
import fr.evralix.stdlib.LocalDateTime
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.internalLogMessage
import fr.evralix.stdlib.logger as stdlibLogger
import fr.evralix.stdlib.ms
import fr.evralix.stdlib.jvm.ensureParent
import fr.evralix.stdlib.common.jvm.JvmLocale

import java.io.ByteArrayOutputStream

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.math.roundToInt

import kotlinx.coroutines.delay

/**
 * Only the first default locale is matched, by exact name. Null when no entry matches.
 */
val currentRobotLocale: RobotLocale?
	get() = JvmLocale(LocaleListCompat.getDefault()[0]!!).name.let { name ->
		RobotLocale.entries.firstOrNull { it.localeName == name }
	}

class ScreenshotRobot(override val session: UiUserSession) : KwitUiSessionShortcuts {
    override val deps: KwitUiDeps get() = session.deps

    /**
     * This is the target output width in pixels; the height is scaled by the same ratio.
     */
    private val screenshotWidth = 1080f
    /**
     * Read once at construction, so start saves the locale that was active when this robot was
     * created.
     */
    private val jvmLocale = JvmLocale(LocaleListCompat.getDefault()[0]!!)
    /**
     * Evaluated once at construction, unlike the top-level getter, so later setLocale calls do not
     * change it within this instance.
     */
    val currentRobotLocale: RobotLocale? = fr.evralix.app.ui.screens.main.settings.currentRobotLocale

    fun start() {
        app.captureStartDate = LocalDateTime.now()
        app.localeNameBeforeCapture = jvmLocale.bcp47String

        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#ROBOT] Starting all captures. Preexisting locale : $currentRobotLocale", null)

        val firstLocale = RobotLocale.entries.first()
        // When the app already uses the first locale, the activity is recreated directly rather
        // than setting the same locale again.
        if (currentRobotLocale == firstLocale) {
            session.display.activity.recreate()
        } else {
            setLocale(firstLocale.bcp47)
        }
    }

    suspend fun captureAllForCurrentLocale() {
        val currentLocale = currentRobotLocale
        if (stdlibLogger.isDebugEnabled) stdlibLogger.log(LoggingLevel.DEBUG, internalLogMessage("[#ROBOT] Capture all for current locale", currentLocale), null)
        // Fails with a NullPointerException when the current locale matches no RobotLocale. Scenes
        // run one after another, and each finishes writing its snapshots before the next starts.
        for (scene in currentLocale!!.scenes) {
            captureScene(scene)
        }
        val nextLocale = currentLocale.next
        // After the last locale, the start date is cleared, and the locale saved by start is
        // restored; that saved value must still be set.
        if (nextLocale == null) {
            app.captureStartDate = null
        }
        setLocale(nextLocale?.bcp47 ?: app.localeNameBeforeCapture!!)
    }

    suspend fun finish() {
        // Only the saved locale is cleared here; the dialog suspends until the user closes it.
        app.localeNameBeforeCapture = null
        display.showInfoDialogAndAwaitClose("It is done", "Snapshots have been uploaded", "OK")
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#ROBOT] Screenshots finished !", null)
    }

    private fun setLocale(localeBcp47: String) {
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#ROBOT] Set locale $localeBcp47", null)
        val localeTags = LocaleListCompat.forLanguageTags(localeBcp47)
        AppCompatDelegate.setApplicationLocales(localeTags)
    }

    private suspend fun takeSnapshot(name: String, themeId: ThemeId) {
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#ROBOT] Taking snapshot for $name", null)
        // Gives the UI 200 ms before its pixels are read.
        delay(200)
        // Copies the window pixels under the root view; resumes once the copy succeeded, fails otherwise
        val bitmap = suspendCoroutine { c ->
            val view = display.root.nativeView!!
            val pos = IntArray(2)
            // Window coordinates of the root view's top-left corner, used in srcRect so that only
            // the root view's area is copied.
            view.getLocationInWindow(pos)
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val listener = object : PixelCopy.OnPixelCopyFinishedListener {
                override fun onPixelCopyFinished(copyResult: Int) {
                    // The callback runs on the main looper; a failure resumes with an exception
                    // that propagates out of captureScene and the whole locale pass.
                    if (copyResult != PixelCopy.SUCCESS) {
                        if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "[#ROBOT] copyViewPixelsToBitmap failed with error: $copyResult", null)
                        c.resumeWithException(IllegalStateException("PixelCopy failed with result $copyResult"))
                    } else c.resume(bitmap)
                }
            }
            val srcRect = Rect(pos[0], pos[1], pos[0] + view.width, pos[1] + view.height)
            PixelCopy.request(display.activity.window, srcRect, bitmap, listener, Handler(Looper.getMainLooper()))
        }
        // A root view 1440 wide and 3040 tall gives a ratio of 0.75 and a 1080 x 2280 output; a
        // 720 x 1520 view gives a ratio of 1.5 and the same output size.
        val ratio = screenshotWidth / bitmap.width
        val scaledBitmap = Bitmap.createBitmap(screenshotWidth.roundToInt(), (bitmap.height * ratio).roundToInt(), Bitmap.Config.ARGB_8888)
        Canvas(scaledBitmap).apply {
            // Scaling about the origin makes the source drawn at 0,0 fill the scaled bitmap
            // exactly; FILTER_BITMAP_FLAG smooths the resampling.
            scale(ratio, ratio, 0f, 0f)
            drawBitmap(bitmap, 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG))
        }
        val os = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument of 100 has no effect.
        scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, os)
        // Set by start and cleared only after the last locale's scenes, so it is present for every
        // snapshot of a run.
        val now = app.captureStartDate!!
        val refNow = now.iso8601String
        // Snapshots are grouped by run start time, then theme, then locale, and each file is named
        // after its scene.
        val path = "captures/$refNow/${refNow}/${themeId.name}/${currentRobotLocale!!.name}/$name.png"
        if (stdlibLogger.isDebugEnabled) stdlibLogger.log(LoggingLevel.DEBUG, internalLogMessage("[#ROBOT] Saving to path", path), null)
        val file = app.cachesRoot.resolve(path).ensureParent()
        file.writeBytes(os.toByteArray())
    }

    private suspend fun captureScene(scene: RobotScene) {
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#ROBOT] Capture scene ${scene} for locale $currentRobotLocale", null)
        // The main view must already be cached; navigating to it with replace makes every scene
        // start from the main screen.
        val v = session.cachedViews.main!!
        display.navigate(v, Transitions.replace)

        when (scene) {
            RobotScene.dashboard -> {}
            RobotScene.healthGoal -> v.moveToGoalCategory(GoalCategory.health)
            RobotScene.explore -> {
                v.moveToExplore()
                // Waits 500 ms, then polls every 100 ms until the image cache stops loading, with
                // no upper bound on the wait.
                delay(500)
                // Wait for the explore images to be loaded
                while (explore.imageCache.isLoading) delay(100)
            }

            RobotScene.breathingExercise -> {
                val page = BreathingExerciseDetailPage(deps)
                page.show(BreathingExercise.calm) { }
                // Scrolls the page to offset 1000 with a zero duration before the shots are taken.
                page.main.scrollTo(1000f, 0.ms)
            }

            // Fixed arguments here and for the motivation card show the same content in every
            // locale.
            RobotScene.dailyAffirmation -> DailyAffirmationScreen(session, LocalDate(20210412)).show { }
            RobotScene.dailyCheckin -> DailyCheckinFlow(session).run()
            RobotScene.motivationCard -> MotivationCardDetail(session).showModal(MotivationCard.get(90))
            RobotScene.craving -> FeelingIntensityDatePage(session, null).also {
                it.show {}
                // The craving page gets 3.5 s after showing before its themes are shot.
                delay(3500)
            }

            RobotScene.cravingToolkit -> ChooseStrategyPage(session, null).show(then = null)
            RobotScene.diary -> {
                v.openDiary()
            }

            RobotScene.configureSubstitutes -> ConfigureSubstitutesPage(session).show(then = null)

        }
        // Each scene is shot twice, first in darkBlue and then in clear; every theme change is
        // followed by a 500 ms wait before the snapshot.
        for (id in listOf(ThemeId.darkBlue, ThemeId.clear)) {
            deps.themeChosen(ThemePair(id, null))
            when (scene) {
                // Only the dashboard needs its status cards refreshed after a theme change, called
                // with 0.
                RobotScene.dashboard -> v.dashboard.value.statusCards.value.updateCards(0)
                else -> {}
            }
            delay(500)
            takeSnapshot(scene.name, id)
        }
    }
}
