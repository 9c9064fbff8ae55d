package fr.evralix.app.i18n

import fr.evralix.app.i18n.gen.KwitStrings
import fr.evralix.app.ui.KwitApp
import fr.evralix.applib.views.EditText
import fr.evralix.model.OfferNotifType
import fr.evralix.model.PremiumOffer
import fr.evralix.model.SUPPORT_EMAIL
import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.Statistic
import fr.evralix.stdlib.extensions.Titled
import fr.evralix.stdlib.extensions.TitledPart
import fr.evralix.stdlib.firebase.AuthException
import fr.evralix.stdlib.firebase.MalformedEmail
import fr.evralix.stdlib.firebase.PasswordTooWeak
import fr.evralix.stdlib.firebase.TooManyRequests
import fr.evralix.stdlib.firebase.UnknownUser
import fr.evralix.stdlib.firebase.UserAlreadyExists
import fr.evralix.stdlib.firebase.WrongPassword
import fr.evralix.stdlib.revenuecat.AppStoreException
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.TimeUnit
import java.io.IOException

/** The app's strings where no [KwitStringsShortcuts] is at hand: the app's, or read straight from the resources before it exists. */
val strings: KwitStrings get() = KwitApp.instance?.s ?: AndroidKwitStrings()

fun KwitStrings.internalError(): String = errorInternal(SUPPORT_EMAIL)
fun internalError(): String = strings.internalError()

fun getString(type: AppStoreException.Type): String = when (type) {
    AppStoreException.Type.networkError -> strings.errorNetwork
    AppStoreException.Type.internalError -> internalError()
    AppStoreException.Type.purchaseInvalidError -> strings.purchaseInvalidError
}

/** The message shown for a failed Firebase task (sign-in, sign-up, password reset). */
fun Throwable.firTaskErrorMessage(): String = when (this) {
    is UserAlreadyExists -> strings.errorEmailAlreadyInUse
    is MalformedEmail -> strings.errorInvalidEmail
    is PasswordTooWeak -> strings.errorWeakPassword
    is WrongPassword -> strings.errorWrongPassword
    is UnknownUser -> strings.errorUserNotFound
    is TooManyRequests, is IOException -> strings.errorNetwork
    is AuthException -> message ?: internalError()
    else -> internalError()
}
fun firTaskErrorMessage(e: Throwable): String = e.firTaskErrorMessage()

fun EditText.ActionType.getNextLabel(): String = when (this) {
    EditText.ActionType.done -> strings.buttonDone
    EditText.ActionType.next -> strings.buttonNext
}

val GoalCategory.string: String get() = strings.getGoalCategory(this)
val Statistic.string: String get() = strings.getStatistic(this)

/** The title and text of the daily check-in reminder number [index], for the morning or the evening. */
fun dailyCheckinNotifText(index: Int, isMorning: Boolean, name: String): Titled<String> = strings.let { s ->
    Titled(s.getDailyCheckinNotification(index, isMorning, TitledPart.title, name), s.getDailyCheckinNotification(index, isMorning, TitledPart.content, name))
}

/** The title and text of an offer's notification. */
fun notification(offer: PremiumOffer, type: OfferNotifType, username: String?, percentage: String): Titled<String> = strings.let { s ->
    Titled(s.getOfferNotif(offer, type, TitledPart.title, percentage, username ?: ""), s.getOfferNotif(offer, type, TitledPart.content, percentage, username ?: ""))
}

/** The shortcuts of [KwitStringsShortcuts] over [strings], for the top-level forms below. */
private val shortcuts = object : KwitStringsShortcuts { override val s: KwitStrings get() = strings }

/** Markdown bold. */
fun bold(text: String): String = "**$text**"
fun String.bold(): String = bold(this)

val Duration.unitString: String get() = with(shortcuts) { this@unitString.unitString }
fun getUnitString(d: Duration): String = d.unitString
fun getPeriodString(d: Duration): String? = with(shortcuts) { d.periodString }
fun getSingularString(unit: TimeUnit): String = strings.getSingularString(unit)
fun getYesNo(value: Boolean): String = if (value) strings.buttonYes else strings.buttonNo
