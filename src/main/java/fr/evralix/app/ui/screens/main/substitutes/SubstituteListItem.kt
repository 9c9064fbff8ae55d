/*
 * Builds one list row for a substitute: an icon tinted with the config type's color, the config's
 * display name, and six possible detail labels. Each text is read from the config that getConfig
 * derives from the observable item. When isSelectedObs is true, the name uses a type-colored font.
 * The layout places the icon first, puts the name to its right, and stacks only the non-empty
 * detail labels beneath it, aligned with the name.
 */
package fr.evralix.app.ui.screens.main.substitutes

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.extensions.put
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.Label
import fr.evralix.model.SubstituteConfig
import fr.evralix.model.SubstituteUse
import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.ui.HGravity

class SubstituteListItem<T>(session: UiUserSession, item: Obs<T>, private val getConfig: (T) -> SubstituteConfig, getUse: ((T) -> SubstituteUse?)?, isSelectedObs: Obs<Boolean>): KwitSessionProxyKView(session) {
	private val item = item
	/**
	 * This is recomputed on every read, so each label and the image use the item's current value
	 * rather than one captured at construction.
	 */
	private val config: SubstituteConfig get() = getConfig(this.item.get())
	private val name: Label = vf.label().invoke(HGravity.LEFT).multiline(true)
		.font { if (isSelectedObs.get()) fonts.itemLabel(c[config.type].color) else fonts.itemLabel }
		.label { config.displayName }
	private val image: DrawingView = vf.image { config.type.let { images[it].tinted(c[it].color) } }

	/**
	 * The label text is getString applied to value(). A null value gives an empty label, and the
	 * layout loop then skips it.
	 */
	private fun substLabel(getString: (String) -> String, value: () -> String?): Label = vf.label()(ThemeFonts::light16Secondary)
		.label { value()?.let { getString(it) }.orEmpty() }
	/**
	 * This is empty when getUse is null, when it returns null for the item, or when the use has no
	 * start. Otherwise the start is shown with short date and short time.
	 */
	private val startedDetail = substLabel({ getLocalized(R.string.nrtConfigStartDate).put("date", it) }) { getUse?.let { (it(item.get())?.start?.toLocal() ?: return@let null).formatted(DateFormatterStyle.SHORT, DateFormatterStyle.SHORT) } }
	private val dosageData = substLabel({ getLocalized(R.string.nrtConfigDosage).put("dosage", it) }) { config.dosage.formatted() }
	/**
	 * A count of 8 shows as "8h". A missing duration, or a count that formats to null, leaves the
	 * line empty.
	 */
	private val durationData = substLabel({ getLocalized(R.string.nrtConfigDuration).put("duration", it) }) { config.duration?.let { it.count.formatted()?.let { "${it}h" } ?: return@let null } }
	private val contenanceData = substLabel({ getLocalized(R.string.nrtConfigContenance).put("contenance", it) }) { config.contenance?.let { it.formatted(0, 1)?.let { "$it ml" } ?: return@let null } }
	private val quantityData = substLabel({ getLocalized(R.string.nrtConfigQuantity).put("quantity", it) }) { config.quantity?.let { it.formatted() } }
	private val costData = substLabel({ getLocalized(R.string.nrtConfigCost).put("cost", it) }) { config.cost.toMoney()?.let { it.formatted() } }
	private val allFields = arrayOf(startedDetail, dosageData, durationData, contenanceData, quantityData, costData)

	override val realView: KView = vf.layoutView {
		val imagePositioner = _internalGetOrPutPositioner(image)
		// An exception here goes to assertionFailed instead of propagating, and _internalFinishAt
		// still runs.
		try {
			imagePositioner.left = ClearTheme.backButtonPadding
			imagePositioner.squareSize = 30 * PX.pixelsPerDP
		} catch (e: Throwable) {
			assertionFailed(e)
		}
		_internalFinishAt(imagePositioner)
		val namePositioner = _internalGetOrPutPositioner(name)
		try {
			namePositioner.top = 5 * PX.pixelsPerDP
			// This needs the image positioned first, because left is taken from image.right.
			namePositioner.left = image.right + ClearTheme.defaultMargin
			namePositioner.right = xmax!!
		} catch (e: Throwable) {
			assertionFailed(e)
		}
		_internalFinishAt(namePositioner)
		// Only non-empty detail lines are laid out, stacked under the name
		for (fieldLabel in allFields) {
			if (!fieldLabel.label().isNullOrEmpty()) {
				val fieldPositioner = _internalGetOrPutPositioner(fieldLabel)
				try {
					// This adds smallMargin to the top the positioner already holds.
					fieldPositioner.top += ClearTheme.smallMargin
					fieldPositioner.left = name.left
				} catch (e: Throwable) {
					assertionFailed(e)
				}
				_internalFinishAt(fieldPositioner)
			}
		}
	}
}
