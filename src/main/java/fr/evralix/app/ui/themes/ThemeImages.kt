/*
 * Maps the app's domain values and screens onto drawings held by a KwitImageResources, and tints
 * icons with the theme's colors where needed. Most members are getters that read the resources
 * again on every access. dailyAffirmationIcon, the statistic and goal icon maps, the s5a1 list
 * images, the activity bullet lists and cpS1A2Feedback are built once during construction.
 * tabbarBackground, premiumIcon and timeSaved are built lazily on first use. Open members let
 * subclasses supply other variants. Lookups by enum or id go through typed get overloads and
 * helper functions, several of which return a placeholder for a null or missing key.
 */
package fr.evralix.app.ui.themes

import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.app.ui.CPEvaluationImages
import fr.evralix.app.ui.KwitImageResources
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.drawing.FillDrawing
import fr.evralix.applib.drawing.withSize
import fr.evralix.model.BreathingExercise
import fr.evralix.model.Confidence
import fr.evralix.model.CopingStrategy
import fr.evralix.model.DashboardStatisticType
import fr.evralix.model.EmotionCategory
import fr.evralix.model.Feeling
import fr.evralix.model.PersonalGoalIcon
import fr.evralix.model.SubstituteType
import fr.evralix.model.SubstituteTypeClass
import fr.evralix.model.WhatsNewTopic
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPBeliefs
import fr.evralix.model.cp.CPIdentity
import fr.evralix.model.cp.CPMotivationState
import fr.evralix.model.cp.CPPage
import fr.evralix.model.cp.CPPhase
import fr.evralix.model.cp.CPStep
import fr.evralix.model.cp.CessationMotivationType
import fr.evralix.model.dailyaffirmation.DailyAffirmation
import fr.evralix.model.goals.Goal
import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.ComparisonResult
import fr.evralix.stdlib.Estimation
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.structures.FullEnumMap

/**
 * Holds the resource set that every image is read from and the ThemeColors used for tints. colors
 * is a public JvmField, so Java callers read it directly without a getter. Stored properties below
 * are initialized in declaration order during construction, and both constructor values are
 * already available to them.
 */
open class ThemeImages(private val resources: KwitImageResources, @JvmField val colors: ThemeColors) {

    // Tabbar items
    open val tabbarBackground: Drawing by lazy { Drawing.fill(Color.white) }
    val tabbarItemDiary get() = resources.tabbarItemDiary
    val tabbarItemStats get() = resources.tabbarItemStats
    val tabbarItemProfile get() = resources.tabbarItemProfile
    /**
     * Open, with the clear variant as the default, unlike the other tab bar items, which cannot be
     * overridden.
     */
    open val tabbarItemAddNew: Drawing get() = resources.clearTabbarItemAdd


    // Background
    open val background: Drawing get() = clearBackground

    // Loading background
    open val loadingBackground: Drawing get() = resources.loadingBackground

    // Dashboard blurred stats
    open val dashboardBlurTime: Drawing get() = resources.blurTimeClear
    open val dashboardBlurLife: Drawing get() = resources.blurLifeClear

    open val avatar: Drawing get () = resources.avatar

    /**
     * Protected, and read only through imagesFor, so an override here changes what imagesFor
     * returns for the matching topic.
     */
    protected open val whatsNewGamification: List<Drawing> get() = resources.whatsNewGamificationV2Clear
    protected open val whatsNewExplore: List<Drawing> get() = resources.whatsNewExploreClear
    protected open val whatsNewPersonalGoals: List<Drawing> get() = resources.whatsNewPersonalGoalsClear

    open val cpGoalCards: Drawing get() = resources.cpGoalsClear
    open val cpProgress: Drawing get() = resources.cpProgressClear


    open val bpcoSRFLogo: Drawing get() = resources.azSRFLogoBlue

    /**
     * Nullable, unlike its neighbours, so callers must handle the case where the resource set has
     * no such drawing.
     */
    val medipro: Drawing? get() = resources.medipro
    val settings: Drawing get() = resources.settings
    val email: Drawing get() = resources.email
    val infoIcon: Drawing get() = resources.infoIcon
    val disclosure: Drawing get() = resources.disclosure
    val disclosureReverse: Drawing get() = resources.disclosureReverse
    val memoryIcon: Drawing get() = resources.memoryIcon
    val confettisBackground: Drawing get() = resources.confettisBackground



