/*
 * Shows one diary event as a page: a delete button, a title saying whether the user smoked or
 * resisted, a short date, and a column of label and value rows. The views read the delegated
 * `event` property through `observe` blocks or label builders, so `showAndHide` assigns the event
 * before showing the page. The accent colour comes from the attempt's strategy when there is an
 * attempt, and from the event type otherwise. Deleting records the deletion in the model editor
 * with the current instant, then navigates back.
 */
package fr.evralix.app.ui.screens.main.diary

import fr.evralix.app.i18n.getDeletionConfirmation
import fr.evralix.app.i18n.getString
import fr.evralix.app.i18n.string
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.KView
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Text
import fr.evralix.applib.Transitions
import fr.evralix.applib.onBackPressed
import fr.evralix.applib.onClick
import fr.evralix.model.DiaryEvent
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity

class DiaryEventPage(session: UiUserSession) : KwitSessionProxyKView(session) {
    private val nav = NavHelper(this, Transitions.coverHorizontal)

    /**
     * Holds `DiaryEvent.placeholder` until `showAndHide` assigns the event to display.
     */
    private var event by Var(DiaryEvent.placeholder)
    private val color by observe {
        when {
            // Because `event` is a delegated property, Kotlin cannot smart-cast `attempt` after
            // the null check, so the next branch uses `!!`.
            event.attempt == null -> c[event.type].color
            else -> c[event.attempt!!.strategy].color
        }
    }

    private val deleteButton = vf.label {
        Text(s.buttonDelete, fonts.regular14(KwitPalette.redAccent))
    }.onClick {
        // The confirmation text depends on the event type. The deletion and the navigation back
        // are passed to the sheet as its action.
        showDeletionActionSheet(event.type.getDeletionConfirmation()) {
            model.editor.diaryEventDeleted(event, Instant.now())
            nav.goBack()
        }
    }
    private val title = vf.label(HGravity.LEFT, multiline = true) {
        Text(
            when {
                event.isSmoke -> s.actionSmoked
                else -> s.actionResisted
            },
            fonts.header(color)
        )
    }
    private val date = vf.label(HGravity.LEFT) {
        Text(locale.format(event.date.toZonedDateTime().local, DateFormatterStyle.SHORT), fonts.light12Secondary)
    }

    private val fields = listOf(
        buildField(
            label = { s.entryFeeling },
            getter = DiaryEvent::feeling,
            content = { getString(it) }
        ),
        buildField(
            label = { s.entryTrigger },
            getter = DiaryEvent::trigger,
            content = { string(it, false, true) }
        ),
        buildField(
            label = {
                when (event.attempt?.intensityAfter) {
                    // When the attempt has an after-intensity, the final-intensity row also has a
                    // value, so this row is labelled as the initial intensity.
                    null -> s.entryIntensity
                    else -> s.entryInitialIntensity
                }
            },
            getter = DiaryEvent::intensity,
            content = locale::format
        ),
        buildField(
            label = { s.entryStrategy },
            getter = { it.attempt?.strategy },
            content = { string(it, false) }
        ),
        buildField(
            label = { s.entryFinalIntensity },
            getter = { it.attempt?.intensityAfter },
            content = locale::format
        )
    )

    /**
     * Builds one row whose label and value are observed separately. When `getter` yields null, for
     * example when an event has no attempt, the row's layout places nothing.
     */
    private fun <T : Any> buildField(
        label: () -> String,
        getter: (DiaryEvent) -> T?,
        content: (T) -> String,
    ): KView {
        val labelObs = observe(label)
        // `content` only runs on a non-null value, so the formatters never receive null.
        val contentObs = observe { getter(event)?.let(content) }
        val labelView = vf.label(HGravity.LEFT) {
            Text(labelObs.get(), fonts.regular16)
        }
        val contentView = vf.label(HGravity.RIGHT, multiline = true) {
            Text(contentObs.get() ?: "", fonts.regular16.copy(color = color, bold = true))
        }
        return vf.layoutView {
            // a field without a value is left out of the layout
            if (contentObs.get() != null) {
                val labelPos = _internalGetOrPutPositioner(labelView)
                labelPos.left = 0f
                _internalFinishAt(labelPos)
                val contentPos = _internalGetOrPutPositioner(contentView)
                // The value starts a small margin after the label and extends to the right edge,
                // so long text wraps in the remaining width.
                contentPos.left = labelView.right + Theme.smallMargin
                contentPos.right = xmax!!
                contentPos.top = 0f
                _internalFinishAt(contentPos)
            }
        }
    }

    override val realView: KView = vf.layoutView {
        val deleteButtonPos = _internalGetOrPutPositioner(deleteButton)
        // Centres the delete button vertically within the space reserved above the title, inset
        // from the right edge.
        deleteButtonPos.centerY = Theme.paddingAboveTitle / 2
        deleteButtonPos.right = xmax!! - Theme.stdHMargin
        _internalFinishAt(deleteButtonPos)
        val titlePos = _internalGetOrPutPositioner(title)
        titlePos.top = Theme.paddingAboveTitle
        titlePos.hmargin = Theme.stdHMargin
        _internalFinishAt(titlePos)
        val datePos = _internalGetOrPutPositioner(date)
        datePos.top += Theme.smallMargin
        datePos.left = Theme.stdHMargin
        _internalFinishAt(datePos)
        // Adds a large gap between the date and the first row.
        ycursor += Theme.largeMargin
        fields.forEach {
            val fieldPos = _internalGetOrPutPositioner(it)
            fieldPos.top += Theme.defaultMargin
            fieldPos.hmargin = Theme.stdHMargin
            _internalFinishAt(fieldPos)
        }
    }.withThemeBackground().onBackPressed {
        nav.goBack()
    }

    suspend fun showAndHide(event: DiaryEvent) {
        // Must happen before `nav.show`, otherwise the page would be laid out with the placeholder
        // event.
        this.event = event
        nav.show(display.root)
    }
}
