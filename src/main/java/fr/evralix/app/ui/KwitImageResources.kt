/*
 * Loads the app's images from Android drawable resources by name and hands them out as Drawing
 * values. Names are resolved through Resources.getIdentifier, and each id goes to fixedSizeImg,
 * which wraps loading in a LazyDrawing block that falls back to Drawing.EMPTY when a drawable
 * cannot be loaded. Most single images are lazy properties, kept after first use. Keyed sets go
 * through Images, which caches per key, through OptionalImages, which gives null when a drawable
 * is absent and caches nothing, or through FullEnumMap, which is built for every entry at once.
 * Numbered series are read into lists.
 */
package fr.evralix.app.ui

import android.content.Context
import android.content.res.Resources
import androidx.core.content.res.ResourcesCompat
import fr.evralix.applib.android.toDrawing
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.drawing.LazyDrawing
import fr.evralix.model.BreathingExercise
import fr.evralix.model.Confidence
import fr.evralix.model.DashboardStatisticType
import fr.evralix.model.EmotionCategory
import fr.evralix.model.Feeling
import fr.evralix.model.PersonalGoalIcon
import fr.evralix.model.SubstituteType
import fr.evralix.model.SubstituteTypeClass
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPBeliefs
import fr.evralix.model.cp.CPFeedbackScore
import fr.evralix.model.cp.CPIdentity
import fr.evralix.model.cp.CPMotivationState
import fr.evralix.model.cp.CPPage
import fr.evralix.model.cp.CPPhase
import fr.evralix.model.cp.CPStep
import fr.evralix.model.cp.CessationMotivationType
import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.model.dailyaffirmation.DailyAffirmation
import fr.evralix.model.goals.GoalCategory
import fr.evralix.app.ui.themes.ThemeImages
import fr.evralix.stdlib.ComparisonResult
import fr.evralix.stdlib.Estimation
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.structures.FullEnumMap

/**
 * The app's images, read from the drawable resources by name: a member's drawable has the member's
 * name in snake case, an image of a set adds its key (an enum value's name or a number), and a
 * numbered series counts up from 1 until a drawable is missing; where the app's drawables name an image
 * otherwise, the member or set names that drawable.
 */
class KwitImageResources(private val context: Context) {
    /**
     * Kept in the companion so that getDailyAffirmationResourceId can be called with just a
     * Context, without an instance.
     */
    companion object {
        /**
         * getIdentifier gives 0 when the package has no drawable of that name. imgOrNull checks
         * for that 0, while img hands it on to fixedSizeImg.
         */
        private fun drawableId(context: Context, name: String) = context.resources.getIdentifier(name, "drawable", context.packageName)
        /**
         * Puts an underscore before each capital that follows a lowercase letter or digit, then
         * lowercases the result. Capitals that follow capitals get no underscore, so azSRFLogo
         * becomes az_srflogo, and v2Clear becomes v2_clear.
         */
        private fun snake(name: String) = name.replace(Regex("(?<=[a-z0-9])([A-Z])"), "_$1").lowercase()

        /**
         * Joins the image and color names with no separator and lowercases them, without the
         * snake-case underscores used elsewhere. The result is 0 when no such drawable exists.
         */
        fun getDailyAffirmationResourceId(context: Context, affirmation: DailyAffirmation): Int =
            drawableId(context, (affirmation.image.name + affirmation.color.name).lowercase())
    }

    /**
     * Read from the context on each use rather than stored.
     */
    private val resources: Resources get() = context.resources

