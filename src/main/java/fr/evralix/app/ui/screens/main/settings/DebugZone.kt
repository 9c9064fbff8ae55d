/*
 * Builds a debug page of the settings list whose rows are buttons, two separators and one toggle
 * section, given in display order by itemsList. Most buttons either run a one-off action on the
 * app, the user model or its editor and report through a toast, or build a text dump and push it
 * in a TextScreen over the display root with a horizontal cover transition. The dumps cover the
 * Firebase users and diary nodes drawn as ASCII trees, the in-memory model, RevenueCat offerings,
 * local notifications and a miscellaneous block. Long digit runs that look like millisecond epochs
 * are annotated with readable dates. Three nested list pages, opened through showSubPage, group
 * test notifications, paywall previews and premium end-date changes.
 */
package fr.evralix.app.ui.screens.main.settings

import com.google.firebase.auth.FirebaseAuth
import com.revenuecat.purchases.PackageType
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.WebScreen
import fr.evralix.app.ui.screens.bpco.BpcoFlow
import fr.evralix.applib.KView
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Transitions
import fr.evralix.applib.facades.Notification
import fr.evralix.applib.facades.duration
import fr.evralix.applib.facades.fullPrice
import fr.evralix.applib.facades.getOffers
import fr.evralix.applib.onBackPressed
import fr.evralix.applib.onClick
import fr.evralix.applib.padded
import fr.evralix.applib.views.Label
import fr.evralix.model.PaywallType
import fr.evralix.model.WinbackOffer
import fr.evralix.model.fir.parseEpochOrDate
import fr.evralix.model.firebase.KwitCloudFunctions
import fr.evralix.model.firebase.RootFS
import fr.evralix.stdlib.AsciiTree
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.days
import fr.evralix.stdlib.debug
import fr.evralix.stdlib.error
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.FirPath
import fr.evralix.stdlib.firebase.FirSchema
import fr.evralix.stdlib.firebase.div
import fr.evralix.stdlib.firebase.invoke
import fr.evralix.stdlib.hours
import fr.evralix.stdlib.internalLogMessage
import fr.evralix.stdlib.logger as globalLogger
import fr.evralix.stdlib.minutes
import fr.evralix.stdlib.seconds
import fr.evralix.stdlib.slack.SlackService
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.weeks
import fr.evralix.stdlib.years
import okhttp3.HttpUrl.Companion.toHttpUrl

class DebugZone(override val session: UiUserSession) : SettingsListPage(session, "Debug zone") {
	/**
	 * Slack posts go through the app's shared HTTP client. The URL string is parsed with OkHttp's
	 * toHttpUrl, which throws on a malformed URL, and the body is posted as JSON.
	 */
	private val slack = SlackService { url, body -> app.httpClient.postJsonAsync(url.toHttpUrl(), body) }

	/**
	 * The text lambda is evaluated inside the label builder, so any throwable it raises becomes
	 * the page content, with its stack trace, instead of escaping to the caller.
	 */
	inner class TextScreen(text: () -> String): KwitSessionProxyKView(session) {
		/**
		 * The label is left-aligned and multiline, has its markdown listener cleared, and hands
		 * back presses to TextScreenLabelGoBack.
		 */
		private val label: Label = vf.label()(HGravity.LEFT).multiline(true)(TextScreenLabelFont).markdownListener(null).onBackPressed { TextScreenLabelGoBack(this@TextScreen)(it) }.label {
			try {
				text()
			} catch (e: Throwable) {
				"Error creating debug page\n${e.stackTraceToString()}"
			}
		}
		/**
		 * The label is stretched to the scroll view's xmax, and 80dp of extra bottom space,
		 * converted with pixelsPerDP, lets the last lines scroll clear of the screen edge. The top
		 * padding keeps the content below the status bar.
		 */
		override val realView: KView = vf.scrollable {
			label { width = xmax!! }
			maxBottom += 80 * PX.pixelsPerDP
		}.withThemeBackground().padded(Margin(top = display.statusBarAbsoluteBottom))
		val nav = NavHelper(this, Transitions.coverHorizontal)

		/**
		 * Must run in a coroutine; it pushes this view onto display.root through the NavHelper
		 * built above.
		 */
		suspend fun show() {
			nav.show(display.root)
		}
	}

