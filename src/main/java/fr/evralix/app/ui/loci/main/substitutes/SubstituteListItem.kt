/*
 * Renders one row of a substitute list: a tinted type image, a name and detail lines, all read
 * from the config that getConfig derives from item. Labels compute their text through
 * currentConfig, which calls item() on every read, so they show whatever item holds at evaluation
 * time; only detail lines with non-empty text are stacked under the name.
 */
package fr.evralix.app.ui.loci.main.substitutes

import fr.evralix.app.ui.KwitDelegatingKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.KView
import fr.evralix.applib.Text
import fr.evralix.model.SubstituteConfig
import fr.evralix.model.SubstituteUse
import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.getDp
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.ui.HGravity

class SubstituteListItem<T>(
   deps: KwitUiDeps, private val item: Obs<T>, private val getConfig: (T) -> SubstituteConfig,
   getUse: ((T) -> SubstituteUse?)?,
   tinted: () -> Boolean,
) : KwitDelegatingKView(deps) {
   /**
    * The name takes the type's color only when tinted() returns true; otherwise the plain
    * itemLabel style is used.
    */
   private val name = vf.label(HGravity.LEFT, right = true) { Text(currentConfig.displayName, t.itemLabel.tinted(if (tinted()) t.colorsFor(currentConfig.type).color else null)) }
   private val image = vf.image { t.imageFor(currentConfig.type).tinted(t.colorsFor(currentConfig.type).color) }

   /**
    * Empty when getUse is null or gives no use or no start, so the start line is left out of the
    * layout.
    */
   private val startedDetail = substLabel(s::nrtConfigStartDate) {
      getUse?.invoke(item())?.start?.toLocal()?.let { it.formatted(DateFormatterStyle.SHORT, DateFormatterStyle.SHORT) }
   }
   private val dosageData = substLabel(s::nrtConfigDosage) { currentConfig.dosage.formatted() }
   /**
    * A duration count of 16 becomes "16h" before getString formats it.
    */
   private val durationData = substLabel(s::nrtConfigDuration) { currentConfig.duration?.count?.formatted()?.plus("h") }
   private val contenanceData = substLabel(s::nrtConfigContenance) { currentConfig.contenance?.formatted(0, 1)?.plus(" ml") }
   private val quantityData = substLabel(s::nrtConfigQuantity) { currentConfig.quantity?.formatted() }
   /**
    * Unlike the other values this one is never null, so getString always runs for cost.
    */
   private val costData = substLabel(s::nrtConfigCost) { currentConfig.cost.toMoney()?.formatted().orEmpty() }

   private val allFields = arrayOf(startedDetail, dosageData, durationData, contenanceData, quantityData, costData)

   /**
    * A null value skips getString and yields empty text, which keeps the line out of the layout.
    */
   private fun substLabel(getString: (String) -> String?, value: () -> String?) =
      vf.label() { Text(value()?.let { getString(it) }.orEmpty(), fonts.light16Secondary) }

   private val currentConfig: SubstituteConfig get() = getConfig(item())

   override val delegateView: KView = vf.layoutView<Nothing?> {
      positioner(image).also {
         it.left = t.alignedBackButton
         it.squareSize = 30.dp
      }.finishAt()
      positioner(name).also {
         it.top = 5.dp
         it.left = image.right + Theme.defaultMargin
         it.right = xmax!!
      }.finishAt()
      // Only non-empty detail lines take part in the layout
      for (label in allFields)
         if (!label.text.isEmpty()) positioner(label).also {
            it.top = it.top + Theme.smallMargin
            it.left = name.left
         }.finishAt()
   }
}