    /**
     * A name with no drawable still gives a Drawing here. The load with id 0 fails inside
     * fixedSizeImg, which then yields Drawing.EMPTY.
     */
    private fun img(name: String): Drawing = resources.fixedSizeImg(drawableId(context, name))
    /**
     * Returns null only when the name resolves to no id. Otherwise the Drawing is built the same
     * way as in img.
     */
    private fun imgOrNull(name: String): Drawing? = drawableId(context, name).takeIf { it != 0 }?.let(resources::fixedSizeImg)
    /**
     * A null key gives the _none suffix; any other key gives its toString in snake case, so
     * keyName("cp_s5_a2_strategy_images", 3) is cp_s5_a2_strategy_images_3. For enums, toString is
     * the name unless overridden, so an override changes which drawable is looked up.
     */
    private fun keyName(prefix: String, key: Any?) = if (key == null) "${prefix}_none" else "${prefix}_${snake(key.toString())}"
    private fun <E : Enum<E>> fullEnumMap(keys: Array<E>, prefix: String) = fullEnumMap(keys) { keyName(prefix, it) }
    /**
     * Resolves a Drawing for every key at once, in the order of keys, so the map has no gaps. The
     * drawable loading itself stays inside each fixedSizeImg block.
     */
    private fun <E : Enum<E>> fullEnumMap(keys: Array<E>, name: (E) -> String) = FullEnumMap(keys, Array(keys.size) { img(name(keys[it])) })
    /**
     * Counts from 1 and stops at the first missing number. So prefix_1, prefix_2 and prefix_4 give
     * a list of two, and a missing prefix_1 gives an empty list. filterNotNull only narrows the
     * type.
     */
    private fun numbered(prefix: String): List<Drawing> = generateSequence(1) { it + 1 }.map { imgOrNull("${prefix}_$it") }.takeWhile { it != null }.filterNotNull().toList()

    /** A set of images by key; each one is loaded when first asked for. */
    inner class Images<K>(private val name: (K) -> String) {
        // Uses the keyName scheme, so the drawable is prefix_<key> or prefix_none.
        constructor(prefix: String) : this({ keyName(prefix, it) })
        // Cache of resolved images. Keys need stable equals and hashCode, and entries are never
        // evicted.
        private val loaded = HashMap<K, Drawing>()
        // Lookup and insert happen under a lock on the map, so the Drawing for a key is made once
        // even when several threads ask at the same time. Later calls return that same instance.
        operator fun get(key: K): Drawing = synchronized(loaded) { loaded.getOrPut(key) { img(name(key)) } }
    }
    /** Like [Images], with null for a key that has no drawable. */
    inner class OptionalImages<K>(private val name: (K) -> String) {
        constructor(prefix: String) : this({ keyName(prefix, it) })
        /**
         * Nothing is cached: each call resolves the name again and builds a new Drawing when one
         * exists.
         */
        operator fun get(key: K): Drawing? = imgOrNull(name(key))
    }

    inner class PersonalGoalImages {
        /**
         * The resource id comes from the icon itself rather than from a name, and each call builds
         * a new Drawing.
         */
        operator fun get(icon: PersonalGoalIcon): Drawing = resources.fixedSizeImg(icon.imageId)
    }
    val personalGoals = PersonalGoalImages()
    /**
     * A getter, not lazy: each read repeats the lookup and gives null when the package has no such
     * drawable.
     */
    val medipro: Drawing? get() = imgOrNull("medipro")
    fun dailyAffirmationImage(affirmation: DailyAffirmation): Drawing = resources.fixedSizeImg(getDailyAffirmationResourceId(context, affirmation))
    inner class EvaluationImages {
        operator fun get(step: CPStep.Id): CPEvaluationImages {
            // Every call builds a fresh CPEvaluationImages. s0 uses intro names, and other steps
            // use their own. For a step named s4, the prefix is cps4evalimages and the empty-state
            // image is cps4evalimagesevemptystate. The thank-you image uses the ordinal, not the
            // name, so it follows the order of the CPStep.Id entries.
            val evaluation = if (step == CPStep.Id.s0) "cpintroevalimages" else "cp${step.name}evalimages"
            // getValue throws for any CPFeedbackScore entry outside the three mapped ones, so a
            // new score needs a suffix here.
            return CPEvaluationImages(
                img("cpsurveyimagesspeakup0"), img(if (step == CPStep.Id.s0) "cpsurveyimagesmerciintro" else "cpsurveyimagesmerci${step.ordinal}"), img("${evaluation}evemptystate"),
                fullEnumMap(CPFeedbackScore.entries.toTypedArray()) { evaluation + mapOf(CPFeedbackScore.bad to "uselessnotclear", CPFeedbackScore.average to "uselessclear", CPFeedbackScore.good to "usefulclear").getValue(it) })
        }
    }
    val cpEvaluation = EvaluationImages()