	/**
	 * Opens RevenueCat's subscription management page. The click fails if customer info has not
	 * loaded, holds a failure, or has no management URL.
	 */
	private val testManageUrl = settingsButton("Manage URL") {
		app.browser.openBrowser(app.rcat.info.value!!.getOrThrow().managementURL!!)
	}

	private val refreshAuthTokens = settingsButton("Refresh auth token") {
		// Only an explicit true answer goes on; both null and false skip the refresh.
		// getAccessToken(true) forces Firebase to refresh the token, and the toast reports whether
		// that task succeeded.
		if (display.showQuestionDialog("Auth", "Refresh the user's auth tokens ?", "Yes", "No", traumaticChoice = false) == true) {
			FirebaseAuth.getInstance().getAccessToken(true).addOnCompleteListener { display.toast(if (it.isSuccessful) "Success !" else "Disconnected") }
		}
	}

	private val generateScreenshots = settingsButton("Generate screenshots") {
		if (display.showQuestionDialog("Screenshots", "Are you sure ? Screenshots take a long time", "Go", "Cancel", traumaticChoice = false) == true)
			ScreenshotRobot(session).start()
	}

	/**
	 * The button's label is the user id itself. Clicking posts the Firebase console URL of that
	 * user's node to the configured Slack webhook, or toasts when no webhook is set.
	 */
	private val postLinks = settingsButton(model.userId) {
		val slackNotifUrl = app.slackNotifUrl
		if (slackNotifUrl == null)
			display.toast("Slack not configured")
		else {
			slack.post(null, slackNotifUrl, app.firebaseDB.consoleUrl(RootFS.users / model.userId))
			display.toast("Links are posted", false)
		}
	}

	/**
	 * Both Firebase node reads finish before the mail editor opens, so a slow network delays it.
	 * The body joins the misc block, the users tree, the diary tree and the notification list, and
	 * the debug log file is attached.
	 */
	private val mailReport = settingsButton("Email report") {
		val miscData = miscString()
		val userData = nodeTreeText(RootFS.users / model.userId)
		val diaryData = nodeTreeText(RootFS.diary / model.userId)
		val notifs = notifsString()
		services.share.openMailEditor(
			"reports@mail.example", "Data for ${model.displayName}", arrayOf(app.debugLogFile),
			"$miscData\n\nUSERS:\n${userData}\n\nDIARY:\n${diaryData}\n\n$notifs"
		)
	}

	/**
	 * Logging with the [#DEBUGZONE] tag before the toast makes this page's messages findable in
	 * the debug log that mailReport attaches.
	 */
	fun toast(s: String) {
		logger.debug { "[#DEBUGZONE] $s" }
		display.toast(s)
	}

	private val resetBpco = settingsButton("Reset BPCO data") {
		// Confirmation is asked first because the reset cannot be undone. The dialog warns that
		// notifications stay, and the toast asks for a restart.
		if (display.showQuestionDialog("Reset BPCO ?", "Notifications won't be reset", "Yes", "No", traumaticChoice = true) == true) {
			editor.debugResetBpco()
			toast("BPCO was reset.\nRestart the app.")
		}
	}

	private val resetAppXpGainPaywallLastShown = settingsButton("appXpGainPaywallLastShown") {
		// Sets the stored time to null directly, with no confirmation step.
		app.localState.appXpGainPaywallLastShown = null
		toast("Setted appXpGainPaywallLastShown to null")
	}

	private val resetLocalCaches = settingsButton("Reset local caches") {
		// Deletes the cache directory only after a confirmed answer, then asks for a restart.
		if (display.showQuestionDialog("Reset local caches ?", "The cache directory will be deleted", "Yes", "No", traumaticChoice = true) == true) {
			app.cachesRoot.delete()
			toast("Caches were deleted. Restart the app.")
		}
	}

	/**
	 * The two separators split itemsList into groups.
	 */
	private val sep = vf.separator()
	private val sep2 = vf.separator()

	// -- Data testing
	private val user = nodeTreeButton("FIR model/users", RootFS.users / model.userId)
	private val diary = nodeTreeButton("FIR model/diary", RootFS.diary / model.userId)
	private val goals = settingsButton("Goals", arrow = true) {
		TextScreen {
			// One line per goal, formatted as its id, a colon and the goal's toString.
			val goalsText = model.allGoals.values.joinToString("\n") { "${it.id}: $it" }
			goalsText
		}.show()
	}
	private val offerings = settingsButton("Offerings", arrow = true) {
		TextScreen {
			offeringsText()
		}.show()
	}
	private val notifs = settingsButton("Notifs", arrow = true) {
		ListNotifs().show()
	}

