/*
 * Builds views meant to be captured as images and shares them through the platform share service.
 * newDefaultSharedView lays out the caller's content over a background and can add a centred brand
 * header. share snapshots a view at a given width, or takes a bitmap supplier, and passes it to
 * the share service with localized subject and text. The completion callback records the share,
 * logs analytics and advances review and trophy progress.
 */
package fr.evralix.app.services

import android.graphics.Bitmap
import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.features.trophies.model.TrophyData
import fr.evralix.android.features.trophies.model.TrophyRefreshContext
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.ui.KwitBaseSessionShortcuts
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.views.KwitBrandAndPromise
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.android.layoutAndTakeSnapshot
import fr.evralix.model.AppScreen
import fr.evralix.model.Shared
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.assertionFailed
import kotlin.coroutines.cancellation.CancellationException

class KwitSharing(session: UiUserSession) : KwitBaseSessionShortcuts(session) {
    fun newDefaultSharedView(branding: Boolean, layout: LayoutFiller.() -> Unit): KView {
        val background = vf.backgroundView()
        val header = if (branding) KwitBrandAndPromise(deps) else null
        return vf.layoutView {
            addBackground(background)
            // The viewport is saved and restored around the caller's layout, so the header is
            // positioned against the full viewport rather than whatever the caller left set.
            val initialViewPort = viewPort
            viewPort = initialViewPort
            ycursor = 0f
            layout()
            viewPort = initialViewPort
            // The header is shifted down by stdVMargin and centred horizontally. A positioning
            // failure is reported but does not stop the header from being finished.
            header?.let {
                val positioner = _internalGetOrPutPositioner(it)
                try {
                    positioner.top = positioner.top + ClearTheme.stdVMargin
                    positioner.centerX()
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(positioner)
            }
            maxBottom += ClearTheme.smallMargin
        }
    }

    /**
     * The snapshot is deferred inside a lambda, so it is taken only when the share service
     * requests the image.
     */
    suspend fun share(width: Float, event: KwitAppAnalytics.ScreenShared?, sharedView: KView) = share(event) { sharedView.layoutAndTakeSnapshot(width) }
    suspend fun share(event: KwitAppAnalytics.ScreenShared?, image: () -> Bitmap) {
        try {
            services.share.share(image, getLocalized(R.string.shareMailSubject), getLocalized(R.string.shareQuitWithKwit) + "\r\n\r\n\r\n") {
                editor.addShare(Shared(Instant.now(), os.name))
                event?.run { KwitAppAnalytics.instance.logScreenShared(this@run, it) }
                // A null event also passes this check, so review and trophy updates run for shares
                // that have no analytics event.
                if (event?.value != AppScreen.trophyDetail) {
                    deps.review.shareMade()
                    TrophyData.shared.sharesProgression.update()
                    TrophyData.shared.showTrophyUnlockDetailViewModallyIfNecessary(TrophyRefreshContext.friendInvitation)
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            assertionFailed(e, "KwitSharing - share a view")
        }
    }
}
