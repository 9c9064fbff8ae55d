package fr.evralix.app.ui.screens.main.cp

import fr.evralix.app.i18n.getContent
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.Scrollable
import fr.evralix.model.cp.CPPage
import fr.evralix.stdlib.assertionFailed
import kotlin.math.max

/** Lays out [view] with [block]; a failure inside the block is reported as an assertion failure instead of being thrown. */
private inline fun LayoutFiller.place(view: KView, block: LayoutFiller.Positioner.() -> Unit = {}) {
  val positioner = _internalGetOrPutPositioner(view)
  try {
    positioner.block()
  } catch (e: Throwable) {
    assertionFailed(e)
  }
  _internalFinishAt(positioner)
}

/**
 * Activity page with no editor: header image, header text, scrollable content and the main button.
 * Subclasses decide what value is recorded.
 */
abstract class CPNoInputActivityScreen<T : Any>(session: UiUserSession, model: CPPage.Model<T>, headerDrawing: Drawing, counter: Boolean = false) : CPBaseActivityPage<T>(session, model) {
  override val realView: KView = rootLayoutView {
    // Present only when the screen is built with counter = true.
    counterLabel?.let { place(it) }
    place(headerImage) {
      top += ClearTheme.smallMargin
      hmargin = ClearTheme.stdHMargin
    }
    // The header never starts above headerTop
    place(header) {
      top = max(top + ClearTheme.smallMargin, headerTop)
      hmargin = ClearTheme.stdHMargin
    }
    place(scroller) {
      top += ClearTheme.smallMargin
      // The scroller runs to the bottom edge under the main button. Its extra bottom padding keeps
      // the last content reachable.
      bottom = ymax!!
      width = xmax!!
    }
    place(mainButton) {
      bottom = ymax!! - ClearTheme.paddingBelowMainButton
    }
  }

  private val header: Label by lazy { newHeader(headerText) } // Delegate its construction until we know it is needed
  protected open val content: KView by lazy { newContent(getContent(pageId)) } // Delegate its construction until we know it is needed
  private val counterLabel: Label? = if (counter) newCounter() else null
  private val headerImage: DrawingView = vf.newHeaderImage(headerDrawing)
  private val scroller: Scrollable = vf.scrollable {
    place(content) {
      hmargin = ClearTheme.stdHMargin
    }
    // Leave room so the content can scroll above the main button
    maxBottom += ClearTheme.bottomPaddingToBeAboveButton
  }

  /**
   * There is no input to check, so finishing is always allowed.
   */
  override fun mayFinish(editorValue: T) = true

  open class NoValue(session: UiUserSession, model: CPPage.Model<Unit>, headerDrawing: Drawing, counter: Boolean = false) : CPNoInputActivityScreen<Unit>(session, model, headerDrawing, counter) {
    override val currentEditorValue: Unit get() = Unit
  }

  open class MeasuringTime(session: UiUserSession, model: CPPage.Model<Int>, headerDrawing: Drawing, counter: Boolean = false) : CPNoInputActivityScreen<Int>(session, model, headerDrawing, counter) {
    /**
     * Seconds since the screen was shown, read when the value is requested.
     */
    override val currentEditorValue: Int get() = elapsedSecondsSinceShow()
  }
}
