/*
 * Lets the user pick one value from a fixed list, shown under a header and an image that follows
 * the selection. The list starts with the previously saved value selected, if there is one. The
 * single selected item is the editor value, and mayFinish always accepts it, so the main button is
 * enabled exactly when one item is picked. Subclasses supply the values, labels and images: one
 * lists every age range with no image, the other an integer range.
 */
package fr.evralix.app.ui.screens.main.cp

import fr.evralix.app.i18n.getString
import fr.evralix.app.i18n.itemString
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.drawing.Drawing
import fr.evralix.model.cp.CPPage
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.business.UserAgeRange
import fr.evralix.stdlib.obs.observe

abstract class CPBaseListAndImagePage<T : Any>(
    session: UiUserSession,
    pageModel: CPPage.Model<T>,
    values: List<T>,
) : CPBaseActivityPage<T>(session, pageModel) {

    /**
     * singleOrNull yields null when no item or more than one item is selected.
     */
    override val currentEditorValue: T? get() = list.selected.singleOrNull()

    protected abstract fun getItemImage(item: T?): Drawing?
    protected abstract fun getItemString(item: T): String

    /**
     * Places the header at headerTop, then the image and the list, each shifted by a small margin,
     * with the list at full width and the main button above the bottom padding.
     */
    override val realView: KView = rootLayoutView {
        header.at {
            top = headerTop
            hmargin = ClearTheme.stdHMargin
        }
        image.at {
            top += ClearTheme.smallMargin
        }
        list.at {
            top += ClearTheme.smallMargin
            width = xmax!!
        }
        mainButton.at {
            bottom = ymax!! - ClearTheme.paddingBelowMainButton
        }
    }

    private val list = vf.selectionListOfTexts(
        constant(values),
        setOfNotNull(previouslySavedValue),
        tint = stepTint
    ) { getItemString(it) }
    private val header by lazy { newSmallHeader(headerText) }
    /**
     * Recomputed from the observed selection; without a single selection the subclass receives
     * null.
     */
    private val image by lazy { vf.newHeaderImage(observe { getItemImage(list.selected.singleOrNull()) }) }

    override fun mayFinish(editorValue: T): Boolean =
        true

    class ForAgeGroup(session: UiUserSession, pageModel: CPPage.Model<UserAgeRange>) :
        CPBaseListAndImagePage<UserAgeRange>(session, pageModel, UserAgeRange.entries) {
        override fun getItemImage(item: UserAgeRange?): Drawing? = null
        override fun getItemString(item: UserAgeRange): String = getString(item)
    }

    open class Simple(
        session: UiUserSession,
        pageModel: CPPage.Model<Int>,
        increasingOrder: Boolean,
    ) :
        CPBaseListAndImagePage<Int>(session,
            pageModel,
            pageModel.range.toList().let { if (increasingOrder) it else it.reversed() }) {
        override fun getItemImage(item: Int?): Drawing? = images.cpListImage(pageModel, item)
        override fun getItemString(item: Int): String = itemString(pageId, item)
    }
}