    val logo: Drawing get() = resources.logo
    val lockedIcon: Drawing get() = resources.lockedIcon
    val memory: Drawing get() = resources.memory
    open val untintedPremiumCrown: Drawing get() = resources.premiumCrown
    // The sign-in buttons' icons
    val whiteApple: Drawing get() = resources.buttonAppleWhite
    val google: Drawing get() = resources.buttonGoogle
    val facebook: Drawing get() = resources.buttonFacebook
    val envelope: Drawing get() = resources.buttonMail
    /**
     * Tints on every access with the fixed dark palette color rather than a theme color.
     */
    open val shareIcon: Drawing get() = resources.shareIcon.tinted(KwitPalette.dark)
    open val modifiedIcon: Drawing get() = resources.modifiedIcon

    val cross: Drawing get() = resources.cross
    val bulletPresentation: Drawing get() = resources.bulletPresentation
    val bulletHollow: Drawing get() = resources.bulletHollow
    val ratingBar: Drawing get() = resources.ratingBar
    val testimonialQuote: Drawing get() = resources.testimonialQuote
    val blackFridayBackground: Drawing get() = resources.blackFridayBackground
    val bubble: Drawing get() = resources.bubble
    val ratingStarFull: Drawing get() = resources.ratingStarFull
    val ratingStarHollow: Drawing get() = resources.ratingStarHollow

    val greenRoundCheckboxYes: Drawing get() = resources.greenRoundCheckboxYes
    val greenRoundCheckboxNo: Drawing get() = resources.greenRoundCheckboxNo
    val roundCheckboxArrow: Drawing get() = resources.roundCheckboxArrow
    val roundCheckboxEmpty: Drawing get() = resources.roundCheckboxEmpty

    val startVape: Drawing get() = resources.startVape
    val finishVape: Drawing get() = resources.finishVape
    val water: Drawing get() = resources.water

    val configuration: Drawing get() = resources.configuration
    val craving: Drawing get() = resources.craving
    val resisted: Drawing get() = resources.resisted
    val smoked: Drawing get() = resources.smoked
    val energy: Drawing get() = resources.energy

    val nicotine: Drawing get() = resources.nicotine

    val streak: Drawing get() = resources.streak
    val motivation: Drawing get() = resources.motivation
    val create: Drawing get() = resources.create
    val breathingExercise: Drawing get() = resources.breathingExercise
    val nicotineReset: Drawing get() = resources.nicotineReset

    val bossMugshot: Drawing get() = resources.bossMugshot

    val buttonPause: Drawing get() = resources.buttonPause
    val buttonPlay: Drawing get() = resources.buttonPlay
    val buttonStop: Drawing get() = resources.buttonStop
    val buttonReset: Drawing get() = resources.buttonReset


    val breathingDurationIcon: Drawing get() = resources.breathingDurationIcon
    val breathingRoundsIcon: Drawing get() = resources.breathingRoundsIcon


    val breathingBulletBreatheIn: Drawing get() = resources.breathingBulletBreatheIn
    val breathingBulletBreatheHold: Drawing get() = resources.breathingBulletBreatheHold
    val breathingBulletBreatheOut: Drawing get() = resources.breathingBulletBreatheOut


    val insightsObChart: Drawing get() = resources.insightsObChart

    val morning: Drawing get() = resources.morning
    val evening: Drawing get() = resources.evening

    /**
     * Scales the icon to 16 dp converted to pixels. For example, with pixelsPerDP of 3 the drawing
     * is sized to 48 pixels.
     */
    val xp: Drawing get() = resources.xp.withSize(16 * PX.pixelsPerDP)
    val levelUp: Drawing get() = resources.levelUp.withSize(16 * PX.pixelsPerDP)


    open val loremIpsumGoal: Drawing get() = resources.loremIpsumGoal
    val cpS1A0Header: Drawing get() = resources.cps1A0Header
    val cpS4A2Header: Drawing get() = resources.cpS4A2Header

