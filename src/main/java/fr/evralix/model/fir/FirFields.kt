/*
 * Defines the child key names used to store and read fields in the realtime database, plus helpers
 * that build node paths from them. The path helpers chain the root reference with the slash
 * operator. updateUser runs a caller's block on a fresh FirUser.Mutable and then hands that object
 * to updateChildren on the user's node. Offer kinds are mapped to the key that holds their start
 * date.
 */
package fr.evralix.model.fir

import fr.evralix.model.LimitedTimeOffer
import fr.evralix.stdlib.fir.FirebaseDB

/**
 * Each ref is the root, then the collection key, then the id, so an id of "abc" gives root /
 * "users" / "abc".
 */
fun FirebaseDB.userRef(id: String): FirebaseDB.Ref = root / USERS / id
fun FirebaseDB.diaryRef(id: String): FirebaseDB.Ref = root / DIARY / id
/**
 * The segments here are literals rather than TABADO and USERS, so changing those constants leaves
 * this path unchanged.
 */
fun FirebaseDB.tabadoUserRef(id: String): FirebaseDB.Ref = root / "tabado" / "users" / id

/**
 * The when has no else branch, so every LimitedTimeOffer value needs its own case; the result is a
 * key name, not a stored date.
 */
val LimitedTimeOffer.startDateField get() = when(this) {
    LimitedTimeOffer.yearly -> YEARLY_OFFER_START_DATE
    LimitedTimeOffer.weekly -> WEEKLY_OFFER_START_DATE
}

/**
 * The block runs on a newly built FirUser.Mutable, which is passed to updateChildren on the user's
 * node once the block returns; because the function is inline, the block may itself call suspend
 * functions.
 */
suspend inline fun FirebaseDB.updateUser(id: String, f: FirUser.Mutable.() -> Unit) {
    userRef(id).updateChildren(FirUser.Mutable().also(f))
}

/**
 * The values of these constants are the stored key names, so changing one makes the code read and
 * write a different key, and data saved under the old name is no longer found.
 */
const val CONTENANCE = "contenance"

const val USERS = "users"

const val PASSWORD = "password"
const val PHOTO_URL = "photoUrl"
const val CREDITS = "credits"
const val GDPR_CONSENT = "gdprConsent"
const val EMAIL_CONSENTS = "emailConsents"
const val FACEBOOK = "facebook"

const val ID = "id"
const val INFOS = "infos"
const val USER_ID = "userID"
const val BIRTH_DATE = "birthDate"
const val BIRTH_YEAR = "birthYear"
const val EMAIL = "email"
const val NAME = "name"
const val DISPLAY_NAME = "displayName"
const val POSTAL_CODE = "postalCode"
const val REGION = "region"
const val GENDER = "gender"
const val SCHOOL = "school"
const val SPECIALITY = "speciality"
const val ACHIEVEMENTS = "achievements"
const val CIGARETTES_PER_DAY = "cigarettesPerDay"
const val CIGARETTES_PER_PACK = "cigarettesPerPack"
const val COST = "cost"
const val PROVIDER_ID = "providerId"

const val LOCALE = "locale"

const val CRAVINGS = "cravings"

const val MOTIVATIONS = "motivations"

const val DIARY = "diary"

const val SCHOOLS = "schools"

const val REGIONS = "regions"

const val DEVICE_MODEL = "deviceModel"

const val APP_VERSION = "appVersion"

const val INTENSITY = "intensity"
const val INTENSITY_AFTER = "intensityAfter"

const val TRIGGER = "trigger"

const val NOTES = "notes"
const val CIGARETTES = "cigarettes"

const val FEELING = "feeling"

const val UNKNOWN = "unknown"

const val CURRENCY_CODE = "currencyCode"

const val MESSAGES = "messages"

const val MIN_NEW_QUIT_DATE = "minNewQuitDate"
const val WILLPOWER_START_DATE = "willpowerStartDate"

const val GENDERS = "genders"

const val DEVICE_ID = "deviceID"
const val DOSAGE = "dosage"
const val DOSAGE_UNIT = "dosageUnit"

const val TITLE = "title"
const val TEXT = "text"
const val CURRENCY = "currency"
const val CREATION_DATE = "creationDate"

const val ERROR_MESSAGE = "errorMessage"

const val CODE = "code"
const val DISABLED = "disabled"

const val WILLPOWER_COUNTER = "willpowerCounter"

const val DEFAULT_CURRENCY = "defaultCurrency"

const val STRATEGY = "strategy"
const val STRATEGIES = "strategies"
const val SUNLIFE = "sunlife"

const val ACTIVE_PLAY_SUBSCRIPTIONS = "activePlaySubscriptions"

const val SUBSTITUTE_USE = "substituteUse"

const val ACCOUNT_CREATION_DATE = "accountCreationDate"

const val LAST_CONNECTION = "lastConnection"

const val SPECIALITIES = "specialities"

const val APP_ID = "appID"
const val OS = "os"

const val OS_VERSION = "osVersion"
const val CONFIG_ID = "configId"

/**
 * Read through startDateField, one for each LimitedTimeOffer case.
 */
const val YEARLY_OFFER_START_DATE = "yearlyOfferStartDate"
const val WEEKLY_OFFER_START_DATE = "weeklyOfferStartDate"

const val ITUNES_PRO_END_DATE = "iTunesProEndDate"
const val PLAY_PRO_END_DATE = "playProEndDate"
const val PROMO_PRO_END_DATE = "promoProEndDate"
const val STRIPE_PRO_END_DATE = "stripeProEndDate"

const val QUIT_DATE = "quitDate"

const val TYPE = "type"

const val START = "start"

const val END = "end"

const val RANKING = "ranking"

const val TARGET = "target"
const val QUANTITY = "quantity"
const val SHARES = "shares"
const val CONFIGS = "configs"

const val HISTORY = "history"
const val DURATION = "duration"
const val STRIPE_IDS = "stripeIds"
const val STRIPE_ID = "stripeId"

const val PREMIUM_END_DATE_EPOCH = "premiumEndDateEpoch"
const val PREMIUM_END_DATE = "premiumEndDate"
const val PREMIUM_BUY_DATE = "premiumBuyDate"
const val PREMIUM_SUBSCRIPTION_DATE = "premiumSubscriptionDate"
const val WILL_POWER_HISTORY = "willPowerHistory"
const val PACK_COST_HISTORY = "packCostHistory"
const val SESSIONS = "sessions"
const val TABADO = "tabado"
const val TABADO_ACTIVATION_DATE = "tabadoActivationDate"
const val ROLE = "role"

const val NOTIFICATION_STATUS = "notificationStatus"

const val USERID_KEY_SIZE = 28
