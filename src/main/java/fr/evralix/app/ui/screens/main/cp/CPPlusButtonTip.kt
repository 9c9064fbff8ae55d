/*
 * Presents a full-screen tip about the plus button: a scrolling page with a header, a card that
 * mimics the tab bar with an empty middle slot, a plus icon that rises and sparkles above that
 * slot, markdown text, and a close button. show() navigates to the screen, then animates the
 * shared animFrame from 0 to 1, which the drawn image reads on each redraw. It then suspends on
 * finisher until the close button or back completes it. Layout rows are placed in order, so later
 * rows can rely on the bottoms of earlier ones.
 */
package fr.evralix.app.ui.screens.main.cp

import fr.evralix.android.KwitSpannedStringListener
import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.LineStyle
import fr.evralix.applib.Transitions
import fr.evralix.applib.nest
import fr.evralix.applib.onBackIsLikeOnClick
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.drawing.withSize
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.DrawnCardView
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.Scrollable
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.RectBuilder
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.ms
import fr.evralix.stdlib.extensions.Finisher
import fr.evralix.stdlib.obs.Var
import kotlin.math.max
import kotlin.math.min

class CPPlusButtonTip(deps:KwitUiDeps): KwitProxyKView(deps) {

  /**
   * Completed only by the close button, or by back, which acts like it; show() resumes when it
   * completes.
   */
  private val finisher=Finisher<Unit>()

  suspend fun show() {
    display.navigate(this, Transitions.coverHorizontal)
    animator.animate(600.ms, 0f, 1f) {
      // At the halfway point the overlay is fully opaque: progress 0.25 gives alpha 0.5, and from
      // 0.5 on alpha is 1.
      animFrame%=it
      animView.alpha=min(it*2, 1f)
    }
    finisher.awaitFinish()
  }

  private val header:Label=vf.label().font { fonts.header }(R.string.cpPlusButtonTipsPresentationHeader.localized)

  // The null entry leaves the middle slot free for the plus button
  private val buttons:List<DrawingView?> =listOf(images.tabbarItemProfile, images.tabbarItemDiary, null as Drawing?, images.tabbarItemStats, images.settings).map { it?.let { d-> vf.image { d.tinted(c.buttonBarDeselected) } } }
  /**
   * Needs the first and last slots to be non-null with known widths, or the !! throws.
   */
  private val buttonPadding=max(buttons.first()!!.intrinsicWidth!!, buttons.last()!!.intrinsicWidth!!)

  private val card:DrawnCardView=vf.cardView {
    // The slots are spread over the width minus buttonPadding, with index 2 centred: for xmax 400
    // and padding 40, the step is 90, so index 0 sits at 20 and index 4 at 380.
    val inW=xmax!!-buttonPadding
    buttons.forEachIndexed { index, button ->
      if (button!=null) {
        val row=_internalGetOrPutPositioner(button)
        try {
          row.top=0f
          row.centerX=xmax!!/2+(index-2)*(inW/4)
        } catch (e:Throwable) {
          assertionFailed(e)
        }
        _internalFinishAt(row)
      }
    }
  }

  private val animFrame=Var(0f)
  private val animView:DrawingView=run {
    val plusSignSize=images.settings.intrinsicSize!!
    val lineStyle=LineStyle(4*PX.pixelsPerDP, KwitPalette.yellow.color, null, null, true)
    vf.drawnImage {
      val frame=animFrame.get()
      val baseX=bounds.centerX
      // The plus button rises by up to 40dp as the animation progresses
      nest(RectBuilder().also {
        it.size2D = plusSignSize
        it.centerX=baseX
        // At frame 1 the icon's bottom sits 40dp above the overlay's bottom.
        it.bottom=bounds.bottom-PX.pixelsPerDP*40f*frame
      }.build(), images.tabbarItemAddNew.withSize(plusSignSize))
      // Past half-way, draw three short strokes radiating above the button
      if (frame>.5f) {
        // The spread grows from 8dp at frame 0.5 to 28dp at frame 1.
        val baseS=PX.pixelsPerDP*40f*(frame-.3f)
        // 0.707 is about cos 45°, so the two side strokes point diagonally.
        val baseH=baseS*0.707f
        // Anchored at the icon's final centre, so the strokes stay put while the icon moves.
        val baseY=bounds.bottom-40f*PX.pixelsPerDP-plusSignSize.height/2f
        // Each stroke runs from 77% to 100% of the spread, so it lengthens as the spread grows.
        val lineWidth=0.77f
        drawLine(baseX-baseH, baseY-baseH, baseX-baseH*lineWidth, baseY-baseH*lineWidth, lineStyle)
        drawLine(baseX+baseH, baseY-baseH, baseX+baseH*lineWidth, baseY-baseH*lineWidth, lineStyle)
        drawLine(baseX, baseY-baseS, baseX, baseY-baseS*lineWidth, lineStyle)
      }
    }
  }

  private val content:Label=vf.contentLabel { R.string.cpPlusButtonTipsPresentationContent.localized }.markdownListener {
    // Inline icons are 16dp, scaled by the user's font zoom.
    KwitSpannedStringListener(tintColor = c.plusButtonColor, iconSize = 16*PX.pixelsPerDP*PX.fontZoomFactor)
  }


  private val closeButton:Button=vf.roundedButton(R.string.buttonClose.localized).onClick { finisher.finishWith(Unit) }.onBackIsLikeOnClick()
  private val scroller:Scrollable=vf.scrollable {
    val topRow=_internalGetOrPutPositioner(header)
    try {
      topRow.top=ClearTheme.largeMargin
      topRow.hmargin=ClearTheme.stdHMargin
    } catch (e:Throwable) {
      assertionFailed(e)
    }
    _internalFinishAt(topRow)

    val cardRow=_internalGetOrPutPositioner(card)
    try {
      // Leaves 100dp under the header for the rising icon.
      cardRow.top+=100*PX.pixelsPerDP
      cardRow.width=xmax!!
    } catch (e:Throwable) {
      assertionFailed(e)
    }
    _internalFinishAt(cardRow)

    val contentRow=_internalGetOrPutPositioner(content)
    try {
      contentRow.top+=ClearTheme.defaultMargin
      contentRow.hmargin=ClearTheme.stdHMargin
    } catch (e:Throwable) {
      assertionFailed(e)
    }
    _internalFinishAt(contentRow)

    // Placed after card so card.bottom is known; the icon starts at the bottom of the card's
    // content, in the empty middle slot.
    val animRow=_internalGetOrPutPositioner(animView)
    try {
      animRow.top=header.bottom
      animRow.width=xmax!!
      animRow.bottom=card.bottom-card.contentAbsoluteMargin.bottom
    } catch (e:Throwable) {
      assertionFailed(e)
    }
    _internalFinishAt(animRow)
    // Extra bottom room keeps the text from ending under the close button.
    maxBottom+=ClearTheme.bottomPaddingToBeAboveButton
  }

  override val realView:KView=rootLayoutView {
    val topRow=_internalGetOrPutPositioner(scroller)
    try {
      // The scroller fills the screen and the close button is laid over its bottom.
      topRow.fillBottom()
    } catch (e:Throwable) {
      assertionFailed(e)
    }
    _internalFinishAt(topRow)

    val bottomRow=_internalGetOrPutPositioner(closeButton)
    try {
      bottomRow.bottom=ymax!!-ClearTheme.paddingBelowMainButton
    } catch (e:Throwable) {
      assertionFailed(e)
    }
    _internalFinishAt(bottomRow)
  }
}