    val deleteUserAttention: Drawing get() = resources.deleteUserAttention
    val deleteUserSearch: Drawing get() = resources.deleteUserSearch
    val deleteUserNegative: Drawing get() = resources.deleteUserNegative
    val deleteUserBlocked: Drawing get() = resources.deleteUserBlocked
    val deleteUserCelebration: Drawing get() = resources.deleteUserCelebration
    val deleteUserDevice: Drawing get() = resources.deleteUserDevice
    val deleteUserEnvironment: Drawing get() = resources.deleteUserEnvironment
    val deleteUserInviteAFriend: Drawing get() = resources.deleteUserInviteAFriend
    val deleteUserTalk: Drawing get() = resources.deleteUserTalk

    val doctorAdvice: Drawing get() = resources.doctorAdvice
    val supportCheering: Drawing get() = resources.supportCheering
    val greenGratitude: Drawing get() = resources.greenGratitude

    val breadCelebration: Drawing get() = resources.breadCelebration
    val doctorReminderAvatar: Drawing get() = resources.doctorReminder

    val dailyAffirmationPresentationHeader: Drawing get() = resources.dailyAffirmationPresentationHeader
    /**
     * Computed once during construction with the fixed azure palette color. It does not depend on
     * colors, so a theme cannot change it.
     */
    @JvmField
    val dailyAffirmationIcon: Drawing = resources.dailyAffirmationIcon.tinted(KwitPalette.azure.color)
    val dailyAffirmationAskNotifHeader: Drawing get() = resources.dailyAffirmationAskNotifHeader
    val dailyCheckinOnboardingFirstPageImage: Drawing get() = resources.dailyCheckinOnboardingFirstPageImage
    val iconPlusUnthemed get() = resources.iconPlus
    /**
     * Lazy, so the open untintedPremiumCrown is read after construction, when a subclass override
     * is ready. The tinted result is then cached for later reads.
     */
    val premiumIcon: Drawing by
    lazy { untintedPremiumCrown.tinted(colors.premiumCrownTint) }
    /**
     * Open and lazy. The tinted drawing is built from colors on first read and then reused.
     */
    open val timeSaved: Drawing by
    lazy { resources.timeSaved.tinted(colors.timeSaved.color) }

    open val gmscLogoWithText: Drawing get() = resources.gsmcLogoDarkText
    val gsmcLogoNoText: Drawing get() = resources.gsmcLogoNoText

    val azClipboard: Drawing get() = resources.azClipboard
    val azScreen: Drawing get() = resources.azScreen


    val mstPaywall: Drawing get() = resources.mstPaywall
    val nyPaywall: Drawing get() = resources.nyPaywall

    val winbackCastle: Drawing get() = resources.winbackCastle


    val obWorldMap: Drawing get() = resources.obWorldMap
    val earthsimple: Drawing get() = resources.earthsimple
    val starsuccess: Drawing get() = resources.starsuccess
    val roadmoutain: Drawing get() = resources.roadmoutain
    val trophiesTab: Drawing get() = resources.untintedTrophiesTab
    /**
     * The vape, gum and lozenge strategies reuse the substitute icons through get(SubstituteType).
     * The other strategies read single drawings, and actConsciously is reachable only through this
     * function.
     */
    fun get(strategy: CopingStrategy): Drawing = when (strategy) {
        CopingStrategy.vape -> get(SubstituteType.liquid)
        CopingStrategy.resist -> resisted
        CopingStrategy.drinkWater -> water
        CopingStrategy.gum -> get(SubstituteType.gum)
        CopingStrategy.smoke -> resources.smoked
        CopingStrategy.motivation -> resources.motivation
        CopingStrategy.breathingExercise -> resources.breathingExercise
        CopingStrategy.actConsciously -> resources.actConsciously
        CopingStrategy.lozenge -> get(SubstituteType.lozenge)
    }

    open val pierreFabreLogo: Drawing get() = resources.pierreFabreClearTheme

    val shareDataIcon: Drawing get() = resources.shareDataIcon
    val doctorShareAvatar: Drawing get() = resources.doctorShareAvatar

    val packCostHistoryCost: Drawing get() = resources.packCostHistoryCost
    val packCostHistoryDate: Drawing get() = resources.packCostHistoryDate
    val videoCamOff: Drawing get() = resources.videoCamOff

