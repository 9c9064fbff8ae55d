/*
 * Builds the visual styles of a theme from its id, image resources, colors and fonts, and keeps
 * shared dp-based dimensions in its companion. Almost every member is lazy, so it is built on
 * first access and then cached; colors is the root that fonts, images, buttons and most styles
 * read. Derived styles such as cardWithStrongShadow, bigDotStyle and chartLineFutureStyle copy a
 * base style and change a few fields, so edits to a base flow into them. Sizes are dp counts
 * multiplied by PX.pixelsPerDP, and a few also by PX.fontZoomFactor.
 */
package fr.evralix.app.ui.themes

import fr.evralix.app.ui.KwitImageResources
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
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.PX.fontZoomFactor
import fr.evralix.stdlib.PX.pixelsPerDP
import fr.evralix.stdlib.Size2D
import fr.evralix.stdlib.ms
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.ui.HGravity

/**
 * Base theme.
 */
open class ClearTheme(@JvmField val id: ThemeId, resources: KwitImageResources) {

    /**
     * Open and lazy, so a subclass can supply other colors, and every lazy member that reads
     * colors (fonts, images, buttons, shadows, underline, cursor) picks up the override on its
     * first access.
     */
    open val colors: ThemeColors by lazy { ThemeColors() }

    val fonts: ThemeFonts by lazy { ThemeFonts(colors) }

    open val images: ThemeImages by lazy { ThemeImages(resources, colors) }

    open val buttons: ThemeButtons by lazy { ThemeButtons(fonts, colors) }

    /**
     * Shadow of 10dp blur shifted 3dp downward; with pixelsPerDP 2 that gives radius 20px and dy
     * 6px. It is shared by card and, through copies, by the styles derived from card.
     */
    val cardShadowStyle by lazy { ShadowStyle(colors.shadow, radius = 10 * PX.pixelsPerDP, dy = 3*PX.pixelsPerDP) }

    val card by lazy { DrawnCardView.Style(radius = 10 * PX.pixelsPerDP, shadow = cardShadowStyle, padding = Margin(horizontal = 20 * PX.pixelsPerDP, vertical = 15 * PX.pixelsPerDP), border = null) }

    /**
     * Copies card, replacing only the shadow color and radius (dy stays 3dp), and narrows vertical
     * padding from 15dp to 10dp.
     */
    val cardWithStrongShadow by lazy { card.copy(shadow = card.shadow.copy(color = KwitPalette.shadowDarkMedium, radius = 5*PX.pixelsPerDP), padding = Margin(horizontal = 20 * PX.pixelsPerDP, vertical = 10 * PX.pixelsPerDP)) }

    /**
     * Base for achievementCard and paywallCard, which then set their own padding and radius.
     */
    val cardUnpadded by lazy { card.copy(padding = null) }

    val cardSmallPadding by lazy { card.copy(padding = Margin(smallMargin)) }

    /**
     * A separate style rather than a copy of card: same 10dp corner radius, but a lighter 5dp
     * shadow with 1dp offset and 10dp padding on every side.
     */
    val cardFeelingSelector by lazy {
        DrawnCardView.Style(
            radius = 10 * PX.pixelsPerDP,
            shadow = ShadowStyle(colors.shadow, radius = 5 * PX.pixelsPerDP, dy = PX.pixelsPerDP),
            padding = margin10, border = null
        )
    }




    open val switch: Switch.Style by lazy { Switch.Style(
        trackEnabled = KwitPalette.kwitGreen.color,
        trackDisabled = KwitPalette.disabledGrey,
        thumb = Color.white
        ) }

    /**
     * A getter rather than lazy, so each access reads MotivationCardStyles.general again.
     */
    open val motivation get() = MotivationCardStyles.general

    val dotStyle: Dot.Style by lazy { Dot.Style(dotSize = 8 * PX.pixelsPerDP,
        dotColor = KwitPalette.notificationRed,
        font = fonts.regular16,
        resizeDuration = 300.ms
    ) }

    /**
     * Keeps the red color and 300ms resize of dotStyle but grows the dot from 8dp to 20dp and uses
     * a white light12Secondary font.
     */
    val bigDotStyle by lazy { dotStyle.copy(
        dotSize = 20 * PX.pixelsPerDP,
        font = fonts.light12Secondary.invoke(Color.white)) }

    val separatorStyle: LineStyle by lazy { LineStyle(1*PX.pixelsPerDP, KwitPalette.light) }