    /**
     * Each lazy property resolves its drawable on first read and keeps that Drawing for later
     * reads.
     */
    val actConsciously: Drawing by lazy { img("act_consciously") }
    val avatar: Drawing by lazy { img("avatar") }
    val avatarTabado: Drawing by lazy { img("avatar_tabado") }
    val azClipboard: Drawing by lazy { img("az_icon_clipboard") }
    val azSRFLogoBlue: Drawing by lazy { img("az_srf_logo_blue") }
    val azSRFLogoWhite: Drawing by lazy { img("az_srf_logo_white") }
    val azScreen: Drawing by lazy { img("az_icon_screen") }
    val blackFridayBackground: Drawing by lazy { img("blackfriday_background") }
    val blurLifeClear: Drawing by lazy { img("blur_life_clear") }
    val blurLifeDarkBlue: Drawing by lazy { img("blur_life_darkblue") }
    val blurTimeClear: Drawing by lazy { img("blur_time_clear") }
    val blurTimeDarkBlue: Drawing by lazy { img("blur_time_darkblue") }
    val bossMugshot: Drawing by lazy { img("boss_mugshot") }
    val breadCelebration: Drawing by lazy { img("bread_celebration") }
    val breathingBulletBreatheHold: Drawing by lazy { img("bullet_hold_breath") }
    val breathingBulletBreatheIn: Drawing by lazy { img("bullet_breathe_in") }
    val breathingBulletBreatheOut: Drawing by lazy { img("bullet_breathe_out") }
    /**
     * Named breathing_ plus the exercise's snake-cased toString, with one cached Drawing per
     * exercise.
     */
    val breathingCardBackgrounds = Images<BreathingExercise>("breathing")
    val breathingDurationIcon: Drawing by lazy { img("breathing_duration_icon") }
    val breathingExercise: Drawing by lazy { img("breathing_exercise") }
    val breathingInfoHeroImages = Images<BreathingExercise>("breathing_large")
    val breathingRoundsIcon: Drawing by lazy { img("breathing_rounds") }
    val bubble: Drawing by lazy { img("bubble") }
    val bulletHollow: Drawing by lazy { img("bullet_hollow") }
    val bulletPresentation: Drawing by lazy { img("bullet_presentation") }
    val buttonPause: Drawing by lazy { img("buttons_pause") }
    val buttonPlay: Drawing by lazy { img("button_play") }
    val buttonReset: Drawing by lazy { img("button_reset") }
    val buttonStop: Drawing by lazy { img("button_stop") }
    val cessationMotivationProfileEqual: Drawing by lazy { img("cessation_motivation_profile_equal") }
    val cessationMotivationTypeImage = Images<CessationMotivationType>("cessation_motivation_type_image")
    /**
     * Built for all statistic types on first read and named by the snake-cased enum name alone,
     * with no prefix.
     */
    val characteristicIcons: FullEnumMap<DashboardStatisticType, Drawing> by lazy { fullEnumMap(DashboardStatisticType.entries.toTypedArray()) { snake(it.name) } }
    val characteristicIconsTabado = Images<DashboardStatisticType>("characteristic_icons_tabado")
    val clearTabbarItemAdd: Drawing by lazy { img("cleartabbar_item_add") }
    val confettisBackground: Drawing by lazy { img("confettis_background") }
    val confidence = Images<Confidence> { snake(it.name) }
    val configuration: Drawing by lazy { img("configuration") }
    /**
     * The key is not an enum, so the drawable name follows whatever FullId's toString returns,
     * snake-cased.
     */
    val cpActivityImage = Images<CPActivity.FullId>("cp_activity_image")
    val cpAnchored: Drawing by lazy { img("cps3imagesanchored") }
    /**
     * No separator and no snake case: key 3 resolves to cps4imageseffort3.
     */
    val cpEffortNumbers = Images<Int> { "cps4imageseffort$it" }
    val cpEnergyNumbers = Images<Int> { "cps4imagesenergy$it" }
    val cpEnergyVsEffort = Images<ComparisonResult>("cp_energy_vs_effort")
    val cpFlexible: Drawing by lazy { img("cps3imagesflexible") }
    val cpGoalsClear: Drawing by lazy { img("cps8imagesgoalsclear") }
    val cpGoalsDarkBlue: Drawing by lazy { img("cp_goals_dark_blue") }
    val cpPleasure: Drawing by lazy { img("cps3imagespleasure") }
    val cpPleasureReliefPlaceholder: Drawing by lazy { img("cps3imagesrelievepleasure") }
    val cpProgressClear: Drawing by lazy { img("cps8imagesprogressclear") }
    val cpProgressDarkBlue: Drawing by lazy { img("cps8imagesprogressdarkblue") }
    val cpRelief: Drawing by lazy { img("cps3imagesrelieve") }
    val cpS0Numbers = Images<Int> { "cpintroimagesnumber$it" }
    val cpS1A2Feedback: Drawing by lazy { img("cp_s1_a2_feedback") }
    val cpS1Numbers = Images<Int> { "cps1imagesnumber$it" }
    val cpS3Numbers = Images<Int> { "cps3imagesnumber$it" }
    val cpS4A2Header: Drawing by lazy { img("cp_s4_a2_header") }
    /**
     * A null estimation resolves to cp_s5_a1_feedback_image_none.
     */
    val cpS5A1FeedbackImage = Images<Estimation?>("cp_s5_a1_feedback_image")
    /** The list images of the pages of activity s5a1, from page 1: each item's image by its index, else the placeholder. */
    val cpS5A1PhysicalDependencyImages: List<ThemeImages.CPListImages<Int?>> by lazy {
        // One placeholder Drawing is shared by every page's list.
        val placeholder = img("cp_s5_a1_physical_dependency_placeholder")
        // Pages count from 1 until a page has no first image. Within a page, drawables numbered
        // from 1 get indexes from 0, so cp_s5_a1_physical_dependency_2_1 is index 0 of the second
        // list.
        generateSequence(1) { it + 1 }.map { page -> numbered("cp_s5_a1_physical_dependency_$page") }.takeWhile { it.isNotEmpty() }
            .map { images -> ThemeImages.CPListImages<Int?>(placeholder, images.withIndex().associate { (i, image) -> i to image }) }.toList()
    }
    val cpS5A2StrategyImages = Images<Int>("cp_s5_a2_strategy_images")
    val cpS6Numbers = Images<Int> { "cps6imagesnumber$it" }
    /**
     * Names follow the ordinal plus one, so the first Estimation entry resolves to
     * cps7imagesfeedback7_1. Reordering the entries changes which image each one gets.
     */
    val cpS7A1FeedbackImages = Images<Estimation> { "cps7imagesfeedback7_${it.ordinal + 1}" }
    val cpS8Numbers = Images<Int> { "cps8imagesnumber$it" }
    /**
     * s0 has its own icon name; every other step uses the cp_step_icon_ prefix.
     */
    val cpStepIcon = Images<CPStep.Id> { if (it == CPStep.Id.s0) "cpintroiconcompass" else keyName("cp_step_icon", it) }
    val cpStepIntroImage = Images<CPStep.Id>("cp_step_intro_image")
    /**
     * getValue throws for any CPMotivationState entry beyond the three mapped here.
     */
    val cps0MotivationBadges: FullEnumMap<CPMotivationState, Drawing> by lazy { fullEnumMap(CPMotivationState.entries.toTypedArray()) { mapOf(CPMotivationState.priority to "cpintroimagespriority", CPMotivationState.confidence to "cpintroimagestrust", CPMotivationState.preparedness to "cpintroimagespreperation").getValue(it) } }
    val cps1A0Header: Drawing by lazy { img("cps1_a0_header") }
    val cps7A1SubFeedbackImages = Images<CPBeliefs>("cps7_a1_sub_feedback_images")
    val cps7A2FeedbackImages = Images<CPIdentity?>("cps7_a2_feedback_images")
    /**
     * Gives null for a page with no drawable, so callers must handle pages without a sub-feedback
     * image.
     */
    val cps8A2SubFeedbackImages = OptionalImages<CPPage.Id>("cps8_a2_sub_feedback_images")
    val cps8MotivationBadges: FullEnumMap<CPMotivationState, Drawing> by lazy { fullEnumMap(CPMotivationState.entries.toTypedArray(), "cps8_motivation_badges") }
    val craving: Drawing by lazy { img("craving") }
    val buttonAppleWhite: Drawing by lazy { img("button_apple_white") }
    val buttonFacebook: Drawing by lazy { img("button_facebook") }
    val buttonGoogle: Drawing by lazy { img("button_google") }
    val buttonMail: Drawing by lazy { img("button_mail") }
    val create: Drawing by lazy { img("create") }
    val cross: Drawing by lazy { img("cross") }
    val dailyAffirmationAskNotifHeader: Drawing by lazy { img("daily_affirmation_ask_notif_header") }
    val dailyAffirmationIcon: Drawing by lazy { img("daily_affirmation_icon") }
    val dailyAffirmationPresentationHeader: Drawing by lazy { img("daily_affirmation_presentation_header") }
    val dailyCheckinOnboardingFirstPageImage: Drawing by lazy { img("daily_checkin_onboarding_first_page_image") }
    val darkBlueTabbarBackground: Drawing by lazy { img("dark_blue_tabbar_background") }
    val darkBlueTabbarItemAdd: Drawing by lazy { img("dark_blue_tabbar_item_add") }
    val deleteUserAttention: Drawing by lazy { img("attentiondelete") }
    val deleteUserBlocked: Drawing by lazy { img("delete_user_blocked") }
    val deleteUserCelebration: Drawing by lazy { img("delete_user_celebration") }
    val deleteUserDevice: Drawing by lazy { img("delete_user_device") }
    val deleteUserEnvironment: Drawing by lazy { img("delete_user_environment") }
    val deleteUserInviteAFriend: Drawing by lazy { img("delete_user_invite_afriend") }
    val deleteUserNegative: Drawing by lazy { img("delete_user_negative") }
    val deleteUserSearch: Drawing by lazy { img("delete_user_search") }
    val deleteUserTalk: Drawing by lazy { img("delete_user_talk") }
    val disclosure: Drawing by lazy { img("disclosure") }
    val disclosureReverse: Drawing by lazy { img("disclosure_reverse") }
    val doctorAdvice: Drawing by lazy { img("doctor_advice") }
    val doctorReminder: Drawing by lazy { img("doctor_reminder") }
    val doctorShareAvatar: Drawing by lazy { img("doctor_share_avatar") }
    val earthsimple: Drawing by lazy { img("earthsimple") }
    val email: Drawing by lazy { img("email") }
    val emotion = Images<EmotionCategory> { snake(it.name) }
    val emotionEmptyStateThick: Drawing by lazy { img("emotion_empty_state_thick") }
    val emotionOBPage = Images<EmotionCategory>("emotion_obpage")
    val emotionSelected = Images<EmotionCategory> { snake(it.name) + "_selected" }
    val emotionThick = Images<EmotionCategory> { snake(it.name) + "_thick" }
    val energy: Drawing by lazy { img("energy") }
    val evening: Drawing by lazy { img("evening") }
    val feeling = Images<Feeling> { snake(it.name) }
    val finishVape: Drawing by lazy { img("finish_vape") }
    /**
     * Only the three mapped genders have names; null or any other gender looks up an empty name.
     */
    val gender = OptionalImages<Gender?> { mapOf(Gender.woman to "cps2imageswomen", Gender.man to "cps2imagesmen", Gender.nonBinary to "cps2imagesnonbinaire")[it].orEmpty() }
    val genderPlaceholder: Drawing by lazy { img("cps2imagesneutral") }
    val goalBadges = Images<GoalCategory> { snake(it.name) + "_badge" }
    val greenGratitude: Drawing by lazy { img("green_gratitude") }
    val greenRoundCheckboxNo: Drawing by lazy { img("green_round_checkbox_no") }
    val greenRoundCheckboxYes: Drawing by lazy { img("green_round_checkbox_yes") }
    val gsmcLogoDarkText: Drawing by lazy { img("gsmc_logo_dark_text") }
    val gsmcLogoNoText: Drawing by lazy { img("gsmc_logo_no_text") }
    val gsmcLogoWhiteText: Drawing by lazy { img("gsmc_logo_white_text") }
    val iconBook: Drawing by lazy { img("iconbook") }
    val iconBookmarker: Drawing by lazy { img("icon_bookmarker") }
    val iconClock: Drawing by lazy { img("clock") }
    val iconClockArrow: Drawing by lazy { img("icon_clock_arrow") }
    val iconFlag: Drawing by lazy { img("iconflag") }
    val iconHand: Drawing by lazy { img("iconhand") }
    val iconHourglass: Drawing by lazy { img("icon_hourglass") }
    val iconLoop: Drawing by lazy { img("circlearrow") }
    val iconPlus: Drawing by lazy { img("icon_plus") }
    val iconRight: Drawing by lazy { img("cps8iconright") }
    val iconWrong: Drawing by lazy { img("cps8iconwrong") }
    val infoIcon: Drawing by lazy { img("info_icon") }
    val insightsObChart: Drawing by lazy { img("insights_ob_chart") }
    val levelUp: Drawing by lazy { img("level_up") }
    val lifeChangeReasonBadges = Images<ReasonToChange>("life_change_reason_badges")
    val lifeChangeReasonBlueHeaders = Images<ReasonToChange>("life_change_reason_blue_headers")
    val lifeChangeReasonGreenHeaders = Images<ReasonToChange>("life_change_reason_green_headers")
    val lifeChangeReasonsPlaceholder: Drawing by lazy { img("life_change_reasons_placeholder") }
    val loadingBackground: Drawing by lazy { img("loading_background") }
    val lockedIcon: Drawing by lazy { img("locked_icon") }
    val logo: Drawing by lazy { img("logo") }
    val logoTabado: Drawing by lazy { img("logo_tabado") }
    val loremIpsumGoal: Drawing by lazy { img("lorem_ipsum_goal") }
    val memory: Drawing by lazy { img("memory") }
    val memoryIcon: Drawing by lazy { img("memory_icon") }
    val modifiedIcon: Drawing by lazy { img("modified_icon") }
    val modifiedIconDark: Drawing by lazy { img("modified_icon_dark") }
    val morning: Drawing by lazy { img("morning") }
    val motivation: Drawing by lazy { img("motivation") }
    val mstPaywall: Drawing by lazy { img("mst_paywall") }
    val nicotine: Drawing by lazy { img("nicotine") }
    val nicotineReset: Drawing by lazy { img("nicotine_reset") }
    val nyPaywall: Drawing by lazy { img("ny_paywall") }
    /**
     * The prefix is just cp, so each phase id resolves to cp_ plus its snake-cased toString.
     */
    val obCongrats = Images<CPPhase.Id>("cp")
    val obWorldMap: Drawing by lazy { img("ob_world_map") }
    val packCostHistoryCost: Drawing by lazy { img("pack_cost_history_cost") }
    val packCostHistoryDate: Drawing by lazy { img("pack_cost_history_date") }
    val pierreFabreClearTheme: Drawing by lazy { img("pierrefabrecleartheme") }
    val pierreFabreDarkTheme: Drawing by lazy { img("pierrefabredarktheme") }
    val premiumCrown: Drawing by lazy { img("premiumcrown") }
    val ratingBar: Drawing by lazy { img("rating_bar") }
    val ratingStarFull: Drawing by lazy { img("rating_star_full") }
    val ratingStarHollow: Drawing by lazy { img("rating_star_hollow") }
    val resisted: Drawing by lazy { img("resisted") }
    val roadmoutain: Drawing by lazy { img("roadmoutain") }
    val roundCheckboxArrow: Drawing by lazy { img("round_checkbox_arrow") }
    val roundCheckboxEmpty: Drawing by lazy { img("circlecheckempty") }
    val settings: Drawing by lazy { img("settings") }
    val shareDataIcon: Drawing by lazy { img("share_data_icon") }
    val shareIcon: Drawing by lazy { img("share_icon") }
    val smoked: Drawing by lazy { img("smoked") }
    val starsuccess: Drawing by lazy { img("starsuccess") }
    val startVape: Drawing by lazy { img("start_vape") }
    val streak: Drawing by lazy { img("streak") }
    val subsituteIcon = Images<SubstituteType>("subsitute_icon")
    val substitutePresentation = Images<SubstituteTypeClass>("substitute_presentation")
    val supportCheering: Drawing by lazy { img("support_cheering") }
    val tabadoLoadingBackground: Drawing by lazy { img("tabado_loading_background") }
    val tabbarItemDiary: Drawing by lazy { img("tabbar_item_diary") }
    val tabbarItemProfile: Drawing by lazy { img("tabbar_item_profile") }
    val tabbarItemStats: Drawing by lazy { img("tabbar_item_stats") }
    val testimonialQuote: Drawing by lazy { img("testimonial_quote") }
    val timeSaved: Drawing by lazy { img("time_saved") }
    val trophiesGoal: Drawing by lazy { img("trophies_goal") }
    /**
     * Built for every goal category on first read, from the snake-cased name plus _goal.
     * goalBadges uses _badge on the same names.
     */
    val untintedGoalIcons: FullEnumMap<GoalCategory, Drawing> by lazy { fullEnumMap(GoalCategory.entries.toTypedArray()) { snake(it.name) + "_goal" } }
    val untintedTrophiesTab: Drawing by lazy { img("untinted_trophies_tab") }
    val videoCamOff: Drawing by lazy { img("video_cam_off") }
    val water: Drawing by lazy { img("water") }
    /**
     * Each list is read once, and it is empty when there is no _1 drawable.
     */
    val whatsNewExploreClear: List<Drawing> by lazy { numbered("whats_new_explore_clear") }
    val whatsNewExploreDarkBlue: List<Drawing> by lazy { numbered("whats_new_explore_dark_blue") }
    val whatsNewGamificationV2Clear: List<Drawing> by lazy { numbered("whats_new_gamification_v2_clear") }
    val whatsNewGamificationV2DarkBlue: List<Drawing> by lazy { numbered("whats_new_gamification_v2_dark_blue") }
    val whatsNewPersonalGoalsClear: List<Drawing> by lazy { numbered("whats_new_personal_goals_clear") }
    val whatsNewPersonalGoalsDarkBlue: List<Drawing> by lazy { numbered("whats_new_personal_goals_dark_blue") }
    val winbackCastle: Drawing by lazy { img("winback_castle") }
    val xp: Drawing by lazy { img("xp") }
}

/**
 * Wraps the load in a LazyDrawing block. A missing or invalid id, or a null result that !! turns
 * into an exception, is caught, reported through assertionFailed and replaced by Drawing.EMPTY.
 */
fun Resources.fixedSizeImg(id: Int): Drawing = LazyDrawing {
    val drawable = try {
        ResourcesCompat.getDrawable(this, id, null)!!
    } catch (e: Exception) {
        assertionFailed(e, "Failed to load resource $id")
        return@LazyDrawing Drawing.EMPTY
    }
    // mutate gives this drawable its own state, so changes made through it do not carry over to
    // other drawables loaded from the same resource.
    drawable.mutate()

    // The full resource name, with package and type included, becomes the name passed to
    // toDrawing.
    val resource = getResourceName(id)
    drawable.toDrawing(resource)
}