    /**
     * Returns the icon that was tinted once during construction, so no tint is computed on each
     * call.
     */
    open operator fun get(carac: DashboardStatisticType): Drawing = caracs[carac]
    /**
     * Builds an array parallel to the resource map's keys, so index i pairs key i with its tinted
     * drawing. The time statistic is always tinted with the palette yellow; every other type uses
     * the theme color for that type.
     */
    private val caracs: FullEnumMap<DashboardStatisticType, Drawing> = resources.characteristicIcons.let { icons ->
        FullEnumMap(icons.keysArray, Array(icons.valuesArray.size) { i ->
            val type = icons.keysArray[i]
            icons.valuesArray[i].tinted((if (type == DashboardStatisticType.time) KwitPalette.yellow else colors[type]).color)
        })
    }

    /**
     * Tints with the theme's trophy color on every access instead of caching the result.
     */
    val trophiesGoal: Drawing get() = resources.trophiesGoal.tinted(colors.trophy.color)
    /**
     * Returns the untinted badge for the category, not the tinted icon that get(category) returns.
     */
    fun badgeFor(category: GoalCategory) = resources.goalBadges[category]

    open operator fun get(category: GoalCategory): Drawing = goalIcons[category]
    /**
     * Built the same way as the statistic map: the value at index i is the untinted icon for key
     * i, tinted with the theme color of that category.
     */
    private val goalIcons: FullEnumMap<GoalCategory, Drawing> = resources.untintedGoalIcons.let { icons ->
        FullEnumMap(icons.keysArray, Array(icons.valuesArray.size) { i ->
            icons.valuesArray[i].tinted(colors[icons.keysArray[i]].color)
        })
    }
    /**
     * Delegates through the category, so goals of the same category share one icon.
     */
    operator fun get(goal: Goal<*>) = get(goal.category)
    operator fun get(feeling: Feeling) = resources.feeling[feeling]
    operator fun get(type: SubstituteType) = resources.subsituteIcon[type]
    /**
     * Each substitute class maps onto one substitute type. The vape class uses the liquid icon, so
     * its icon matches the vape coping strategy.
     */
    operator fun get(type: SubstituteTypeClass): Drawing = when (type) {
        SubstituteTypeClass.vapeTC -> get(SubstituteType.liquid)
        SubstituteTypeClass.patchTC -> get(SubstituteType.patch)
        SubstituteTypeClass.gumTC -> get(SubstituteType.gum)
        SubstituteTypeClass.lozengeTC -> get(SubstituteType.lozenge)
    }

    operator fun get(cat: EmotionCategory) = resources.emotion[cat]
    fun getSelected(cat: EmotionCategory) = resources.emotionSelected[cat]
    /**
     * A null category selects the empty-state drawing instead of a map lookup.
     */
    fun getThick(cat: EmotionCategory?) = when {
        cat != null -> resources.emotionThick[cat]
        else -> resources.emotionEmptyStateThick
    }

    fun getEmotionOBImage(cat: EmotionCategory) = resources.emotionOBPage[cat]

    /**
     * Looks up the untinted emotion icon through get(cat) and tints it with the theme color for
     * the same category, so the shape and color always come from one key.
     */
    fun tintedImageFor(cat: EmotionCategory) = this[cat].tinted(colors.get(cat).color)
    operator fun get(confidence: Confidence) = resources.confidence[confidence]

    fun breathingCardBackground(exercise: BreathingExercise) = resources.breathingCardBackgrounds[exercise]
    fun breathingInfoHero(exercise: BreathingExercise) = resources.breathingInfoHeroImages[exercise]

    fun nrtPresentationImageFor(typeClass: SubstituteTypeClass) = resources.substitutePresentation[typeClass]
    /**
     * Tints to the given color, or the light palette color by default. The size always comes from
     * ClearTheme's constant, whichever theme instance calls it.
     */
    fun cardRightIcon(base: Drawing, tint: Color = KwitPalette.light) =
        base.tinted(tint).withSize(ClearTheme.cardRightIconSize)

    fun obCongrats(id: CPPhase.Id) = resources.obCongrats[id]