	/**
	 * The list is a snapshot of the scheduled local notifications, sorted by date and taken when
	 * the page is built. Each card shows the key, title, text and date, with a missing title or
	 * text shown as empty, and a tap opens the notification's full toString in a TextScreen.
	 */
	inner class ListNotifs: KwitSessionProxyKView(session) {
		val list = app.localNotifications.debugGetAll().values.toList().sortedBy { it.date }
		override val realView: KView = vf.scrollable {
			for (notif in list) {
				(vf.cardView {
					(vf.label().multiline(true)(notif.key)(notifRegularFont14Property)) { width = xmax!! }
					(vf.label().multiline(true)(notif.title ?: "")(notifRegularFont14Property)) { width = xmax!! }
					(vf.label().multiline(true)(notif.text ?: "")(notifRegularFont14Property)) { width = xmax!! }
					(vf.label()(notif.date.debugString)(notifRegularFont14Property)) { width = xmax!! }
				}.onClick { TextScreen { notif.toString() }.show() }) { width = xmax!! }
			}
		}.withThemeBackground().padded(Margin(top = display.statusBarAbsoluteBottom)).onBackPressed { goBackFromNotifs(this@ListNotifs, it) }
		val nav = NavHelper(this, Transitions.coverHorizontal)

		suspend fun show() {
			nav.show(display.root)
		}
	}

	/**
	 * The node is loaded before the screen opens, and any failure is turned into error text. The
	 * TextScreen therefore receives a fixed string and does not query Firebase again.
	 */
	private fun <S : FirSchema> nodeTreeButton(name: String, path: FirPath<in FirObj<RootFS>, FirObj<S>>) = settingsButton(name, arrow = true) {
		val nodeText = try {
			nodeTreeText(path)
		} catch (e: Throwable) {
			"ERROR LOADING NODE $path\n${e.stackTraceToString()}"
		}
		TextScreen { nodeText }.show()
	}

	/**
	 * Reads the node at path once from the Firebase root. Its underlying value, or null when there
	 * is no node, is drawn as an ASCII JSON tree, and epoch-like numbers in the drawing are then
	 * annotated.
	 */
	private suspend fun <S: FirSchema> nodeTreeText(path: FirPath<in FirObj<RootFS>, FirObj<S>>): String {
		val ref = app.firebaseDB.root.get(path)
		val node = ref.get()
		return AsciiTree.drawJsonTree(node?.underlying).addDebugDates()
	}

	private val appUserModel = settingsButton("In-memory model", arrow = true) {
		// Dumps the model of the topmost active session, which need not be this page's own
		// session, and throws if there is none.
		TextScreen { app.topmostActiveSession!!.model.toString() }.show()
	}

	private val openFAQ = settingsButton("Open FAQ") {
		WebScreen(deps).showModal("https://help.example/faq/francais")
	}

	/**
	 * Removes the attribute through the model's editor with no confirmation step.
	 */
	private val removePierreFabreData = settingsButton("Remove Acme Pharma attribute") {
		model.editor.debugRemovePierreFabreData()
		display.toast("Remove Acme Pharma activation date")
	}

	private val misc = settingsButton("Miscellaneous", arrow = true) {
		TextScreen { miscString() }.show()
	}

