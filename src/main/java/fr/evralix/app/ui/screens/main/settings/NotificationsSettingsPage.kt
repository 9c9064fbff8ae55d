/*
 * Builds the notification settings page as a list of per-category toggle sections, each tied to
 * that category's enabled flag in local state and to the app's notification permission. Each
 * toggle shows as on only when permission is granted and its category is enabled. Tapping it
 * without permission starts a permission request. The daily check-in section is listed only when
 * the model enables daily affirmations. A closing note shows the period during which notifications
 * are turned off.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.extensions.put
import fr.evralix.app.KwitNotifications
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.applib.LineStyle
import fr.evralix.applib.backgroundDraw
import fr.evralix.applib.onClick
import fr.evralix.applib.views.LayoutView
import fr.evralix.model.ui.KwitPalette
import fr.evralix.model.ui.KwitUiModel
import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.extensions.launchMainSafely
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.ui.VGravity

class NotificationsSettingsPage(session: UiUserSession) : SettingsListPage(session, getLocalized(R.string.settingsNotifications)) {

    /**
     * Fills the note's "start" and "end" placeholders with the turned-off and turned-on times in
     * short format. The label spans the full width inside a horizontal margin of twice the
     * standard margin.
     */
    private val note: LayoutView = run {
        val label = vf.label().multiline(true)(ThemeFonts::light14Secondary)
            .label { getLocalized(R.string.settingsNotifNote).put("start", KwitUiModel.notifsTurnedOffAt.formatted(DateFormatterStyle.SHORT)).put("end", KwitUiModel.notifsTurnedOnAt.formatted(DateFormatterStyle.SHORT)) }
        vf.layoutView {
            wrapIn(Margin(horizontal = 2 * ClearTheme.stdHMargin, vertical = ClearTheme.defaultMargin)) {
                label { width = xmax!! }
            }
        }
    }

    private val dailyCheckinSection: LayoutView = run {
        val dailyAffirmationSection = toggleNotifSection(getLocalized(R.string.settingsNotifDailyCheckinHeader), getLocalized(R.string.settingsNotifDailyCheckinValue), KwitNotifications.Category.dailyCheckin)
        // Reminder time picker, only built once the daily check-in notifications are enabled
        val dailyAffirmationNotifHour by lazy {
            val header = vf.label()(getLocalized(R.string.settingsNotifScheduleTime)).font { descriptionFont }

            // Uses the stored reminder time, or the model's default when none is stored, so the
            // label and icon always have a time to show.
            val timeOfDay = observe { deps.localState.dailyCheckinReminderTimeOfDay ?: KwitUiModel.defaultDailyCheckinNotifTime }
            val value = vf.label()(HGravity.HCENTER)(VGravity.VCENTER)(ThemeFonts::light16)
                .label { timeOfDay.get().formatted(DateFormatterStyle.SHORT) }
                .backgroundDraw {
                    drawRect(bounds, 3 * PX.pixelsPerDP, stroke = LineStyle(1 * PX.pixelsPerDP, KwitPalette.kwitGreen.color))
                }
                .onClick {
                    // The picker opens at the current time. A null result leaves the stored time
                    // unchanged; any other result is saved to local state.
                    display.showTimeOfDayPickerDialog(null, timeOfDay.get())?.let {
                        deps.localState.dailyCheckinReminderTimeOfDay = it
                    }
                }

            val hourImageView = vf.image {
                // Chooses the morning or the evening image depending on whether the reminder hour
                // counts as morning.
                if (timeOfDay.get().hour.isMorning) images.morning else images.evening
            }

            vf.layoutView {
                header { left = ClearTheme.stdHMargin }

                // Pins the time label to the top right and pads it 10dp taller and 30dp wider than
                // its text, leaving room inside the rounded outline.
                value {
                    top = 0f
                    right = xmax!! - ClearTheme.stdHMargin
                    height = intrinsicHeight!! + 10 * PX.pixelsPerDP
                    width = intrinsicWidth!! + 30 * PX.pixelsPerDP
                }

                // Makes the icon a square as tall as the time label and places it 15dp to the
                // label's left.
                hourImageView {
                    top = 0f
                    right = value.left - 15 * PX.pixelsPerDP
                    size = value.height
                }

                alignCenterY(header, value)
            }
        }
        vf.layoutView {
            dailyAffirmationSection { width = xmax!! }
            // The picker is added below the toggle only while daily check-in notifications are
            // enabled; otherwise the section holds just the toggle.
            if (deps.localState.notifsEnabled(KwitNotifications.Category.dailyCheckin).get()) {
                dailyAffirmationNotifHour {
                    top += ClearTheme.smallMargin
                    width = xmax!!
                }
            }
        }
    }

    /**
     * Order is the optional check-in section and its separator, then the goals, daily affirmation,
     * energy and tips toggles with separators between them, then the note.
     */
    override val itemsList: List<KView> = (if (model.isDailyAffirmationEnabled) listOf(dailyCheckinSection, separator()) else emptyList()) + listOf(
        toggleNotifSection(getLocalized(R.string.settingsNotifGoalsHeader), getLocalized(R.string.settingsNotifGoalsValue), KwitNotifications.Category.goals), separator(),
        toggleNotifSection(getLocalized(R.string.settingsNotifDailyAffirmationHeader), getLocalized(R.string.settingsNotifDailyAffirmationValue), KwitNotifications.Category.dailyAffirmation), separator(),
        toggleNotifSection(getLocalized(R.string.settingsNotifEnergyHeader), getLocalized(R.string.settingsNotifEnergyValue), KwitNotifications.Category.energy), separator(),
        toggleNotifSection(getLocalized(R.string.settingsNotifKwitTipsHeader), getLocalized(R.string.settingsNotifKwitTipsValue), KwitNotifications.Category.kwitTips), note,
    )

    /**
     * The switch is recomputed on each permission change. A null or false permission shows it as
     * off, whatever the category flag says.
     */
    private fun toggleNotifSection(header: String, value: String, category: KwitNotifications.Category): KView = toggleSection(constant(header), constant(value), vf.switch(true).also { s -> app.localNotifications.hasPermission.onChange { s.selected = it == true && localState.notifsEnabled(category).get() }; s.onClickListener = {
        if (app.localNotifications.hasPermission.get() == true) {
            // Stores the switch's new state as the category's enabled flag.
            localState.notifsEnabled(category).set(s.selected)
        } else {
            // Without permission the switch stays off and the permission is requested instead
            s.selected = false
            // Runs the permission request in a main-thread coroutine so it can await the user's
            // answer outside the click handler.
            launchMainSafely { services.notificationsPermission.askForPermissionAndAwaitResponse("settings", session) }
        }
    }})

}
