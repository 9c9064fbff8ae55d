/*
 * Builds the account-settings screen, a list of rows showing the quit date, cigarette counts, pack
 * cost and account details, with actions that open sub pages, restart the attempt, delete the
 * account or log out. Sub pages are created through lazyWeak and return through backCallback,
 * which navigates to the main root and logs the account-settings screen. Email and password
 * changes run as two-step wizards in which ReauthPage checks the current password first.
 * ReauthPage's forEmail flag must be set before either wizard starts so that it logs the right
 * screen.
 */
package fr.evralix.app.ui.loci.main.settings

import fr.evralix.app.ui.loci.main.SettingsPage
import fr.evralix.applib.Transitions
import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.fir.LoginType
import fr.evralix.stdlib.weak.lazyWeak

class ManageMyDataPage(settings: SettingsPage) : SettingsPage.SettingsSubPage(settings) {
	// Returns from a sub page to the main screen
	private val backCallback: suspend () -> Unit = {
		screen.navigate(loci.main.value.root, Transitions.revealHorizontal)
		app.analytics.logScreen_accountSettings()
	}
	/**
	 * Each sub page is built on first use rather than when this page is constructed.
	 */
	private val packCostPage by lazyWeak { PackCostPage(isForOnboarding = false) }
	private val namePage by lazyWeak { NamePage() }
	private val reauthPage by lazyWeak { ReauthPage() }
	private val changeEmailPage by lazyWeak { NewEmailPage() }
	private val changePasswordPage by lazyWeak { NewPasswordPage() }

	suspend fun show() {
		app.analytics.logScreen_accountSettings()
		doShow()
	}

	override val title get() = s.settingsManageMyData
	private val oldHabitsLabel = vf.settingsSectionLabel { s.settingsOldHabits }
	/**
	 * Shows "?" when no quit date is set; tapping asks for confirmation and then resets the
	 * attempt through restart.
	 */
	private val changeQuitDate = vf.settingsButton(s.settingsQuitDate, { model.quitDate?.toZonedDateTime()?.local?.formatted(DateFormatterStyle.MEDIUM) ?: "?" }) { restart(s.settingsRestartQuitDateAskConfirmation) }
	/**
	 * With a null action this row, like cigarettesPerPack, only displays its value.
	 */
	private val changeCigsPerDay = vf.settingsButton(s.settingsCigPerDay, { model.cigarettesPerDay?.formatted() }, action = null)
	private val changePackPrice = vf.settingsButton(s.settingsPackCost, { model.currentPackCost?.formatted() }, action = { packCostPage.showStandalone(backCallback) })
	private val cigarettesPerPack = vf.settingsButton(s.settingsCigPerPack, { model.cigarettesPerPack?.formatted() }, action = null)
	private val sep = vf.itemLineSeparator()
	private val technicalLabel = vf.settingsSectionLabel { s.settingsTechnical }
	private val changeDisplayName = vf.settingsButton(s.inputDisplayName, { model.displayName }, action = { namePage.showStandalone(backCallback) })
	/**
	 * The flag is set before the wizard opens so that ReauthPage logs the change-mail screen
	 * rather than the password one.
	 */
	private val changeEmail = vf.settingsButton(s.commonEmail, { model.email }, action = {
		reauthPage.forEmail = true
		changeEmail()
	})
	private val changePassword = vf.settingsButton(s.settingsChangePassword, null, action = {
		reauthPage.forEmail = false
		changePassword()
	})
	private val deleteAccount = vf.button(fontRole = { b.itemButtonArrow }, text = { s.settingsDeleteAccount }) {
		if (showWarningDialog(s.settingsDeleteAccount)) app.deleteAccount()
	}
	/**
	 * Analytics are logged before logOut, and the app flow then starts over from the beginning.
	 */
	private val logoutButton = vf.button(fontRole = { b.itemButtonBold }, text = { s.settingsLogout }) {
		if (showWarningDialog(s.settingsLogoutAskConfirmation, okText = s.settingsLogout)) {
			app.analytics.logLogout()
			app.logOut()
			deps.appFlow.start()
		}
	}
	private val startAgain = vf.button(fontRole = { b.itemButtonGreen }, text = { s.settingsRestart }) { restart(s.settingsRestartAskConfirmation) }
	/**
	 * listOfNotNull drops each row whose takeIf failed: email and password rows need a login with
	 * the email provider, while delete and logout need only a login.
	 */
	override fun content() = vf.settingsList {
		val isLoggedIn = app.kwitFir.isLoggedInToFir()
		listOfNotNull(
			oldHabitsLabel,
			changeQuitDate,
			changeCigsPerDay,
			changePackPrice,
			cigarettesPerPack,
			sep,
			technicalLabel,
			changeDisplayName,
			changeEmail.takeIf { isLoggedIn && model.providerId == LoginType.email },
			changePassword.takeIf { isLoggedIn && model.providerId == LoginType.email },
			deleteAccount.takeIf { isLoggedIn },
			startAgain,
			logoutButton.takeIf { isLoggedIn },
		)
	}