	/**
	 * Entries are joined with CRLF. The local prefs and remote config blocks are each sorted by
	 * key, joined with LF, and have every value passed through addDebugDates. Entitlement and
	 * winback statuses are read through get() at the moment the string is built.
	 */
	fun miscString(): String {
		return listOf(
			model.userId,
			app.firebaseDB.consoleUrl(RootFS.users / model.userId),
			"Build: ${app.info.buildId}",
			"Now: ${Instant.now().debugString}",
			model.email + " (${model.authProvider})",
			"PremiumEndDate: ${model.premiumEndDate?.debugString}",
			"Purchaser status: ${app.rcat.info.value.toString().addDebugDates()}",
			"Entitlement status: ${model.entitlementStatus.get().toString().addDebugDates()}",
			"Winback status: ${model.currentWinbackOfferStatus.get().toString().addDebugDates()}",
			"Locale: ${app.device.locale}",
			"Device UUID: ${app.device.id}",
			"OS: ${app.device.os} ${app.device.osVersion}",
			"Purchased SKUs: ${model.customerInfo?.allPurchasedProductIds.toString()}",
			"Current premium offer: ${model.currentPresentablePremiumOfferStatus}",
			"App start time: ${app.appStartTime.debugString}",
			"First launch: ${app.firstLaunch}",
			"Internal root: ${app.internalRoot}",
			"Notifs enabled: ${app.localNotifications.enabled}",
			"RCat id: ${app.rcat.appUserId}",
			"Analytics id: ${KwitAppAnalytics.instance.userId}",
			"Winback paywall type (quarterly): ${model.getPaywallType(WinbackOffer.winbackQuarterly)}",
			"Notif permission: ${app.localNotifications.hasPermission.get()}",
			"Use debug durations: ${model.useDebugDurations}",
			"Should ask notifs: ${services.shouldAskNotificationPermission}",
			"",
			"LOCAL PREFS:",
			app.prefs.raw.getAll().entries.toList().sortedBy { it.key }.joinToString("\n") { (k, v) -> "$k: ${v.toString().addDebugDates()}" },
			"",
			"REMOTE CONFIGS",
			app.remoteConfigs.values.values.entries.sortedBy { it.key }.joinToString("\n") { (k, v) -> "$k: ${v.addDebugDates()}" },
		).joinToString("\r\n")
	}

	private fun offeringsText(): String {
		// Throws if offerings were never fetched; a fetch that holds a failure yields the text NO
		// OFFERINGS.
		val offerings = app.rcat.offerings.value!!.getOrNull() ?: return "NO OFFERINGS"
		val gexOfferings = app.remoteConfigs.values.getString("gex_offerings")
		val gexOfferingsConfig = app.remoteConfigs.gexOfferingsConfig
		// Each offering prints its name and then one line per package, sorted by identifier. Each
		// line has the package identifier, the product id and a comma list of full price, intro
		// price and free-trial length with " free" appended. listOfNotNull drops the last two when
		// they are absent.
		val offeringsList = offerings.all.entries.sortedBy { it.key }.joinToString("\n") { (name, offering) ->
			name + "\n" + offering.availablePackages.sortedBy { it.identifier }.joinToString("\n") { pkg ->
				val prices = listOfNotNull(
					pkg.fullPrice.formatted(),
					pkg.product.subscriptionOptions?.introOffer?.introPhase?.price?.formatted,
					pkg.product.subscriptionOptions?.freeTrial?.freePhase?.duration?.formatted()?.let { "$it free" }
				)
				"  ${pkg.identifier}: ${pkg.product.id} (${prices.joinToString()})"
			}
		}
		return "OFFERINGS\n\ngex_offerings=$gexOfferings ($gexOfferingsConfig)\n\n$offeringsList"
	}

	// Appends a readable date after every number that looks like an epoch in milliseconds
	private fun String.addDebugDates(): String = Regex("\\d{13,14}").replace(this) {
		// Matches runs of 13 or 14 digits. A 20-digit run yields one match of its first 14 digits,
		// while a 12-digit run is left alone. Each match keeps its digits and gets
		// Instant.debugString of the parsed value in parentheses after it.
		it.value + " (" + Instant(parseEpochOrDate(it.value)).debugString + ")"
	}

	/**
	 * The header shows the count, then one line per notification in date order. Title and text are
	 * interpolated directly, so a missing one prints as null.
	 */
	private fun notifsString(): String {
		val list = app.localNotifications.debugGetAll().values.toList().sortedBy { it.date }
		return list.joinToString("\n", "NOTIFS (${list.size}):\n\n") { notif ->
			"${notif.date.debugString}: key:\"${notif.key}\", title=\"${notif.title}\", text=${notif.text}"
		}
	}

	private val sendNotifs = settingsButton("Send test notif", arrow = true) {
		showSubPage(SendNotifPage())
	}

	private val paywalls = settingsButton("Paywalls", arrow = true) {
		showSubPage(PaywallsPage())
	}

	private val forcePremium = settingsButton("Premium", arrow = true) {
		showSubPage(PremiumPage())
	}

	/**
	 * Clears the in-app survey image cache with no confirmation step.
	 */
	private val clearInAppSvgCache = settingsButton("Clear survey in-app cache") {
		app.inAppSurveyImages.clear()
		toast("Cache cleared")
	}

