/*
 * Shows the introduction of one CP activity as a scrollable column: header image, title, markdown
 * explanation, a small left-aligned subheader and a bulleted item list. The main button sits over
 * the scroll, which fills the root, so the content is padded at its end. The step's color tints
 * the markdown listener, the bullet content and the bullet images.
 */
package fr.evralix.app.ui.screens.main.cp

import fr.evralix.android.KwitSpannedStringListener
import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.app.i18n.displayName
import fr.evralix.app.i18n.presentationContent
import fr.evralix.app.i18n.presentationItems
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.applib.drawing.zoomed
import fr.evralix.applib.views.BulletList
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.Scrollable
import fr.evralix.model.cp.CPActivity
import fr.evralix.stdlib.ui.HGravity

class CPActivityPresentationScreen(session: UiUserSession, private val id: CPActivity.FullId, private val mainButtonText: String): CPBaseScreen(session, id.stepId) {
    override val realView: KView = rootLayoutView {
        scroll.at {
            fillParent()
        }
        // ymax is force-unwrapped, so this placement throws if the root has no bottom bound yet.
        mainButton.at {
            bottom = ymax!! - ClearTheme.paddingBelowMainButton
        }
    }

    override val buttonText: String get() = mainButtonText

    private val image: DrawingView = vf.newHeaderImage(images.presentationImageFor(id))
    private val header: Label = newHeader(id.displayName)
    private val explanation: Label = newContentLabel(id.presentationContent.toString(), markdownListener = KwitSpannedStringListener(stepId.color))
    private val subheader: KView = newSmallHeader(R.string.cpPreparationActivityPresentationSubHeader.localized, HGravity.LEFT, ThemeFonts::bold14)
    /**
     * Each presentation item takes the bullet image at the same index for this activity, so the
     * bullet set needs at least as many entries as there are items; each image is tinted and
     * shrunk to 70 percent.
     */
    private val items: BulletList = BulletList(vf, { t.bulletStyle.copy(contentTint = id.stepId.color) }, id.presentationItems.mapIndexed { i, it ->
        BulletList.Item(null, it, images.cpActivityPresentationItemBullets[id][i].tinted(stepTint).zoomed(0.7f))
    })
    private val scroll: Scrollable = vf.scrollable {
        image.at {
            top = headerTop
        }
        header.at {
            top += ClearTheme.smallMargin
            hmargin = ClearTheme.stdHMargin
        }
        explanation.at {
            top += ClearTheme.smallMargin
            hmargin = ClearTheme.stdHMargin
        }
        subheader.at {
            top += ClearTheme.defaultMargin
            hmargin = ClearTheme.stdHMargin
        }
        // Unlike the views above, the list starts at the left edge and keeps a margin only on the
        // right.
        items.at {
            top += ClearTheme.defaultMargin
            left = 0f
            right = xmax!! - ClearTheme.stdHMargin
        }
        // Extra space at the end lets the last item scroll up above the main button.
        maxBottom += ClearTheme.bottomPaddingToBeAboveButton
    }

}