	/**
	 * Nothing happens if the dialog is declined; otherwise the current attempt is abandoned and
	 * the app flow restarts.
	 */
	private suspend fun restart(warningMessage: String) {
		if (showWarningDialog(warningMessage)) {
			app.analytics.logRestart()
			app.model.abandonCurrentAttempt()
			deps.appFlow.start()
		}
	}

	suspend fun changeEmail() {
		loci.wizard.show(backCallback) {
			// Each nested block runs only once its page continues, so the email page opens only
			// after reauthentication succeeds.
			show(reauthPage, 0f) {
				show(changeEmailPage, 1f) {
					// The new address is saved before backCallback leaves the wizard.
					model.userChangedTheirEmail(it)
					backCallback()
				}
			}
		}
	}

	suspend fun changePassword() {
		// As for the email, the new password is submitted only after the current one is accepted.
		loci.wizard.show(backCallback) {
			show(reauthPage, 0f) {
				show(changePasswordPage, 1f) {
					backCallback()
				}
			}
		}
	}

	suspend fun wipeAllMyData() {
	}

	/**
	 * Unlike the display-name row, which opens namePage standalone, this runs it inside the wizard
	 * and saves the result through the model.
	 */
	suspend fun changeDisplayName() {
		loci.wizard.show(backCallback) {
			show(namePage, 0f) {
				model.userChangedTheirDisplayName(it)
				backCallback()
			}
		}
	}

	inner class ReauthPage : KeyboardOBPage<String>(s.inputChangeMailNeedsAuth, app.validation.password, initialText = null, placeHolder = s.commonPassword) {
		var forEmail = true
		override fun sendAnalytics() {
			if (forEmail)
				analytics.logScreen_changeMailAuth()
			else
				analytics.logScreen_changePasswordAuth()
		}

		/**
		 * Continuing is allowed only when the auth task returns non-null; model.email!! throws if
		 * no email is stored.
		 */
		override suspend fun beforeContinue(validValue: String) = runFirAuthTask { reauthenticate(model.email!!, validValue) } != null
	}

	inner class NewEmailPage : KeyboardOBPage<String>(s.commonEmail, app.validation.email, initialText = model.email, placeHolder = s.inputNewMailPlaceholder) {
		override fun sendAnalytics() {
			analytics.logScreen_changeMail()
		}

		/**
		 * The email is updated on the auth side here, and the model is updated afterwards in
		 * changeEmail.
		 */
		override suspend fun beforeContinue(validValue: String) = runFirAuthTask { updateEmail(validValue) } != null
	}

	inner class NewPasswordPage : KeyboardOBPage<String>(s.inputNewPassword, app.validation.password, initialText = null, placeHolder = s.inputNewPasswordPlaceholder) {
		override fun sendAnalytics() {
			analytics.logScreen_changePassword()
		}

		override suspend fun beforeContinue(validValue: String) = runFirAuthTask { updatePassword(validValue) } != null
	}
}