	private val resetMedipro = settingsButton("Reset Medipro") {
		editor.debugResetMedipro()
		toast("Medipro was reset")
	}

	private val getInAppSurvey = settingsButton("Get in-app survey") {
		// The request carries this page's locale name. The full response goes to the global
		// logger, and a toast shows the same text.
		val res = try {
			val txt = app.cloudFunctions.call(KwitCloudFunctions.getInAppSurvey, KwitCloudFunctions.GetInAppSurveyRequestFS {
				it[locale] = this@DebugZone.locale.name
			}).toString()
			globalLogger.debug { internalLogMessage("[#DEBUGZONE] In-App survey data", txt) }
			txt
		} catch (e: Exception) {
			// On failure, the error is logged and toasted and the handler returns early through
			// the settingsButton label, so the success toast is skipped.
			logger.error(e) { "[#DEBUGZONE] Failed to getInAppSurvey" }
			toast(e.toString())
			return@settingsButton
		}
		toast(res)
	}

	private val testInAppReview = settingsButton("Test in app review") {
		deps.services.review.maybeShowInAppReview()
	}

	private val resetNotifInvitationState = settingsButton("Reset notif invitation state") {
		// Resets both the diary block's closed flag and the last permission dialog result.
		localState.diaryUserClosedEnableNotificationBlock = false
		localState.lastNotificationPermissionDialogResult %= null
	}

	private val showBpcoNotifDialog = settingsButton("Show BPCO notif dialog") {
		BpcoFlow(session).showNotificationInvitationAndAwait()
	}

	/**
	 * Checks each offering's packages metadata against RevenueCat. Every key must be a known
	 * PackageType identifier naming an available package. Each package's options may only use
	 * offerAndroid, selected and offerIOS. The first failing offering stops the loop with a toast,
	 * and only a full pass shows All is well.
	 */
	private val checkInApps = settingsButton("Check inapps") {
		model.offerings!!.all.forEach { (offeringName, offering) ->
			try {
				val opts = offering.metadata["packages"]?.let { it as? Map<String, Any?> } ?: throw IllegalStateException("No 'packages' meta")
				// Subtracting the known identifiers from the map's keys leaves only the unknown
				// package names.
				val unknowns = opts - PackageType.entries.map { it.identifier }
				if (unknowns.isNotEmpty()) throw IllegalStateException("Unknown package(s) $unknowns")
				opts.forEach { (pkg, value) ->
					val rcpkg = offering.availablePackages.firstOrNull { it.identifier == pkg } ?: throw IllegalArgumentException("No package called $pkg")
					val pkgOpts = (value as? Map<String, Any?>)!!
					val wrongKeys = pkgOpts - listOf("offerAndroid", "selected", "offerIOS")
					if (wrongKeys.isNotEmpty()) throw IllegalStateException("Bad package key(s) $wrongKeys for pkg $pkg")
					val oa = pkgOpts["offerAndroid"]
					if (oa is String) {
						// A string offerAndroid must match the end of some subscription option id
						// after a colon. For example, promo accepts an option id of the form
						// base:promo.
						if (rcpkg.product.subscriptionOptions.orEmpty().none { it.id.endsWith(":$oa") }) throw IllegalStateException("Offer $oa not found on package $pkg. Available: ${rcpkg.product.subscriptionOptions?.joinToString { it.id }}")
					}
				}
				// The result is discarded; the call runs only so that an exception it throws is
				// reported against this offering.
				offering.getOffers(false)
			} catch (e: Exception) {
				display.toast("Error with $offeringName : ${e.message}")
				return@settingsButton
			}
		}
		display.toast("All is well !")
	}

	private val toggles = run {
		// The switch starts from the stored flag and writes every change back. The subtitle lambda
		// reads the flag again to choose its wording.
		val switch = vf.switch(localState.isTestingAccessToFutureExplorePublications)
		switch.onClickListener = { checked -> localState.isTestingAccessToFutureExplorePublications = checked }
		toggleSection(constant("Ignore Explore article publication dates"), { if (localState.isTestingAccessToFutureExplorePublications) "All articles are considered published" else "Normal rules apply" }, switch)
	}

