/*
 * Base view for one timeline entry: a dot with a line on the left, an optional date, a title,
 * content added by the subclass, and an optional right icon. All of it is laid out in one layout
 * view. Subclasses provide title and color, and may override the date, click action, dot style,
 * right icon, right margin and specificLayout. realView is built while the base constructor runs,
 * so overriding getters run before subclass property initializers.
 */
package fr.evralix.app.ui.views

import fr.evralix.applib.TextSizeCache
import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.KwitDrawings
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.Text
import fr.evralix.applib.onClick
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.LayoutView
import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.LocalDateTime
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity

abstract class TimelineBlock(deps: KwitUiDeps) : KwitProxyKView(deps) {
    protected abstract val title: Text

    protected open val date: LocalDateTime? get() = null
    protected open val onBlockClick: (suspend () -> Unit)? get() = null

    /**
     * Places the activate button against the right edge and the decline button to its left,
     * centered on the same line and separated by the small margin. By default the decline button
     * takes the activate color.
     */
    protected fun activateDeclineButtonPair(
        color: () -> Color = { this.color },
        activateLabel: String,
        activate: suspend () -> Unit,
        declineColor: () -> Color = color,
        declineLabel: String = getLocalized(R.string.buttonNoThanks),
        decline: suspend () -> Unit
    ): LayoutView {
        val activateButton = vf.roundedButton(activateLabel, observe(color), activate)
        val declineButton = vf.button()(declineLabel).applyClearStyle()
            .apply { font %= font()!!.tinted(declineColor()) }
            .onClick(decline)
        return vf.layoutView {
            val positioner = _internalGetOrPutPositioner(activateButton)
            // A failed constraint, such as a null xmax, is reported to assertionFailed instead of
            // being thrown, and the positioner is still finished.
            try {
                positioner.right = xmax!!
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(positioner)
            val positioner1 = _internalGetOrPutPositioner(declineButton)
            try {
                positioner1.centerY = activateButton.centerY
                positioner1.right = activateButton.left - ClearTheme.smallMargin
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(positioner1)
        }
    }

    protected val titleLabel by lazy { vf.label().multiline(true)(HGravity.LEFT).text { title } }
    /**
     * Shows the short date and time. A null date yields an empty label, which realView then leaves
     * out of the layout.
     */
    private val dateLabel by lazy { vf.label().invoke(ThemeFonts::light12Secondary).label { date?.formatted(DateFormatterStyle.SHORT, DateFormatterStyle.SHORT) ?: "" } }

    protected abstract val color: Color
    private val diaryCircleLine by lazy { vf.image { KwitDrawings.listLeftDot(color, isDotHollow) } }
    protected open val isDotHollow: Boolean get() = true

    protected val disclosure: DrawingView by lazy { vf.disclosureSmall() }

    protected open val rightIcon: KView? get() = if (onBlockClick != null) disclosure else null
    /**
     * With an icon the margin is the icon width plus a margin on each side: a 16-wide icon with a
     * 12 margin gives 40. Without an icon it is one margin.
     */
    protected open val rightMargin: Float get() = rightIcon?.intrinsicWidth?.plus(ClearTheme.stdHMargin * 2) ?: ClearTheme.stdHMargin

    /**
     * Clicking anywhere on the block runs onBlockClick when it is set; otherwise nothing happens.
     */
    override val realView: LayoutView = vf.layoutView {
        val dateLabel1 = if (dateLabel.isEmpty) null else dateLabel

        // Read once, so the same value decides both the right margin and whether an icon is
        // placed.
        val rightIcon = this@TimelineBlock.rightIcon
        val dotWidth = diaryCircleLine.intrinsicWidth!!
        val leftMargin = dotWidth + ClearTheme.stdHMargin * 2

        // Vertically center the first line of text on the dot
        ycursor = maxOf(-2 * PX.pixelsPerDP, (dotWidth - ((dateLabel1 ?: titleLabel).text()?.segments?.maxOfOrNull { TextSizeCache.instance.fontHeight(it.second) } ?: 0f)) / 2f)
        if (dateLabel1 != null) {
            val positioner = _internalGetOrPutPositioner(dateLabel1)
            try {
                positioner.left = leftMargin
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(positioner)
        }
        val positioner = _internalGetOrPutPositioner(titleLabel)
        try {
            positioner.left = leftMargin
            positioner.right = xmax!! - rightMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(positioner)
        // Subclass content goes below the title, kept clear of the dot and the icon, with a bottom
        // margin.
        wrapIn(Margin(left = leftMargin, right = rightMargin, bottom = ClearTheme.stdVMargin)) { specificLayout() }
        // Placed after all the content so that maxBottom covers the whole block and the dot's line
        // runs its full height.
        val positioner1 = _internalGetOrPutPositioner(diaryCircleLine)
        try {
            positioner1.left = ClearTheme.stdHMargin
            positioner1.top = 0f
            positioner1.height = maxBottom
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(positioner1)
        if (rightIcon != null) {
            val positioner2 = _internalGetOrPutPositioner(rightIcon)
            try {
                positioner2.right = xmax!! - ClearTheme.stdHMargin
                positioner2.size2D = ClearTheme.cardRightIconSize
                // Centered on the full block height, not on the title.
                positioner2.centerY = maxBottom / 2f
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(positioner2)
        }
    }.onClick { onBlockClick?.invoke() }

    /**
     * Adds nothing by default, so the block shows only the date and the title.
     */
    protected open fun LayoutFiller.specificLayout() {}
}
