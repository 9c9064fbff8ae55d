/*
 * Displays the affirmation chosen for a given date over a coloured background with an image
 * anchored at the bottom, and lets the user share a rendered copy of it. Callers must go through
 * show, which stores the completion callback before navigating. The close cross and the back press
 * both invoke that callback, so reaching them first would touch an uninitialised lateinit
 * property. The background drawing and the caption and affirmation labels are built once and
 * reused by both the on-screen layout and the full-height layout handed to the sharing service, so
 * the shared image mirrors the screen placement.
 */
package fr.evralix.app.ui.screens.dailyaffirmation

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.i18n.text
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.views.KwitBrand
import fr.evralix.applib.Text
import fr.evralix.applib.android.NavigationItem
import fr.evralix.applib.background
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.drawing.centerCropped
import fr.evralix.applib.nest
import fr.evralix.applib.onBackPressed
import fr.evralix.model.AppScreen
import fr.evralix.model.dailyaffirmation.DailyAffirmation
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.LocalDate
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.obs.Const
import fr.evralix.stdlib.ui.HGravity

class DailyAffirmationScreen(session: UiUserSession, date: LocalDate): KwitSessionProxyKView(session)
{
    private val affirmation = DailyAffirmation[date]
    private lateinit var then: suspend () -> Unit
    
    fun show(then: suspend () -> Unit) {
        this.then = then
        display.navigationManager.navigate(NavigationItem(this))
    }
    
    private val caption = vf.label().multiline(true).text {
        Text(
            R.string.dailyAffirmationDetailViewCaption.localized,
            fonts.regular12(KwitPalette.medium)
        )
    }
    
    private val affirmationText = vf.label().multiline(true).text {
        Text(
            affirmation.text,
            fonts.bold25(KwitPalette.medium).spacing(12 * PX.pixelsPerDP * PX.fontZoomFactor)
        )
    }
    
    private val close = vf.closeCross {
        then()
    }
    
    private val image = images[affirmation].centerCropped()
    /**
     * Height of the image once scaled to the full display width; the background drawing reserves a
     * strip of exactly this height at the bottom for it.
     */
    private val imageHeight = image.intrinsicHeight(display.width)
    
    // Plain background colour with the image anchored to the bottom edge
    private val backgroundDrawing = Drawing {
        drawRect(bounds, fill = affirmation.color.colors.secondary)
        nest(bounds.copy(top = bounds.bottom - imageHeight), image)
    }
    
    private val shareButton = vf.roundedButton(R.string.buttonShare.localized, Const(KwitPalette.lightGrey)).apply {
        icon %= images.shareIcon
        iconGravity %= HGravity.RIGHT
        font %= font()!!.tinted(KwitPalette.medium)
    }.onClick {
        // Turns the background drawing into an image when Share is tapped, so the shared layout
        // can add it as a plain background.
        val bitmap = vf.image(backgroundDrawing)
        val brand = KwitBrand(deps).apply {
            kwitBrand.text %= Text("Kwit", fonts.bold20(KwitPalette.dark))
        }
        session.sharing.share(
            width = display.width,
            event = KwitAppAnalytics.ScreenShared(AppScreen.dailyAffirmationDetail, null, null, null),
            // Full-screen layout rendered for the shared image
            sharedView = vf.layoutView {
                val height = display.height
                layoutIntrinsicHeight = height
                addBackground(bitmap)
                brand.at {
                    top += ClearTheme.tinyMargin
                }
                caption.at {
                    // Matches the on-screen placement: on a 2000 px tall display the caption
                    // starts 240 px from the top.
                    top = height * 0.12f
                    hmargin = ClearTheme.stdHMargin
                }
                affirmationText.at {
                    top += ClearTheme.largeMargin
                    hmargin = ClearTheme.stdHMargin
                }
            }
        )
    }
    
    override val realView = vf.layoutView {
        close.at {
            top = this@layoutView.statusBarBottom
            right = this@layoutView.xmax!!
        }
        caption.at {
            top = this@layoutView.ymax!! * 0.12f
            hmargin = ClearTheme.stdHMargin
        }
        affirmationText.at {
            top += ClearTheme.largeMargin
            hmargin = ClearTheme.stdHMargin
        }
        shareButton.at {
            // Keeps the button above the system navigation bar, with a small margin between them.
            bottom = this@layoutView.ymax!! - ClearTheme.smallMargin - display.navigationBarHeight
        }
    }.background(backgroundDrawing)
            .onBackPressed { then() }
    
}