    fun presentationImageFor(id: CPActivity.FullId) = resources.cpActivityImage[id]
    /**
     * Tints the step icon with the theme color for that step on each call.
     */
    fun iconFor(step: CPStep.Id) = resources.cpStepIcon[step].tinted(colors[step].color)
    fun introImageFor(step: CPStep.Id) = resources.cpStepIntroImage[step]
    fun iconRightWrong(isRight: Boolean) = if (isRight) resources.iconRight else resources.iconWrong

    /**
     * A null reason returns the shared placeholder, the same drawing that the green variant uses
     * for null.
     */
    fun lifeChangeReasonBlueIcon(reason: ReasonToChange?) =
        if (reason == null)
            resources.lifeChangeReasonsPlaceholder
        else
            resources.lifeChangeReasonBlueHeaders[reason]

    fun lifeChangeReasonGreenIcon(reason: ReasonToChange?) =
        if (reason == null)
            resources.lifeChangeReasonsPlaceholder
        else
            resources.lifeChangeReasonGreenHeaders[reason]

    fun lifeChangeReasonBadge(reason: ReasonToChange) =
        resources.lifeChangeReasonBadges[reason]

    /**
     * Indexes the resource collection directly by value. No range check is done here, so the valid
     * values depend on how many images the resources hold.
     */
    fun cpS0Number(value: Int) =
        resources.cpS0Numbers[value]

    fun cpS1Number(value: Int) =
        resources.cpS1Numbers[value]

    fun cpS3Number(value: Int) =
        resources.cpS3Numbers[value]

    fun cpS6Number(value: Int) =
        resources.cpS6Numbers[value]

    fun cpS8Number(value: Int) =
        resources.cpS8Numbers[value]

    fun cpEnergyNumber(value: Int) =
        resources.cpEnergyNumbers[value]

    fun cpEffortNumber(value: Int) =
        resources.cpEffortNumbers[value]

    /**
     * The estimation may be null, and it is passed through to the lookup unchanged as the key.
     */
    fun cps5FeedbackImage(estimation: Estimation?) =
        resources.cpS5A1FeedbackImage[estimation]

    /**
     * A null motivation type selects the image for equal motivation instead of a per-type lookup.
     */
    fun cessationMotivationProfile(motivationType: CessationMotivationType?) =
        when (motivationType) {
            null -> resources.cessationMotivationProfileEqual
            else -> resources.cessationMotivationTypeImage[motivationType]
        }

    fun cpEvaluationImages(step: CPStep.Id): CPEvaluationImages =
        resources.cpEvaluation[step]

    /**
     * Returns the placeholder both when gender is null and when the lookup finds no drawing for
     * it.
     */
    fun cpGender(gender: Gender?): Drawing =
        resources.gender[gender] ?: resources.genderPlaceholder

    // Keyed by the pages of activity s5a1, numbered from 1
    private val cpListImages: Map<CPPage.FullId, CPListImages<*>> = resources.cpS5A1PhysicalDependencyImages
        .mapIndexed { i, images -> (CPActivity.FullId.s5a1 / (i + 1)) to images }
        .toMap()

    /**
     * Returns null when the model's page is not one of the s5a1 pages in cpListImages. Otherwise
     * it returns that page's image for the value. The unchecked cast assumes the images stored for
     * a page use the same value type as that page's model.
     */
    fun <T> cpListImage(model: CPPage.Model<T>, value: T?) =
        cpListImages[model.id]?.let {
            @Suppress("UNCHECKED_CAST")
            (it as CPListImages<T>)[value]
        }

    /**
     * Pairs a per-value image map with a fallback drawing.
     */
    class CPListImages<T>(private val placeholder: Drawing, private val imagesMap: Map<T, Drawing>) {
        /**
         * A null index, or a value with no entry in the map, returns the placeholder.
         */
        operator fun get(index: T?) =
            imagesMap[index] ?: placeholder
    }

    operator fun get(aff: DailyAffirmation) =
        resources.dailyAffirmationImage(aff)

    /**
     * Uses three states: null returns the placeholder, true returns the pleasure image and false
     * returns the relief image.
     */
    fun cpPleasureRelief(pleasure: Boolean?) =
        when (pleasure) {
            null -> resources.cpPleasureReliefPlaceholder
            true -> resources.cpPleasure
            false -> resources.cpRelief
        }

