/*
 * Defines every analytics event the app can emit and serialises each one as flat name/value pairs
 * through a JsonStreamHandler. Each event is a subclass of a single sealed class, which fixes the
 * event type string. Serialising a full record takes two calls on the same handler: appendJson
 * writes the shared time and type header, and appendJsonFields adds the event's own fields.
 * ScreenDisplayed passes control one level further down, to a second sealed hierarchy of screens
 * that writes screen-specific fields next to the screen name. Nullable properties are left out of
 * the output rather than written as null.
 */
package fr.evralix.model.appevents

import fr.evralix.model.Achievement
import fr.evralix.model.AppScreen
import fr.evralix.model.CancellationReason
import fr.evralix.model.Characteristic
import fr.evralix.model.CopingStrategy
import fr.evralix.model.DiaryEvent
import fr.evralix.model.EntryStatType
import fr.evralix.model.Feeling
import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType
import fr.evralix.model.ScreenSource
import fr.evralix.model.StartOBDetail
import fr.evralix.model.Statistic
import fr.evralix.model.SubstituteField
import fr.evralix.model.SubstituteType
import fr.evralix.model.ThemeId
import fr.evralix.model.Trigger
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.OS
import fr.evralix.stdlib.datatypes.AppVersion
import fr.evralix.stdlib.datatypes.Country
import fr.evralix.stdlib.datatypes.CurrencyCode
import fr.evralix.stdlib.datatypes.LanguageCode
import fr.evralix.stdlib.fir.LoginType
import fr.evralix.stdlib.json.JsonStreamHandler
import fr.evralix.stdlib.purchases.AppStore
import fr.evralix.stdlib.purchases.PeriodType
import java.io.IOException

/**
 * The constructor string t is the only value in the output that identifies the subclass. Each
 * subclass passes a fixed literal that is the lower-camel form of its own name, and all of these
 * literals currently differ. A new event must keep that rule, or two events would be
 * indistinguishable once serialised.
 */
sealed class AppEventPayload(val t: String) {
    // Writes only the common header (timestamp and event type); the event's own fields come from appendJsonFields.
    @Throws(IOException::class)
    fun appendJson(_out: JsonStreamHandler, time: Long) {
        // Each field name is followed at once by its value, which is the pairing the handler
        // expects. Any IOException from the handler is not caught and propagates to the caller
        // after the earlier calls have already gone through.
        _out.apply {
            onFieldName("time")
            onLong(time)
            onFieldName("t")
            onCharSequence(t)
        }
    }

    /**
     * The default writes nothing, so payload-free events such as LoggedOut or AppKilled produce
     * only the two header fields.
     */
    @Throws(IOException::class)
    open fun appendJsonFields(_out: JsonStreamHandler) {}