    val underlineStyle: LineStyle by lazy { LineStyle(1*PX.pixelsPerDP, color = colors.primary) }
    val cursorStyle: LineStyle by lazy { LineStyle(strokeWidth = 4*PX.pixelsPerDP, color = colors.primary, isRounded = true) }

    /**
     * Unselected tabs use bold16 in the light palette color, the selected tab uses the primary
     * color; the dot, separator and cursor styles are the shared lazy instances.
     */
    val tabbedPagerStyle: TabbedPager.Style by lazy { TabbedPager.Style(
        margin = stdVMargin,
        spacing = 16*PX.pixelsPerDP,
        height = 36*PX.pixelsPerDP,
        font = fonts.bold16.invoke(KwitPalette.light),
        selectedFont = fonts.bold16.invoke(colors.primary),
        dotStyle = dotStyle,
        separatorStyle = separatorStyle,
        cursorStyle = cursorStyle
    ) }

    val chartLineStyle: LineStyle by lazy { LineStyle(strokeWidth = 4*PX.pixelsPerDP, colors.primary, isRounded = false) }
    /**
     * Same 4dp stroke and color as chartLineStyle, but dashed 4dp on and 4dp off.
     */
    val chartLineFutureStyle: LineStyle by lazy { chartLineStyle.copy(dashLength = 4 * PX.pixelsPerDP, dashGap = 4 * PX.pixelsPerDP) }

    val chartBarRoundedStyle: LineStyle by lazy { LineStyle(strokeWidth = 4*PX.pixelsPerDP, colors.primary, isRounded = true) }

    val progressStyle: ProgressBar.Style by lazy { ProgressBar.Style(KwitPalette.kwitGreen.color, KwitPalette.light, thickness = 4*PX.pixelsPerDP, percentFont = null) }





    /**
     * Radius is achievementCardRadius, which equals motivationCardRadius of 20dp.
     */
    val achievementCard: DrawnCardView.Style by lazy { cardUnpadded.copy(radius = achievementCardRadius, padding = Margin(defaultMargin)) }

    /**
     * Shadow radius and horizontal offset are both zero pixels.
     */
    val paywallCard: DrawnCardView.Style by lazy { cardUnpadded.copy(radius = 25*PX.pixelsPerDP, padding = Margin(defaultMargin),
        shadow = ShadowStyle(colors.shadow, radius = 0f*PX.pixelsPerDP, dx = 0f*PX.pixelsPerDP)
    ) }


    val seekBarStyle by lazy {
        SeekBar.Style(background = KwitPalette.light, color = KwitPalette.light,
            strokeWidth = 3*PX.pixelsPerDP, pillRadius = 6*PX.pixelsPerDP)
    }



    /**
     * Built eagerly during construction rather than lazily; its corner radius is smallRadius, 5dp.
     */
    @JvmField
    val tooltipStyle = Tooltip.Style(
        padding = Margin(15 * PX.pixelsPerDP),
        fill = Color.white,
        cornerRadius = smallRadius,
        triangleHeight = 10 * PX.pixelsPerDP,
    )

    val listPicker by lazy { ListPickerDialog.Style(
        font = fonts.regular16,
        separatorLine = separatorStyle,
        selectedColor = colors.primary,
        gravity = HGravity.HCENTER
    ) }

    val bulletStyle by lazy {
        BulletList.Style(
            bulletPadding = stdHMargin,
            titleFont = fonts.bold14,
            contentFont = fonts.regular14Secondary.spacing(4*PX.pixelsPerDP),
            spaceBelowTitle = smallMargin,
            spaceBelowContent = stdVMargin,
            leftPadding = stdHMargin)
    }

    val balloon by lazy {
        BalloonMarker.Style(
            background = KwitPalette.medium,
            font = fonts.regular12.invoke(Color.white),
            padding = Margin(6 * PX.pixelsPerDP),
            cornerRadius = 2 * PX.pixelsPerDP,
        )
    }

    /**
     * Builds a new style on every call; dots of radius 5dp with centers 20dp apart leave a 10dp
     * gap between neighbouring dots.
     */
    fun pagerDotsStyle(color: Color) = PagerDots.Style(
        radius = 5 * PX.pixelsPerDP,
        distanceBetweenCenters = 20 * PX.pixelsPerDP,
        selected = ShapeStyle(border = null, fill = color),
        unselected = ShapeStyle(border = null, fill = KwitPalette.lightGrey))

    fun breathingProgressStyle(color: Color) = ProgressBar.Style(
        color = color,
        background = KwitPalette.light,
        thickness = 10 * PX.pixelsPerDP,
        percentFont = null
    )