    fun cpEnergyVsEffort(comparisonResult: ComparisonResult) =
        resources.cpEnergyVsEffort[comparisonResult]

    val cpAnchored: Drawing get() = resources.cpAnchored
    val cpFlexible: Drawing get() = resources.cpFlexible

    /**
     * Indexes by the page's ordinal, so the enum constant with ordinal 0 takes element 0. The
     * order of the resource list must match the order of the enum.
     */
    fun cps5A2StrategyImages(pageId: CPPage.Id) =
        resources.cpS5A2StrategyImages[pageId.ordinal]
    fun cps7A1FeedbackImage(estimation: Estimation) =
        resources.cpS7A1FeedbackImages[estimation]
    fun cps7A1SubFeedbackImage(belief: CPBeliefs) =
        resources.cps7A1SubFeedbackImages[belief]
    fun cps7A2FeedbackImage(identity: CPIdentity?) =
        resources.cps7A2FeedbackImages[identity]
    // Reports a missing image and falls back to the first page's one
    fun cps8A2SubFeedbackImage(page: CPPage.Id): Drawing {
        val image = resources.cps8A2SubFeedbackImages[page]
        if (image == null) assertionFailed(NullPointerException("Expected non-null value"))
        return image ?: cps8A2SubFeedbackImage(CPPage.Id.p1)
    }
    /**
     * Both getters return the resource maps themselves, without tinting.
     */
    val cps0FeedbackHeaders: FullEnumMap<CPMotivationState, Drawing> get() = resources.cps0MotivationBadges
    val cps8FeedbackHeaders: FullEnumMap<CPMotivationState, Drawing> get() = resources.cps8MotivationBadges

    /**
     * Only three topics have images; the other topics return null. The when has no else branch, so
     * a new topic has to be listed here before the code compiles.
     */
    fun imagesFor(whatsNew: WhatsNewTopic): List<Drawing>? = when (whatsNew) {
        WhatsNewTopic.gamification_v2 -> whatsNewGamification
        WhatsNewTopic.explore -> whatsNewExplore
        WhatsNewTopic.personalGoals -> whatsNewPersonalGoals
        WhatsNewTopic.nrt_v1,
        WhatsNewTopic.breathingExercises_v1,
        WhatsNewTopic.dailyCheckin_v1,
        WhatsNewTopic.communityLayer -> null
    }

