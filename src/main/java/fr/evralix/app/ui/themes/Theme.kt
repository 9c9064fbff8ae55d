/*
 * Gathers the visual styles for one ThemeId: base colors, fonts, images and buttons, plus styles
 * built from them for cards, lines, pagers, charts, progress bars, bullets and dialogs. Almost
 * every instance property is lazy, so it is built on first read and then reused. Colors feed
 * fonts, images and buttons, and those feed the later styles, so one colors override changes the
 * whole chain. The companion object holds fixed sizes and margins that do not depend on any theme.
 */
package fr.evralix.app.ui.themes

import fr.evralix.app.ui.KwitImageResources
import fr.evralix.app.ui.views.SimpleTextCardView
import fr.evralix.applib.Font
import fr.evralix.applib.LineStyle
import fr.evralix.applib.ShadowStyle
import fr.evralix.applib.ShapeStyle
import fr.evralix.applib.views.BulletList
import fr.evralix.applib.views.Dot
import fr.evralix.applib.views.DrawnCardView
import fr.evralix.applib.views.ListPickerDialog
import fr.evralix.applib.views.PagerDots
import fr.evralix.applib.views.ProgressBar
import fr.evralix.applib.views.SeekBar
import fr.evralix.applib.views.Switch
import fr.evralix.applib.views.TabbedPager
import fr.evralix.applib.views.Tooltip
import fr.evralix.applib.views.mpcharts.BalloonMarker
import fr.evralix.model.ThemeId
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.Size2D
import fr.evralix.stdlib.getDp
import fr.evralix.stdlib.getMs
import fr.evralix.stdlib.getSp
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.ui.HGravity

/**
 * resources is not kept as a property; only the images initializer captures it.
 */
open class Theme(@JvmField val id: ThemeId, resources: KwitImageResources) {
    open val motivation: MotivationCardStyles get() = MotivationCardStyles.general
    /**
     * The derived lazies read colors through this overridable getter, so a subclass's colors reach
     * fonts, card shadows, underline and cursor styles.
     */
    open val colors: ThemeColors by lazy { ThemeColors() }
    /**
     * Not open, so subclasses change fonts only through colors.
     */
    val fonts: ThemeFonts by lazy { ThemeFonts(colors) }
    open val images: ThemeImages by lazy { ThemeImages(resources, colors) }
    open val buttons: ThemeButtons by lazy { ThemeButtons(fonts, colors) }
    /**
     * The card styles below share this shadow, which takes its color from colors.shadow.
     */
    val cardShadowStyle by lazy { ShadowStyle(colors.shadow, getDp(10), 0f, getDp(3)) }
    val card by lazy { DrawnCardView.Style(getDp(10), cardShadowStyle, Margin(0f, getDp(20), getDp(15)), null) }
    /**
     * Only the shadow color changes; radius, offsets and padding stay those of card.
     */
    val cardWithStrongShadow by lazy { card.copy(shadow = card.shadow.copy(color = KwitPalette.shadowMedium)) }
    val cardUnpadded by lazy { card.copy(padding = null) }
    val cardSmallPadding by lazy { card.copy(padding = Margin(smallMargin)) }
    val cardFeelingSelector by lazy { DrawnCardView.Style(getDp(10), ShadowStyle(colors.shadow, getDp(5), 0f, getDp(1)), margin10, null) }
    open val switch by lazy { Switch.Style(Color.white, KwitPalette.kwitGreen.color, KwitPalette.disabledGrey) }
    /**
     * Reading this forces buttons, and with it fonts and colors, to be built.
     */
    val backButtonPadding by lazy { buttons.back.horizontalPadding }
    val dotStyle by lazy { Dot.Style(KwitPalette.notificationRed, getDp(8), fonts.regular16, getMs(300)) }
    /**
     * Keeps dotStyle's red color and 300 ms timing; only size (8 to 20) and font change.
     */
    val bigDotStyle by lazy { dotStyle.copy(dotSize = getDp(20), font = fonts.light12Secondary(Color.white)) }
    val separatorStyle by lazy { LineStyle(getDp(1), KwitPalette.light) }
    val underlineStyle by lazy { LineStyle(getDp(1), colors.primary) }
    val cursorStyle by lazy { LineStyle(getDp(4), colors.primary, isRounded = true) }
    val tabbedPagerStyle by lazy {
        TabbedPager.Style(
            margin = stdVMargin,
            spacing = getDp(16),
            height = getDp(36),
            font = fonts.bold16(KwitPalette.light),
            selectedFont = fonts.bold16(colors.primary),
            dotStyle = dotStyle,
            separatorStyle = separatorStyle,
            cursorStyle = cursorStyle
        )
    }
    val chartLineStyle by lazy { LineStyle(getDp(4), colors.primary, isRounded = false) }
    /**
     * Same width 4 and color as chartLineStyle, drawn as 4-on, 4-off dashes.
     */
    val chartLineFutureStyle by lazy { chartLineStyle.copy(dashLength = getDp(4), dashGap = getDp(4)) }
    val chartBarRoundedStyle by lazy { LineStyle(getDp(4), colors.primary, isRounded = true) }
    val progressStyle by lazy { ProgressBar.Style(KwitPalette.kwitGreen.color, KwitPalette.light, getDp(4), null) }
    /**
     * Starts from cardUnpadded but sets padding again to defaultMargin (20), with radius 20
     * instead of card's 10.
     */
    val achievementCard by lazy { cardUnpadded.copy(radius = achievementCardRadius, padding = Margin(defaultMargin)) }
    /**
     * The shadow here gets zero values for the sizes that cardShadowStyle sets to 10 and 3.
     */
    val paywallCard by lazy { cardUnpadded.copy(radius = getDp(25), shadow = ShadowStyle(colors.shadow, getDp(0), getDp(0)), padding = Margin(defaultMargin)) }
    val seekBarStyle by lazy { SeekBar.Style(getDp(3), KwitPalette.light, KwitPalette.light, getDp(6)) }
    val memoryCardStyle by lazy {
        SimpleTextCardView.Style(
            fonts.bold16.tinted(colors.cardText),
            colors.inputCardsColors.backgroundMemoryColors.vertical,
            images.memory,
            false
        )
    }
    /**
     * Eager, unlike its neighbours: it uses only constants and companion values, so it needs
     * nothing lazy to exist first.
     */
    @JvmField
    val tooltipStyle = Tooltip.Style(
        Margin(getDp(15)), Color.white, getDp(10), smallRadius
    )
    val listPicker by lazy {
        ListPickerDialog.Style(
            fonts.regular16, separatorStyle, colors.primary, HGravity.HCENTER
        )
    }
    val bulletStyle by lazy {
        BulletList.Style(
            stdHMargin, fonts.bold14,
            fonts.regular14Secondary.spacing(getDp(4)),
            smallMargin, stdVMargin, stdHMargin
        )
    }
    val balloon by lazy {
        BalloonMarker.Style(
            KwitPalette.medium, fonts.regular12(Color.white), Margin(getDp(6)), getDp(2)
        )
    }
    /**
     * Each call builds a new style, 10 thick against progressStyle's 4.
     */
    fun breathingProgressStyle(color: Color) = ProgressBar.Style(color, KwitPalette.light, getDp(10), null)
    fun pagerDotsStyle(color: Color) = PagerDots.Style(
        getDp(5),
        getDp(20),
        ShapeStyle(null, color),
        ShapeStyle(null, KwitPalette.lightGrey)
    )
    /**
     * Adds getSp(8) spacing to the given font; the Large variant below passes the font unchanged.
     */
    fun paywallBulletStyle(font: Font) = BulletList.Style.noTitle(
        smallMargin, font.spacing(getSp(8)), stdVMargin
    )
    fun paywallBulletStyleLarge(font: Font) = BulletList.Style.noTitle(
        smallMargin, font, stdVMargin
    )