    /**
     * Line spacing scales with both density and font zoom: with pixelsPerDP 3 and fontZoomFactor
     * 1.2 it is 8 × 3 × 1.2 = 28.8px. paywallBulletStyleLarge below keeps the given font's spacing
     * unchanged.
     */
    fun paywallBulletStyle(font: Font) = BulletList.Style.noTitle(
        font = font.spacing(8*PX.pixelsPerDP*PX.fontZoomFactor),
        bulletPadding = smallMargin, spaceBelow = stdVMargin)

    fun paywallBulletStyleLarge(font: Font) = BulletList.Style.noTitle(
        font = font,
        bulletPadding = smallMargin, spaceBelow = stdVMargin)

    /**
     * Values here are computed once, when the companion initializes, from pixelsPerDP and
     * fontZoomFactor as they are at that moment.
     */
    companion object {
        // . General

        @JvmField val padding8 = 8*pixelsPerDP
        @JvmField val defaultIOSPadding = 16 * pixelsPerDP
        // Horizontal and vertical standard margins both alias this 16dp value.
        @JvmField val stdHMargin = defaultIOSPadding
        @JvmField val stdVMargin = stdHMargin

        // Height is 45 percent of the given width, so xmax 400 gives 180.
        fun gridCardHeight(xmax: Float) = 0.45f*xmax

        const val CARD_RATIO = 1.5384616f

        @JvmField val motivationCardRadius = 20 * pixelsPerDP

        @JvmField val achievementCardRadius = motivationCardRadius

        // . Small radii

        @JvmField val smallRadius = 5 * pixelsPerDP
        @JvmField val mediumRadius = 10 * pixelsPerDP

        // . Margins

        @JvmField val margin5 = Margin(5*pixelsPerDP)
        @JvmField val margin10 = Margin(10*pixelsPerDP)
        @JvmField val margin15 = Margin(15*pixelsPerDP)
        @JvmField val margin20 = Margin(20*pixelsPerDP)

        @JvmField val notifColor = KwitPalette.kwitGreen.color

        @JvmField val tinyMargin = 5 * pixelsPerDP

        @JvmField val smallMargin = 10 * pixelsPerDP

        @JvmField val composePadding = 16 * pixelsPerDP

        @JvmField val defaultMargin = 20 * pixelsPerDP

        @JvmField val mediumMargin = 30 * pixelsPerDP

        @JvmField val largeMargin = 40 * pixelsPerDP

        @JvmField val largerMargin = 60 * pixelsPerDP

        @JvmField val avatarSize = 83*pixelsPerDP

        @JvmField val bottomPaddingToBeAboveButton = 70*pixelsPerDP

        @JvmField val tooltipMargin = 3 * pixelsPerDP

        @JvmField val paddingAboveTitle = largerMargin

        @JvmField val paddingBelowTitle = smallMargin
        @JvmField val paddingBelowMainButton = 5*pixelsPerDP
        @JvmField val paddingBelowClearButton = 10*pixelsPerDP

        @JvmField val underlineMargin = 2*pixelsPerDP

        @JvmField val editAreaPadding = Margin(7*pixelsPerDP)

        @JvmField val frameRadius = 8*pixelsPerDP

        @JvmField val buttonPadding = Margin(10*pixelsPerDP)
        @JvmField val paddingBelowTextButton = 15*pixelsPerDP
        @JvmField val iconAndLabelSpacing = paddingBelowTextButton
        // Scaled by fontZoomFactor as well as density so the icon follows text size.
        @JvmField val iconAndLabelDefaultIconSize = Size2D(14*pixelsPerDP * fontZoomFactor)
        // A raw dp count, not multiplied by pixelsPerDP like its neighbours.
        @JvmField val goalPageTitleIconDp = 20
        @JvmField val clearButtonPadding = stdVMargin

        @JvmField val cardRightIconSize = Size2D(12*pixelsPerDP)

        // A ratio rather than a pixel size: a 500px-wide chart gets height 300px.
        @JvmField val chartHeightOverWidth = 0.6f
        @JvmField val headerTop = largeMargin

        @JvmField val dashboardTopButtonSize = Size2D(32*pixelsPerDP)
        @JvmField val backButtonPadding = clearButtonPadding

        @JvmField val iOSNavigationBarHeight = 48 * pixelsPerDP

        @JvmField val blackFridayLineDot = LineStyle(strokeWidth = 6*pixelsPerDP, KwitPalette.orange.color, dashLength = 8*pixelsPerDP, dashGap = 8*pixelsPerDP)
    }
}