    fun get(icon: PersonalGoalIcon) = resources.personalGoals[icon]
    /**
     * Built eagerly by walking FullId.values by index, so each slot of the array lines up with the
     * id at the same position. Every id needs a branch, since the when has no else.
     */
    @JvmField
    val cpActivityPresentationItemBullets: FullEnumMap<CPActivity.FullId, List<Drawing>> = FullEnumMap(
        CPActivity.FullId.values,
        Array<List<Drawing>>(CPActivity.FullId.values.size) {
            when (CPActivity.FullId.values[it]) {
                CPActivity.FullId.s0a1 -> listOf(resources.iconClock, resources.iconFlag, resources.iconHand)
                CPActivity.FullId.s0a2 -> listOf(resources.iconFlag, resources.iconClock, resources.iconHand)
                CPActivity.FullId.s0a3 -> listOf(resources.iconFlag, resources.iconClock, resources.iconHand)
                CPActivity.FullId.s0a4 -> listOf(resources.iconBook, resources.iconFlag, resources.iconHand)
                CPActivity.FullId.s1a0 -> listOf(resources.iconFlag, resources.iconPlus, resources.iconBook)
                CPActivity.FullId.s1a1 -> listOf(resources.iconPlus, resources.iconFlag, resources.iconClock)
                CPActivity.FullId.s1a2 -> listOf(resources.iconFlag, resources.iconClock, resources.iconHand)
                CPActivity.FullId.s2a1 -> listOf(resources.iconFlag, resources.iconClock, resources.iconBook)
                CPActivity.FullId.s2a2 -> listOf(resources.iconFlag, resources.iconClock, resources.iconBook)
                CPActivity.FullId.s3a1 -> listOf(resources.iconFlag, resources.iconClock, resources.iconBook)
                CPActivity.FullId.s3a2 -> listOf(resources.iconFlag, resources.iconClock, resources.iconHand)
                CPActivity.FullId.s3a3 -> listOf(resources.iconFlag, resources.iconClock, resources.iconHand)
                CPActivity.FullId.s4a1 -> listOf(resources.iconFlag, resources.iconHand, resources.iconBook)
                CPActivity.FullId.s4a2 -> listOf(resources.iconFlag, resources.iconBook, resources.iconHand)
                CPActivity.FullId.s4a3 -> listOf(resources.iconPlus, resources.iconFlag, resources.iconClock)
                CPActivity.FullId.s4a4 -> listOf(resources.iconPlus, resources.iconFlag, resources.iconClock)
                CPActivity.FullId.s4a5 -> listOf(resources.iconFlag, resources.iconClock, resources.iconPlus)
                CPActivity.FullId.s4a6 -> listOf(resources.iconPlus, resources.iconFlag, resources.iconClock)
                // This activity has no bullets, so callers receive an empty list.
                CPActivity.FullId.s4a7 -> listOf()
                CPActivity.FullId.s5a1 -> listOf(resources.iconFlag, resources.iconClock, resources.iconFlag)
                CPActivity.FullId.s5a2 -> listOf(resources.iconFlag, resources.iconFlag, resources.iconPlus)
                CPActivity.FullId.s6a1 -> listOf(resources.iconFlag, resources.iconClock, resources.iconLoop)
                CPActivity.FullId.s7a1 -> listOf(resources.iconFlag, resources.iconHand, resources.iconBook)
                CPActivity.FullId.s7a2 -> listOf(resources.iconFlag, resources.iconHand, resources.iconBook)
                CPActivity.FullId.s8a1 -> listOf(resources.iconBook, resources.iconFlag, resources.iconClock)
                CPActivity.FullId.s8a2 -> listOf(resources.iconBook, resources.iconFlag, resources.iconClock)
                CPActivity.FullId.s8a3 -> listOf(resources.iconFlag, resources.iconHand, resources.iconBook)

                CPActivity.FullId.s0r1 -> listOf(resources.iconHourglass, resources.iconBookmarker, resources.iconClockArrow)
                // All of these ids share the hourglass, bookmarker and clock-arrow bullets, the
                // same set s0r1 uses.
                CPActivity.FullId.s1r1,
                CPActivity.FullId.s1r2,
                CPActivity.FullId.s2r1,
                CPActivity.FullId.s2r2,
                CPActivity.FullId.s2r3,
                CPActivity.FullId.s2r4,
                CPActivity.FullId.s3r1,
                CPActivity.FullId.s3r2,
                CPActivity.FullId.s4r1,
                CPActivity.FullId.s4r2,
                CPActivity.FullId.s5r1,
                CPActivity.FullId.s5r2,
                CPActivity.FullId.s6r1,
                CPActivity.FullId.s6r2,
                CPActivity.FullId.s6r3,
                CPActivity.FullId.s7r1,
                CPActivity.FullId.s7r2,
                CPActivity.FullId.s8r1,
                CPActivity.FullId.s8r2 -> listOf(resources.iconHourglass, resources.iconBookmarker, resources.iconClockArrow)

                // Every evaluation id shows the same three bullets: flag, book and hand.
                CPActivity.FullId.s0evaluation, CPActivity.FullId.s1evaluation, CPActivity.FullId.s2evaluation, CPActivity.FullId.s3evaluation, CPActivity.FullId.s4evaluation,
                CPActivity.FullId.s5evaluation, CPActivity.FullId.s6evaluation, CPActivity.FullId.s7evaluation, CPActivity.FullId.s8evaluation,
                -> listOf(resources.iconFlag, resources.iconBook, resources.iconHand)
            }
        }
    )
    @JvmField
    val cpS1A2Feedback: Drawing = resources.cpS1A2Feedback

    /**
     * Holds the white fill that the default background returns, created once and shared by all
     * instances.
     */
    companion object {
        val clearBackground: FillDrawing = Drawing.fill(Color.white)
    }
}
