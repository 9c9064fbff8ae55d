/*
 * Shows one diary event in detail as a full screen: a back button, a title, a date and a column of
 * label/value rows. The views are built once and read the observable `event` property.
 * `showAndHide` swaps in the event and then shows `root` through the nav helper, so the labels,
 * colour and rows display that event. Rows whose value is null are left out of the layout.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiShortcuts
import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.KView
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Text
import fr.evralix.applib.Transitions
import fr.evralix.model.CopingStrategy
import fr.evralix.model.DiaryEvent
import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.obs.observing
import fr.evralix.stdlib.ui.HGravity

class DiaryEventPage(deps: KwitUiDeps): KwitUiShortcuts(deps) {
   /**
    * Holds the placeholder until `showAndHide` sets a real event; the observing blocks below read
    * from it.
    */
   private var event by Var(DiaryEvent.placeholder)

   /**
    * Uses the attempt's strategy colours when there was an attempt, otherwise the event type's
    * colours.
    */
   private val color: Color by observing { (if (event.attempt == null) t.colorsFor(event.type) else t.colorsFor(event.attempt!!.strategy)).color }

   /**
    * Lazy because `root` is declared further down and is still unset while this initializer would
    * run.
    */
   private val nav by lazy { NavHelper(root, Transitions.coverHorizontal) }

   val backButton = vf.backButton { nav.goBack() }

   /**
    * Reads "smoked" when the event is a cigarette or the attempt's strategy was smoking; any other
    * case reads "resisted".
    */
   val title = vf.label(HGravity.LEFT) { Text(
      if (event.type != DiaryEvent.Type.cigarette && event.attempt?.strategy != CopingStrategy.smoke) s.actionResisted else s.actionSmoked,
      fonts.black30(color)
   )}

   val date = vf.label(HGravity.LEFT) { Text(locale.format(event.date.toZonedDateTime().local, DateFormatterStyle.SHORT), fonts.light12Secondary) }

   val fields = listOf(
      buildField({ s.entryFeeling }, DiaryEvent::feeling, { getString(it) }),
      buildField({ s.entryTrigger }, DiaryEvent::trigger, { string(it, false, true) }),
      buildField({ if (event.attempt?.intensityAfter == null) s.entryIntensity else s.entryInitialIntensity }, DiaryEvent::intensity, { locale.format(it) }),
      buildField({ s.entryStrategy }, { it.attempt?.strategy }, { string(it, false) }),
      buildField({ s.entryFinalIntensity }, { it.attempt?.intensityAfter }, { locale.format(it) }),
   )

   val root = vf.layoutView {
      backButton { left = 0f }
      wrapIn(Margin(top = t.alignedBackButton)) {
         title { top += Theme.largeMargin }
         date { top += Theme.smallMargin; left = 0f }
         ycursor += Theme.largeMargin
         for (view in fields) {
            view { top += Theme.smallMargin; width = xmax!! }
         }
      }
   }

   suspend fun showAndHide(event: DiaryEvent) {
      // Set before showing so the bound views display this event rather than the previous one.
      this.event = event
      analytics.logScreen_logDetail()
      nav.show(screen.root)
   }

   // A label/value row that is only laid out when the event has a value for it
   private fun <T> buildField(label: () -> String, getter: (DiaryEvent) -> T?, content: (T) -> String): KView {
      val labelObs = observe(label)
      val contentObs = observe { getter(event)?.let { content(it) } }
      val labelView = vf.label(HGravity.LEFT) { Text(labelObs(), fonts.medium16) }
      val contentView = vf.label(HGravity.RIGHT, multiline = true) { Text(contentObs() ?: "", fonts.medium16.copy(color = color, bold = true)) }
      return vf.layoutView {
         // A null value places neither label, so the row takes no height.
         if (contentObs() != null) {
            labelView { left = 0f }
            contentView { left = labelView.right + Theme.smallMargin; right = xmax!!; top = 0f }
         }
      }
   }
}
