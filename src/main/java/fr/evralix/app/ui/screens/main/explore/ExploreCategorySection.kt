/*
 * Builds an explore category block with a left-aligned, multiline title header and content
 * supplied by a subclass. Each gets a positioner inside one layout view. The companion factory
 * chooses the subclass from the number of subcategories.
 */
package fr.evralix.app.ui.screens.main.explore

import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.app.model.ExploreSubcategory
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.Text
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.SceneView
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.ui.HGravity

abstract class ExploreCategorySection(session: UiUserSession, title: String): KwitSessionProxyKView(session) {
	protected abstract val content: KView

	private val header: Label =
			vf.label()(HGravity.LEFT).multiline(true).text { Text(title, KwitFont.emphasizedImportantContent.inhouse(KwitColors.primaryDarkGrayAdaptive.inhouse)) }

	override val realView: KView = vf.layoutView {
		val headerPositioner = _internalGetOrPutPositioner(header)
		// A failure while setting a positioner is passed to assertionFailed, so the layout is
		// still built.
		try {
			headerPositioner.hmargin = ClearTheme.stdHMargin
		} catch (e: Throwable) {
			assertionFailed(e)
		}
		_internalFinishAt(headerPositioner)
		val contentPositioner = _internalGetOrPutPositioner(content)
		try {
			// Adds smallMargin to whatever top offset the content positioner already has.
			contentPositioner.top += ClearTheme.smallMargin
			// Content spans xmax, the layout's right bound; a null xmax throws here and is caught
			// below.
			contentPositioner.width = xmax!!
		} catch (e: Throwable) {
			assertionFailed(e)
		}
		_internalFinishAt(contentPositioner)
	}

	companion object {
		fun create(session: UiUserSession, title: String, subcategories: List<ExploreSubcategory>, scene: SceneView): ExploreCategorySection? {
			// Example: an empty list returns null, a list of one gives ExploreCategorySizeOne, and
			// two or more give ExploreCategorySizeMulti.
			return when (subcategories.size) {
				0 -> null
				1 -> ExploreCategorySizeOne(session, title, subcategories.single(), scene)
				else -> ExploreCategorySizeMulti(session, title, subcategories, scene)
			}
		}
	}
}