    /**
     * abGroup is written as a plain string, with no check on its content or length.
     */
    data class InAppGroupSet(val abGroup: String): AppEventPayload("inAppGroupSet") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("abGroup")
            _out.onCharSequence(abGroup)
        }
    }

    /**
     * os and country go through onEnum, while appVersion is rendered with toString() and language
     * with its string property, so the output format of those two follows those types. Example:
     * with country null and language set, the fields are os, appVersion, osVersion, language, in
     * that order, and "country" is absent.
     */
    data class AppLaunched(val os: OS, val appVersion: AppVersion, val osVersion: String, val country: Country?, val language: LanguageCode?): AppEventPayload("appLaunched") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("os"); _out.onEnum(os)
            _out.onFieldName("appVersion"); _out.onCharSequence(appVersion.toString())
            _out.onFieldName("osVersion"); _out.onCharSequence(osVersion)
            // let runs only on a non-null value, so a missing country leaves out both the name and
            // the value instead of writing a null.
            country?.let { _out.onFieldName("country"); _out.onEnum(it) }
            language?.let { _out.onFieldName("language"); _out.onCharSequence(it.string) }
        }
    }

    /**
     * value is written as the raw Long, with no unit conversion or range check in this class.
     */
    data class QuitDateSet(val value: Long): AppEventPayload("quitDateSet") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("value"); _out.onLong(value)
        }
    }

    /**
     * Byte properties are written with onByte, so they are limited to -128..127, and a caller
     * narrowing a larger count with toByte() would wrap around silently.
     */
    data class CigarettesPerDaySet(val value: Byte): AppEventPayload("cigarettesPerDaySet") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("value"); _out.onByte(value)
        }
    }

    data class CigarettesPerPackSet(val value: Byte): AppEventPayload("cigarettesPerPackSet") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("value"); _out.onByte(value)
        }
    }

    /**
     * The pack cost is a Float with no currency attached; the currency is carried by a separate
     * CurrencySet event.
     */
    data class PackCostSet(val value: Float): AppEventPayload("packCostSet") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("value"); _out.onFloat(value)
        }
    }

    data class CurrencySet(val value: CurrencyCode): AppEventPayload("currencySet") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("value"); _out.onEnum(value)
        }
    }

    /**
     * Same three fields and order as SmokedLogged; only the "t" value tells a resisted craving
     * from a smoked one.
     */
    data class ResistedLogged(val intensity: Byte, val feeling: Feeling, val trigger: Trigger): AppEventPayload("resistedLogged") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("intensity"); _out.onByte(intensity)
            _out.onFieldName("feeling"); _out.onEnum(feeling)
            _out.onFieldName("trigger"); _out.onEnum(trigger)
        }
    }

    /**
     * Layout identical to ResistedLogged, so the two must change together to stay comparable.
     */
    data class SmokedLogged(val intensity: Byte, val feeling: Feeling, val trigger: Trigger): AppEventPayload("smokedLogged") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("intensity"); _out.onByte(intensity)
            _out.onFieldName("feeling"); _out.onEnum(feeling)
            _out.onFieldName("trigger"); _out.onEnum(trigger)
        }
    }

    data class NotificationsAuthorizationSet(val value: Boolean): AppEventPayload("notificationsAuthorizationSet") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("value"); _out.onBoolean(value)
        }
    }

    /**
     * count is written through onByte like every other Byte counter in this hierarchy.
     */
    data class UnlockableAchievementsComputed(val count: Byte): AppEventPayload("unlockableAchievementsComputed") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("count"); _out.onByte(count)
        }
    }

    /**
     * This is the event; the screen shown for the same unlock is ScreenDisplayed with
     * AlternateValue.AchievementUnlock, which writes the same two fields.
     */
    data class AchievementUnlocked(val category: Achievement.Category, val level: Byte): AppEventPayload("achievementUnlocked") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("category"); _out.onEnum(category)
            _out.onFieldName("level"); _out.onByte(level)
        }
    }

    /**
     * night is optional. ThemeSet(value = a, night = null) writes only "value", while a non-null
     * night adds a second field "night".
     */
    data class ThemeSet(val value: ThemeId, val night: ThemeId?): AppEventPayload("themeSet") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("value"); _out.onEnum(value)
            night?.let { _out.onFieldName("night"); _out.onEnum(it) }
        }
    }

    /**
     * Wraps one AlternateValue, so a single event type covers every screen. The screen-specific
     * details depend on which AlternateValue subclass is passed in.
     */
    data class ScreenDisplayed(val value: AlternateValue): AppEventPayload("screenDisplayed") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            // The screen name is written from asString as a char sequence instead of through
            // onEnum. value.appendJson then adds its fields at the same level, so the record stays
            // flat. For this reason, no AlternateValue may write a field called "value", "t" or
            // "time".
            _out.onFieldName("value"); _out.onCharSequence(value._enumValue.asString); value.appendJson(_out)
        }

        // Displayed screen plus the screen-specific details written after it.
        sealed class AlternateValue(val _enumValue: AppScreen) {
            /**
             * The default adds nothing, so each object screen, such as Dashboard or Settings,
             * yields just the "value" field after the header.
             */
            @Throws(IOException::class)
            open fun appendJson(_out: JsonStreamHandler) {}
            /**
             * Adds one field, "detail", written through onEnum.
             */
            data class StartOB(val detail: StartOBDetail): AlternateValue(AppScreen.startOB) {
                @Throws(IOException::class)
                override fun appendJson(_out: JsonStreamHandler) {
                    _out.onFieldName("detail"); _out.onEnum(detail)
                }
            }
            /**
             * Screens without extra details are singleton objects. Equality for them is identity,
             * while the data-class screens compare by their properties.
             */
            object Dashboard: AlternateValue(AppScreen.dashboard)
            /**
             * The property is named dashboard but holds a Characteristic, and it is written under
             * the key "dashboard".
             */
            data class DashboardDetail(val dashboard: Characteristic): AlternateValue(AppScreen.dashboardDetail) {
                @Throws(IOException::class)
                override fun appendJson(_out: JsonStreamHandler) {
                    _out.onFieldName("dashboard"); _out.onEnum(dashboard)
                }
            }
            object AchievementsCategories: AlternateValue(AppScreen.achievementsCategories)
            data class Achievements(val category: Achievement.Category): AlternateValue(AppScreen.achievements) {
                @Throws(IOException::class)
                override fun appendJson(_out: JsonStreamHandler) {
                    _out.onFieldName("category"); _out.onEnum(category)
                }
            }
            /**
             * Example: AchievementDetail(c, 3, s) inside ScreenDisplayed produces value =
             * AppScreen.achievementDetail.asString, then category = c, level = 3, source = s, in
             * that order.
             */
            data class AchievementDetail(val category: Achievement.Category, val level: Byte, val source: ScreenSource): AlternateValue(AppScreen.achievementDetail) {
                @Throws(IOException::class)
                override fun appendJson(_out: JsonStreamHandler) {
                    _out.onFieldName("category"); _out.onEnum(category)
                    _out.onFieldName("level"); _out.onByte(level)
                    _out.onFieldName("source"); _out.onEnum(source)
                }
            }
            object Characteristics: AlternateValue(AppScreen.characteristics)
            object Diary: AlternateValue(AppScreen.diary)
            object EditPackCost: AlternateValue(AppScreen.editPackCost)
            object EditUsername: AlternateValue(AppScreen.editUsername)
            /**
             * card is the only Int in the hierarchy and is written with onInt, so unlike the Byte
             * fields it is not limited to -128..127.
             */
            data class Motivation(val card: Int, val source: ScreenSource): AlternateValue(AppScreen.motivation) {
                @Throws(IOException::class)
                override fun appendJson(_out: JsonStreamHandler) {
                    _out.onFieldName("card"); _out.onInt(card)
                    _out.onFieldName("source"); _out.onEnum(source)
                }
            }
            object Action: AlternateValue(AppScreen.action)
            object Statistics: AlternateValue(AppScreen.statistics)
            data class StatisticsDetail(val statistic: Statistic): AlternateValue(AppScreen.statisticsDetail) {
                @Throws(IOException::class)
                override fun appendJson(_out: JsonStreamHandler) {
                    _out.onFieldName("statistic"); _out.onEnum(statistic)
                }
            }
            object Settings: AlternateValue(AppScreen.settings)
            object Tos: AlternateValue(AppScreen.tos)
            object PrivacyPolicy: AlternateValue(AppScreen.privacyPolicy)
            object ThemePicker: AlternateValue(AppScreen.themePicker)
            /**
             * source is always written. type is written only when non-null, so a paywall screen
             * without a type has one detail field and not two.
             */
            data class PremiumOB(val source: PaywallSource, val type: PaywallType?): AlternateValue(AppScreen.premiumOB) {
                @Throws(IOException::class)
                override fun appendJson(_out: JsonStreamHandler) {
                    _out.onFieldName("source"); _out.onEnum(source)
                    type?.let { _out.onFieldName("type"); _out.onEnum(it) }
                }
            }
            /**
             * Shares its field name and type with StatisticsResistedCravings; only the screen name
             * in "value" tells them apart.
             */
            data class StatisticsSmokedCigarettes(val detail: EntryStatType): AlternateValue(AppScreen.statisticsSmokedCigarettes) {
                @Throws(IOException::class)
                override fun appendJson(_out: JsonStreamHandler) {
                    _out.onFieldName("detail"); _out.onEnum(detail)
                }
            }
            data class StatisticsResistedCravings(val detail: EntryStatType): AlternateValue(AppScreen.statisticsResistedCravings) {
                @Throws(IOException::class)
                override fun appendJson(_out: JsonStreamHandler) {
                    _out.onFieldName("detail"); _out.onEnum(detail)
                }
            }
            object ChangeMailAuth: AlternateValue(AppScreen.changeMailAuth)
            object ChangeMail: AlternateValue(AppScreen.changeMail)
            object ChangePasswordAuth: AlternateValue(AppScreen.changePasswordAuth)
            object ChangePassword: AlternateValue(AppScreen.changePassword)
            object NoteDetail: AlternateValue(AppScreen.noteDetail)
            object NoteForm: AlternateValue(AppScreen.noteForm)
            object ActivationCode: AlternateValue(AppScreen.activationCode)
            object DeleteAccount: AlternateValue(AppScreen.deleteAccount)
            object TabadoPrivacyPolicy: AlternateValue(AppScreen.tabadoPrivacyPolicy)
            object TabadoConsent: AlternateValue(AppScreen.tabadoConsent)
            object TabadoSettings: AlternateValue(AppScreen.tabadoSettings)
            object Birthdate: AlternateValue(AppScreen.birthdate)
            object Gender: AlternateValue(AppScreen.gender)
            object TabadoRegion: AlternateValue(AppScreen.tabadoRegion)
            object TabadoSchool: AlternateValue(AppScreen.tabadoSchool)
            object TabadoSpeciality: AlternateValue(AppScreen.tabadoSpeciality)
            object BlackFriday: AlternateValue(AppScreen.blackFriday)
            object AccountSettings: AlternateValue(AppScreen.accountSettings)
            object Birthyear: AlternateValue(AppScreen.birthyear)
            object MediproPresentation: AlternateValue(AppScreen.mediproPresentation)
            object MediproFirstName: AlternateValue(AppScreen.mediproFirstName)
            object MediproLastName: AlternateValue(AppScreen.mediproLastName)
            object MediproPhoneNumber: AlternateValue(AppScreen.mediproPhoneNumber)
            object MediproVerification: AlternateValue(AppScreen.mediproVerification)
            object MediproConfirmation: AlternateValue(AppScreen.mediproConfirmation)
            object ManageMySubscription: AlternateValue(AppScreen.manageMySubscription)
            object CancelMySubscription: AlternateValue(AppScreen.cancelMySubscription)
            object ConfigureMySubstitutes: AlternateValue(AppScreen.configureMySubstitutes)
            /**
             * Writes "type" before "page". page is a Byte, so pages are limited to 127.
             */
            data class SubstitutePager(val type: SubstituteType, val page: Byte): AlternateValue(AppScreen.substitutePager) {
                @Throws(IOException::class)
                override fun appendJson(_out: JsonStreamHandler) {
                    _out.onFieldName("type"); _out.onEnum(type)
                    _out.onFieldName("page"); _out.onByte(page)
                }
            }
            /**
             * SubstituteList and SubstituteDetail write the same single "type" field and differ
             * only in their AppScreen.
             */
            data class SubstituteList(val type: SubstituteType): AlternateValue(AppScreen.substituteList) {
                @Throws(IOException::class)
                override fun appendJson(_out: JsonStreamHandler) {
                    _out.onFieldName("type"); _out.onEnum(type)
                }
            }
            data class SubstituteDetail(val type: SubstituteType): AlternateValue(AppScreen.substituteDetail) {
                @Throws(IOException::class)
                override fun appendJson(_out: JsonStreamHandler) {
                    _out.onFieldName("type"); _out.onEnum(type)
                }
            }
            /**
             * This is the screen. The top-level InputSubstituteField event has the same simple
             * name, but it writes the entered text instead of a type, so the fully qualified name
             * matters when both are in scope.
             */
            data class InputSubstituteField(val field: SubstituteField, val type: SubstituteType): AlternateValue(AppScreen.inputSubstituteField) {
                @Throws(IOException::class)
                override fun appendJson(_out: JsonStreamHandler) {
                    _out.onFieldName("field"); _out.onEnum(field)
                    _out.onFieldName("type"); _out.onEnum(type)
                }
            }
            object InputFeeling: AlternateValue(AppScreen.inputFeeling)
            object InputTrigger: AlternateValue(AppScreen.inputTrigger)
            data class SelectSubstitute(val type: SubstituteType): AlternateValue(AppScreen.selectSubstitute) {
                @Throws(IOException::class)
                override fun appendJson(_out: JsonStreamHandler) {
                    _out.onFieldName("type"); _out.onEnum(type)
                }
            }
            object Congrats: AlternateValue(AppScreen.congrats)
            /**
             * type comes from DiaryEvent.Type and not from SubstituteType, even though the field
             * name "type" is the same.
             */
            data class PastEventIntensityFeelingTime(val type: DiaryEvent.Type): AlternateValue(AppScreen.pastEventIntensityFeelingTime) {
                @Throws(IOException::class)
                override fun appendJson(_out: JsonStreamHandler) {
                    _out.onFieldName("type"); _out.onEnum(type)
                }
            }
            object ChooseStrategy: AlternateValue(AppScreen.chooseStrategy)
            object PatchDuration: AlternateValue(AppScreen.patchDuration)
            object ChooseVapeType: AlternateValue(AppScreen.chooseVapeType)
            object Start: AlternateValue(AppScreen.start)
            object AppDescription: AlternateValue(AppScreen.appDescription)
            object Signup: AlternateValue(AppScreen.signup)
            object Login: AlternateValue(AppScreen.login)
            object LegalConsent: AlternateValue(AppScreen.legalConsent)
            /**
             * This is the screen counterpart of the AchievementUnlocked event, with the same
             * category-then-level field order.
             */
            data class AchievementUnlock(val category: Achievement.Category, val level: Byte): AlternateValue(AppScreen.achievementUnlock) {
                @Throws(IOException::class)
                override fun appendJson(_out: JsonStreamHandler) {
                    _out.onFieldName("category"); _out.onEnum(category)
                    _out.onFieldName("level"); _out.onByte(level)
                }
            }
            object LogDetail: AlternateValue(AppScreen.logDetail)
            object PersonalDataSettings: AlternateValue(AppScreen.personalDataSettings)
        }
    }

    /**
     * Only value is required. Every other property defaults to null and is omitted when null, so a
     * record has between one and five fields. The code does not check that category, level or
     * dashboard suit the chosen screen. destination is free text written as given.
     */
    data class ScreenShared(val value: AppScreen, val category: Achievement.Category? = null, val level: Byte? = null, val dashboard: Characteristic? = null, val destination: String? = null): AppEventPayload("screenShared") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            // Uses asString, as ScreenDisplayed does, so shared and displayed screens name a
            // screen the same way.
            _out.onFieldName("value"); _out.onCharSequence(value.asString)
            category?.let { _out.onFieldName("category"); _out.onEnum(it) }
            level?.let { _out.onFieldName("level"); _out.onByte(it) }
            dashboard?.let { _out.onFieldName("dashboard"); _out.onEnum(it) }
            destination?.let { _out.onFieldName("destination"); _out.onCharSequence(it) }
        }
    }

    /**
     * amount is a Float written with onFloat, currency goes through onEnum, and inApp is a free
     * string with no validation.
     */
    data class ItemPurchased(val amount: Float, val currency: CurrencyCode, val inApp: String): AppEventPayload("itemPurchased") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("amount"); _out.onFloat(amount)
            _out.onFieldName("currency"); _out.onEnum(currency)
            _out.onFieldName("inApp"); _out.onCharSequence(inApp)
        }
    }

    /**
     * LoggedIn and AccountCreated both carry a single LoginType under "type"; only "t" differs
     * between them.
     */
    data class LoggedIn(val type: LoginType): AppEventPayload("loggedIn") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("type"); _out.onEnum(type)
        }
    }

    /**
     * A singleton with no fields, so every logout record is just time and t.
     */
    object LoggedOut: AppEventPayload("loggedOut")

    data class AccountCreated(val type: LoginType): AppEventPayload("accountCreated") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("type"); _out.onEnum(type)
        }
    }

    /**
     * Writes no fields beyond the header.
     */
    object GameRestarted: AppEventPayload("gameRestarted")

    /**
     * Records the single marketing consent flag, written with onBoolean.
     */
    data class GdprValidated(val marketing: Boolean): AppEventPayload("gdprValidated") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("marketing"); _out.onBoolean(marketing)
        }
    }

    object UsernameSet: AppEventPayload("usernameSet")

    /**
     * isStudent is the only field written.
     */
    data class TabadoActivated(val isStudent: Boolean): AppEventPayload("tabadoActivated") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("isStudent"); _out.onBoolean(isStudent)
        }
    }

    /**
     * NoteCreated and NoteDeleted write no fields, so which note changed is not recorded.
     */
    object NoteCreated: AppEventPayload("noteCreated")
    object NoteDeleted: AppEventPayload("noteDeleted")

    /**
     * fr.evralix.model.ActivationCode is the model type, distinct from the
     * AlternateValue.ActivationCode screen object, and it is written through onEnum.
     */
    data class CodeActivated(val code: fr.evralix.model.ActivationCode): AppEventPayload("codeActivated") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("code"); _out.onEnum(code)
        }
    }

    /**
     * Account lifecycle singletons. Like the other objects here, each produces only the two header
     * fields.
     */
    object AccountDeleted: AppEventPayload("accountDeleted")
    object PasswordChanged: AppEventPayload("passwordChanged")
    object EmailChanged: AppEventPayload("emailChanged")

    /**
     * reason is optional. With a null reason the record holds only time and t, the same shape as a
     * payload-free event.
     */
    data class SubscriptionCancellationAttempt(val reason: CancellationReason?): AppEventPayload("subscriptionCancellationAttempt") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            reason?.let { _out.onFieldName("reason"); _out.onEnum(it) }
        }
    }

    /**
     * App lifecycle singletons. All seven rely on the empty default appendJsonFields.
     */
    object AppKilled: AppEventPayload("appKilled")
    object AppToBackground: AppEventPayload("appToBackground")
    object AppToForeground: AppEventPayload("appToForeground")
    object AppUiCreated: AppEventPayload("appUiCreated")
    object AppUiDestroyed: AppEventPayload("appUiDestroyed")
    object AppLowMemory: AppEventPayload("appLowMemory")
    object StartPurchase: AppEventPayload("startPurchase")

    /**
     * error is written exactly as passed in, so whatever text the caller supplies ends up in the
     * output.
     */
    data class PurchaseFailed(val error: String): AppEventPayload("purchaseFailed") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("error"); _out.onCharSequence(error)
        }
    }
    /**
     * Created, Modified and Disabled substitute events share this one-field shape and differ only
     * in "t".
     */
    data class CreatedSubstitute(val type: SubstituteType): AppEventPayload("createdSubstitute") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("type"); _out.onEnum(type)
        }
    }

    data class ModifiedSubstitute(val type: SubstituteType): AppEventPayload("modifiedSubstitute") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("type"); _out.onEnum(type)
        }
    }

    data class DisabledSubstitute(val type: SubstituteType): AppEventPayload("disabledSubstitute") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("type"); _out.onEnum(type)
        }
    }

    /**
     * ChoseIntensity and ChoseIntensityAfter both write a Byte under "value", and only "t"
     * separates the two readings.
     */
    data class ChoseIntensity(val value: Byte): AppEventPayload("choseIntensity") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("value"); _out.onByte(value)
        }
    }

    /**
     * strategy is written through onEnum under the key "strategy".
     */
    data class ChoseStrategy(val strategy: CopingStrategy): AppEventPayload("choseStrategy") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("strategy"); _out.onEnum(strategy)
        }
    }

    data class ChoseFeeling(val value: Feeling): AppEventPayload("choseFeeling") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("value"); _out.onEnum(value)
        }
    }

    /**
     * The chosen date is a raw Long written as given, with no conversion in this class.
     */
    data class ChoseDate(val value: Long): AppEventPayload("choseDate") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("value"); _out.onLong(value)
        }
    }

    data class ChoseTrigger(val value: Trigger): AppEventPayload("choseTrigger") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("value"); _out.onEnum(value)
        }
    }

    /**
     * ChoseSubstitute and ChoseSubstituteUse differ only in the event type string.
     */
    data class ChoseSubstitute(val type: SubstituteType): AppEventPayload("choseSubstitute") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("type"); _out.onEnum(type)
        }
    }

    data class ChoseSubstituteUse(val type: SubstituteType): AppEventPayload("choseSubstituteUse") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("type"); _out.onEnum(type)
        }
    }

    data class ChoseIntensityAfter(val value: Byte): AppEventPayload("choseIntensityAfter") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("value"); _out.onByte(value)
        }
    }

    /**
     * StartedSubstitute and FinishedSubstitute pair up by their shared SubstituteType field.
     */
    data class StartedSubstitute(val type: SubstituteType): AppEventPayload("startedSubstitute") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("type"); _out.onEnum(type)
        }
    }

    data class FinishedSubstitute(val type: SubstituteType): AppEventPayload("finishedSubstitute") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("type"); _out.onEnum(type)
        }
    }

    /**
     * FinishedAction and CancelledAction have no fields; the outcome is carried by "t" alone.
     */
    object FinishedAction: AppEventPayload("finishedAction")

    object CancelledAction: AppEventPayload("cancelledAction")

    /**
     * Event form: writes the SubstituteField enum followed by the free-text value the user
     * entered, unchanged.
     */
    data class InputSubstituteField(val field: SubstituteField, val value: String): AppEventPayload("inputSubstituteField") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("field"); _out.onEnum(field)
            _out.onFieldName("value"); _out.onCharSequence(value)
        }
    }

    /**
     * The chosen vape type is carried as a SubstituteType, not as a separate enum.
     */
    data class ChoseVapeType(val type: SubstituteType): AppEventPayload("choseVapeType") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("type"); _out.onEnum(type)
        }
    }

    /**
     * The five non-null properties are always written. store and the three Instant properties are
     * added only when present, so a record can carry between five and nine payload fields.
     */
    data class RcatStatus(
        val isActivelySubscribed: Boolean,
        val willRenew: Boolean,
        val periodType: PeriodType,
        val originalPurchaseDate: Long,
        val latestPurchaseDate: Long,
        val store: AppStore?,
        val expiration: Instant?,
        val unsubscribeDate: Instant?,
        val billingIssueDate: Instant?,
    ): AppEventPayload("rcatStatus") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("isActivelySubscribed"); _out.onBoolean(isActivelySubscribed)
            _out.onFieldName("willRenew"); _out.onBoolean(willRenew)
            _out.onFieldName("periodType"); _out.onEnum(periodType)
            // The two purchase dates are already Longs and are written as they are, while the
            // three Instant fields below are turned into longs through epochMs. Changing either
            // group's type changes how it must be serialised.
            _out.onFieldName("originalPurchaseDate"); _out.onLong(originalPurchaseDate)
            _out.onFieldName("latestPurchaseDate"); _out.onLong(latestPurchaseDate)
            store?.let { _out.onFieldName("store"); _out.onEnum(it) }
            // Each optional Instant becomes its epochMs value; a null Instant leaves out its key
            // entirely instead of writing zero.
            expiration?.let { _out.onFieldName("expiration"); _out.onLong(it.epochMs) }
            unsubscribeDate?.let { _out.onFieldName("unsubscribeDate"); _out.onLong(it.epochMs) }
            billingIssueDate?.let { _out.onFieldName("billingIssueDate"); _out.onLong(it.epochMs) }
        }
    }

    /**
     * value is a Byte written with onByte, under the same key used by the other single-value
     * events.
     */
    data class AbCravingProcessSet(val value: Byte): AppEventPayload("abCravingProcessSet") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("value"); _out.onByte(value)
        }
    }

    /**
     * The rejected code is written as the raw string entered, while CodeActivated writes a model
     * ActivationCode through onEnum. The two events therefore use the same "code" key with
     * different value kinds.
     */
    data class CodeRejected(val code: String): AppEventPayload("codeRejected") {
        @Throws(IOException::class)
        override fun appendJsonFields(_out: JsonStreamHandler) {
            _out.onFieldName("code"); _out.onCharSequence(code)
        }
    }
}
