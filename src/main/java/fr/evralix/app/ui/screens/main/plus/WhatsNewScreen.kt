/*
 * Shows a modal pager that introduces a topic, with one page per image and a close button on the
 * last page. The companion's showModallyIfNeeded decides whether to show it at all. If it does, it
 * waits 200 ms, shows the screen, records the topic as seen and returns true. Both the close
 * button and back press finish the same finisher, which is the one handed to showModally.
 */
package fr.evralix.app.ui.screens.main.plus

import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.i18n.detail
import fr.evralix.app.i18n.header
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme.Companion.largeMargin
import fr.evralix.app.ui.themes.ClearTheme.Companion.smallMargin
import fr.evralix.app.ui.themes.ClearTheme.Companion.stdHMargin
import fr.evralix.applib.Text
import fr.evralix.applib.Transitions
import fr.evralix.applib.android.isLowerThan
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.onBackPressed
import fr.evralix.applib.showModally
import fr.evralix.applib.views.onClickFinish
import fr.evralix.model.WhatsNewTopic
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.OS
import fr.evralix.stdlib.internalLogMessage
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.ms
import fr.evralix.stdlib.datatypes.AppVersionComparator
import fr.evralix.stdlib.extensions.Finisher
import fr.evralix.stdlib.extensions.delay
import fr.evralix.stdlib.extensions.finish
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity

class WhatsNewScreen private constructor(session: UiUserSession, topic: WhatsNewTopic, pageImages: List<Drawing>): KwitSessionProxyKView(session) {
    override val realView = rootLayoutView {
        pagerDots at { bottom = ymax!! - largeMargin }
        pager at {
            top = 0f
            width = xmax!!
            bottom = pagerDots.top
        }
    }
    /**
     * Shared by the close button, back press and showModally, so either action ends the modal.
     */
    private val finisher = Finisher<Unit>()
    /**
     * Built once and placed only on the last page by the check further down.
     */
    private val closeButton = vf.roundedButton(getLocalized(fr.evralix.android.R.string.buttonDiscover), observe { c.secondary }).onClickFinish(finisher)
    private val pager = vf.pager(
        pageImages.mapIndexed { i, pageImage -> lazy {
            val title = vf.label().multiline(true).text { Text(header(topic, model.displayName, i + 1), fonts.header) }
            val image = vf.image(pageImage)
            val detailLabel = vf.label()(HGravity.HCENTER).multiline(true).text { Text(detail(topic, i + 1), fonts.regular14Secondary) }
            vf.layoutView {
                title at {
                    top = largeMargin
                    hmargin = stdHMargin
                }
                detailLabel at {
                    // The detail text starts at two-thirds of the page height.
                    top = ymax!! * 0.66f
                    hmargin = stdHMargin
                }
                // Image takes 70% of the space between title and detail, centered in it
                image at {
                    hmargin = stdHMargin
                    // For example, with title.bottom 100 and detailLabel.top 500, the image gets
                    // height 280, centered at y 300.
                    centerY((detailLabel.top - title.bottom) * 0.7f, (detailLabel.top + title.bottom) / 2f)
                }
                // Only true when i is the last index, so single-page topics show the button on
                // page one.
                if (i + 1 == pageImages.size) closeButton at { bottom = ymax!! - smallMargin }
            }
        } }
    ).onBackPressed { finisher.finish() }
    private val pagerDots = pager.createDots { KwitPalette.blue.color }

    private suspend fun showModally() { showModally(finisher, Transitions.coverVertical) }

    companion object {
        suspend fun showModallyIfNeeded(session: UiUserSession, forcedTopic: WhatsNewTopic?): Boolean {
            // Logs the reason at debug level and returns false, so each skip is a single return
            // expression.
            fun noNeed(msg: String): Boolean {
                if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, internalLogMessage("$LOG_HEAD $msg", false), null)
                return false
            }
            val model = session.model
            val initialAppVersion = model.initialAppVersion
            // A previous session on another OS or a null initial version counts as a first launch,
            // and nothing is shown.
            if (model.lastSessionOS != OS.android || initialAppVersion == null) {
                if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "$LOG_HEAD This is a first launch, do not show the user any what's new", null)
                return false
            }
            // Without a forced topic, personalGoals is used and the version checks below apply; a
            // forced topic skips them but still needs images.
            val topic = forcedTopic ?: WhatsNewTopic.personalGoals
            val minVersion = topic.minVersion
            if (forcedTopic == null) {
                if (minVersion == null) return noNeed("Topic $topic has no min version -> no what's new")
                // Continues only when the installed initial version is strictly lower than the
                // topic's minVersion under AppVersionComparator.
                if (!initialAppVersion.isLowerThan(minVersion, AppVersionComparator)) return noNeed("Version for $topic was already passed in the previous session -> no what's new")
            }
            // Without images nothing is shown and the seen topic is left unchanged.
            val images = session.deps.images.imagesFor(topic) ?: return noNeed("No images for what's new $topic -> no what's new")
            delay(200.ms)
            if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, internalLogMessage("$LOG_HEAD Showing what's new screen $topic", topic), null)
            WhatsNewScreen(session, topic, images).showModally()
            // Set only after the modal call returns, so the topic is recorded once the screen has
            // been shown.
            session.model.editor.hasSeenWhatsNew = topic
            return true
        }

        private const val LOG_HEAD = "[#WHATSNEW]"
    }
}