    companion object {
        // Width over height, about 1.54; a card 200 wide is about 130 tall.
        const val CARD_RATIO = 20f / 13

        // Height is 45% of the given width, e.g. 400 gives 180.
        fun gridCardHeight(xmax: Float): Float = xmax * 0.45f

        // getDp is called once when the companion is first initialized, and every Theme shares the
        // result.
        @JvmField val padding8 = getDp(8)
        @JvmField val stdHMargin = getDp(15)
        @JvmField val stdVMargin = getDp(15)

        @JvmField val motivationCardRadius = getDp(20)
        // Holds the same value as motivationCardRadius (20), copied at initialization.
        @JvmField val achievementCardRadius = motivationCardRadius

        @JvmField val smallRadius: Float = getDp(5)
        @JvmField val mediumRadius: Float = getDp(10)

        @JvmField val margin5 = Margin(getDp(5))
        @JvmField val margin10 = Margin(getDp(10))
        @JvmField val margin15 = Margin(getDp(15))
        @JvmField val margin20 = Margin(getDp(20))


        @JvmField val notifColor = KwitPalette.kwitGreen.color

        @JvmField val tinyMargin = getDp(5)
        @JvmField val smallMargin = getDp(10)
        @JvmField val defaultMargin = getDp(20)
        @JvmField val mediumMargin = getDp(30)
        @JvmField val largeMargin = getDp(40)
        @JvmField val largerMargin = getDp(60)
        @JvmField val avatarSize = getDp(83)

        @JvmField val bottomPaddingToBeAboveButton: Float = getDp(70)
        @JvmField val tooltipMargin = getDp(3)

        // Title
        @JvmField val paddingAboveTitle = getDp(30)
        // Reuses smallMargin (10), which is declared above and so is already set here.
        @JvmField val paddingBelowTitle = smallMargin

        // Buttons
        @JvmField val paddingBelowMainButton = getDp(5)
        @JvmField val paddingBelowClearButton = getDp(10)
        @JvmField val underlineMargin = getDp(2)
        @JvmField val editAreaPadding = Margin(getDp(7))
        @JvmField val frameRadius = getDp(8)
        @JvmField val buttonPadding = Margin(getDp(10))
        @JvmField val paddingBelowTextButton = getDp(15)
        @JvmField val iconAndLabelSpacing = getDp(15)
        @JvmField val iconAndLabelDefaultIconSize = Size2D(getSp(14))
        @JvmField val cardRightIconSize = Size2D(getDp(12))

        // Charts
        @JvmField val chartHeightOverWidth = .6f

        // Dashboard
        @JvmField val headerTop = largeMargin
        @JvmField val dashboardTopButtonSize = Size2D(getDp(24))

        @JvmField val blackFridayLineDot = LineStyle(getDp(6), KwitPalette.orange.color, getDp(8), getDp(8))
    }
}
