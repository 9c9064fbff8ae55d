/*
 * Builds a screen asking the user to create an account: a confetti background, an avatar, a
 * header, three explanation labels and sign-up and not-now buttons. The wording of the second and
 * third labels depends on model.hasPremiumFeatures. show stores the back callback, sets the
 * session flag and navigates to the prebuilt root. Both buttons use that callback, so show must
 * run before either is tapped.
 */
package fr.evralix.app.ui.loci

import fr.evralix.app.ui.GeneralImageId
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiShortcuts
import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.Text
import fr.evralix.applib.Transition
import fr.evralix.applib.onBackIsLikeOnClick
import fr.evralix.applib.views.LayoutView
import fr.evralix.stdlib.dp

class AccountRequestLocus(deps: KwitUiDeps) : KwitUiShortcuts(deps) {
    /**
     * Assigned only in show; using it earlier throws because it is lateinit.
     */
    private lateinit var onBack: suspend () -> Unit
    private val backgroundConfettis = vf.image(GeneralImageId.confettisBackground)
    private val avatar = vf.avatar()
    private val title = vf.label(multiline = true) { Text(s.accountRequestHeader, fonts.black30) }
    private val expl1 = vf.label(multiline = true) { Text(s.accountRequestFreeCost, fonts.medium14Secondary) }
    private val expl2 = vf.label(multiline = true) { Text(if (model.hasPremiumFeatures) s.accountRequestPremiumForLife else s.accountRequestSecureData, fonts.medium14Secondary) }
    private val expl3 = vf.label(multiline = true) { Text(if (model.hasPremiumFeatures) "${s.accountRequestSecureData}\n${s.accountRequestBackupAndSync}" else s.accountRequestBackupAndSync, fonts.medium14Secondary) }
    /**
     * Hands the same onBack to the signup flow, so finishing or leaving signup returns to wherever
     * this screen was opened from.
     */
    private val signupButton = vf.button({ t.buttons.roundedMainPlain }, { s.buttonSignUp }) { AuthLocus(deps).showSignup(model.obData!!, onBack) }
    private val cancelButton = vf.button({ t.buttons.clear }, { s.buttonNotNow }) { onBack() }.onBackIsLikeOnClick()

    private val root: LayoutView = withThemeBackground(vf.layoutView {
        addBackground(backgroundConfettis)
        avatar {
            top = Theme.avatarSize - 3.dp
            squareSize = Theme.avatarSize
        }
        title {
            // The labels are 80% of the container width; with xmax 400, title and the three
            // explanations are each 320 wide.
            width = xmax!! * 0.8f
            top += 3.dp
        }
        expl1 {
            width = title.width
            top += 20.dp
        }
        expl2 {
            width = title.width
            top += 13.dp
        }
        expl3 {
            width = title.width
            top += 13.dp
        }
        cancelButton {
            centerX()
            bottom = ymax!! - 12.dp
        }
        // Placed after cancelButton because its bottom is 10dp above cancelButton's top, which
        // sits 12dp above the bottom edge.
        signupButton {
            centerX()
            bottom = cancelButton.top - 10.dp
        }
    })

    suspend fun show(transition: Transition, onBack: suspend () -> Unit) {
        this.onBack = onBack
        wasShownInThisSession = true
        screen.navigate(root, transition)
    }

    companion object {
        /** Becomes true as soon as the account request has been shown at least once in this session. */
        @JvmField
        var wasShownInThisSession = false
    }
}
