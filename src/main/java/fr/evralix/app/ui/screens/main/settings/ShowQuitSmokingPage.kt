/*
 * Shares a default view for the delete-account screen, 600 dp wide in pixels, that holds an invite
 * image stretched to the view's full width.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.app.KwitAppAnalytics
import fr.evralix.model.AppScreen
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.PX

suspend fun DeleteOrUnsubcribeFlow.showQuitSmokingPage() {
  // Lazy, so the image is built only when the shared view's builder runs.
  val inviteImage = lazy { vf.image(images.deleteUserInviteAFriend) }

  val sharing = session.sharing
  sharing.share(
      600 * PX.pixelsPerDP,
      KwitAppAnalytics.ScreenShared(AppScreen.deleteAccount, null, null, null),
      session.sharing.newDefaultSharedView(false) {
        val positioner = _internalGetOrPutPositioner(inviteImage.value)
        // Layout failures are reported but do not abort the sharing
        try {
          positioner.width = xmax!!
        } catch (e: Throwable) {
          assertionFailed(e)
        }
        _internalFinishAt(positioner)
      }
  )
}
