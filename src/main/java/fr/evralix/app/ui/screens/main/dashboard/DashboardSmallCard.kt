/*
 * Renders one small dashboard tile: an image, a single-line centered title, and, below them,
 * either a progress bar sized by the fill ratio or a lock or crown icon in the top-right corner.
 * Whether the tile is accessible comes from the view model's locked flag and the user's premium
 * state. That result decides both the bar-or-icon choice and whether the number dot shows. The dot
 * is laid over the card's top-right corner.
 */
package fr.evralix.app.ui.screens.main.dashboard

import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.Text
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.onClick
import fr.evralix.model.PaywallSource
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity
import kotlin.math.max

class DashboardSmallCard(session: UiUserSession, vm: ViewModel): KwitSessionProxyKView(session) {
    interface ViewModel {
        val title: String
        val locked: Boolean
        val premiumOnly: Boolean
        val dotValue: Int?
        val image: Drawing
        val colors: KwitPalette.Colors
        val fillRatio: Float
        val textColor: Color get() = colors.color
        suspend fun onSuccessfulClick()
    }

    private val progressStyle = observe { t.progressStyle.copy(color = vm.colors.color) }
    /**
     * True only for premium-only tiles while the user is not premium.
     */
    private val premiumLocked by observe { vm.premiumOnly && !model.isPremium }
    private val accessible by observe { !vm.locked && !premiumLocked }
    /**
     * The dot shows only positive values on accessible tiles: a dotValue of 3 on a locked tile, or
     * 0 or null anywhere, hides it.
     */
    private val dot = vf.numberDot({ t.bigDotStyle }, { if (accessible) vm.dotValue?.takeIf { it > 0 } else null })
    private val icon = vf.image { vm.image }
    private val topRightIcon = vf.image {
        val premiumLocked = premiumLocked
        // Premium-locked tiles get the crown; every other inaccessible tile gets the lock icon.
        // Both are tinted with the palette color.
        val tinted = if (premiumLocked) images.untintedPremiumCrown else images.lockedIcon
        tinted.tinted(vm.colors.color)
    }
    private val titleView by lazy {
        vf.label(true)(HGravity.HCENTER).multiline(false).text { Text(vm.title, fonts.regular14Secondary(vm.textColor)) }
    }
    private val bar by lazy { vf.progressBar(progressStyle::get, end = { vm.fillRatio }) }
    /**
     * The card's padding is 8 dp, scaled to pixels.
     */
    private val card = vf.cardView({ c.cellFill }, { t.card.copy(padding = Margin(PX.pixelsPerDP * 8)) }){
            place(icon) {
                top += ClearTheme.smallMargin
                // The icon is a square half as wide as the space the card has.
                size = xmax!! * 0.5f
            }
            place(titleView) {
                top += ClearTheme.smallMargin
                width = xmax!!
            }
            ycursor += ClearTheme.tinyMargin
            if (accessible){
                place(bar) { hmargin = ClearTheme.smallMargin }
            } else {
                // No bar: only its height is kept, with a lock or crown icon at the top right.
                maxBottom = ycursor + progressStyle.get().thickness
                place(topRightIcon) {
                    top = 0f
                    right = xmax!!
                    size = 12 * PX.pixelsPerDP
                }
            }
        }.onClick {
            // A premium-locked click stops here unless ensurePremiumWithPaywall returns true.
            if (premiumLocked && !ensurePremiumWithPaywall(PaywallSource.dashboard)) return@onClick
            // After a successful paywall, the click still does nothing when the tile is also
            // locked.
            if (!vm.locked) vm.onSuccessfulClick()
        }

    override val realView: KView = vf.layoutView {
        // Without a given width, the layout takes the wider of the card and the dot.
        val w = xmax ?: max(card.intrinsicWidth!!, dot.intrinsicWidth!!)
        place(card) {
            top = 0f
            width = w
            // The card fills the given height, or its own intrinsic height when none is given.
            height = ymax ?: intrinsicHeight!!
        }
        place(dot) {
            top = 0f
            // Right-aligning the dot to the card's width puts it over the card's top-right corner.
            right = w
        }
    }
}