	/**
	 * The order here is the display order on the page.
	 */
	override val itemsList = listOf(
		generateScreenshots, checkInApps, testManageUrl, refreshAuthTokens, postLinks, mailReport,
		appUserModel, // Data testing
		user, diary, goals, notifs, offerings, misc, sep, // Actions
		resetLocalCaches, sendNotifs, paywalls, forcePremium, clearInAppSvgCache,
		resetBpco, getInAppSurvey, resetNotifInvitationState, testInAppReview, showBpcoNotifDialog, resetAppXpGainPaywallLastShown, // Debug
		removePierreFabreData, resetMedipro, openFAQ, sep2, // Flags/toggles
		toggles
	)

	/**
	 * Each button builds an action object from this page and the enclosing DebugZone and invokes
	 * it. The minimal notification factory nf goes only to the two BPCO actions.
	 */
	inner class SendNotifPage: SettingsListPage(session, "Send test notif") {
		val nf = app.minimal.notificationFactory
		var burstIdStart = 34000

		override val itemsList = listOf(
			settingsButton("Send \"Goal unlocked\"") { SendNotifPageGoalUnlockedAction(this, this@DebugZone, this).invoke() },
			settingsButton("Send \"Multiple goals unlocked\"") { SendNotifPageMultipleGoalsAction(this, this@DebugZone, this).invoke() },
			settingsButton("Send \"BPCO survey\"") { SendNotifPageBpcoSurveyAction(nf, this@DebugZone, this).invoke() },
			settingsButton("Send \"BPCO doctor reminder\"") { SendNotifPageBpcoDoctorAction(nf, this, this@DebugZone).invoke() },
			settingsButton("Send \"Daily checkin morning\"") { SendNotifPageDailyCheckinAction(this, this@DebugZone, this).invoke() },
			settingsButton("Send \"Daily checkin afternoon\"") { DailyCheckinNotifAction(this, this@DebugZone, this)() },
			settingsButton("Send \"Energy level gained\"") { EnergyLevelNotifAction(this, this@DebugZone, this)() },
			settingsButton("Send burst in 3s") { SendNotifPageBurstAction(this@DebugZone, this).invoke() }
		)

		// Builds a notification stamped with the current time, schedules it on its own, and toasts
		// its key.
		private inline fun newButton(name: String, crossinline build: (Instant) -> Notification) = settingsButton("Send \"$name\"") {
			val n = build(Instant.now())
			app.localNotifications.schedule(listOf(n))
			toast("Sent notif ${n.key}")
		}
	}

	inner class PaywallsPage: SettingsListPage(session, "Paywalls") {
		/**
		 * Every PaywallType gets a generic button except the two winback types, cpPreparationS2
		 * and luckyPaywall. The winback types instead get four term and period combinations, and
		 * cpPreparationS2 goes through PaywallsPageRevealAction.
		 */
		override val itemsList = (PaywallType.entries - listOf(PaywallType.winbackShortTerm, PaywallType.winbackLongTerm, PaywallType.cpPreparationS2, PaywallType.luckyPaywall)).map { type ->
			settingsButton(type.name) { showPaywallFor(this, type) }
		} + settingsButton("Account creation") {
			showAccountCreatedPaywall(this)
		} + settingsButton("Winback Long term (Annually)") {
			showWinbackLongTermAnnually(this)
		} + settingsButton("Winback Long term (Quarterly)") {
			showWinbackLongTermQuarterly(this)
		} + settingsButton("Winback Short term (Annually)") {
			showWinbackShortTermAnnually(this)
		} + settingsButton("Winback Short term (Quarterly)") {
			showWinbackShortTermQuarterly(this)
		} + settingsButton("cpPreparationS2") {
			PaywallsPageRevealAction(this).invoke()
		}
	}

	inner class PremiumPage: SettingsListPage(session, "Become Premium") {
		/**
		 * Duration.ZERO means stop: its button reads Stop Premium now and sets the end date to
		 * null. Any other duration sets the end to now plus that duration, so 2.minutes puts it
		 * two minutes ahead.
		 */
		override val itemsList = listOf(10.seconds, 2.minutes, 10.minutes, 1.hours, 1.days, 1.weeks, 1.years, Duration.ZERO).map { duration ->
			settingsButton(if (duration.count == 0L) "Stop Premium now" else "For ${duration.debugString()}") {
				editor.debugSetPremiumEndDate(if (duration.count == 0L) null else Instant.now() + duration)
			}
		}
	}
}
