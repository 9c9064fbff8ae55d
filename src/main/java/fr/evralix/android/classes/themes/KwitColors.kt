/*
 * Defines a fixed palette as singleton values: opaque primary colors, pale secondary colors,
 * half-transparent shadows and gradient-end colors, plus AdaptiveColor pairs of two colors each.
 * Several adaptive entries reuse another entry's dark value, so that entry must be declared
 * earlier in the object.
 */
package fr.evralix.android.classes.themes

import androidx.compose.ui.graphics.Color

import fr.evralix.applib.jetpackcompose.AdaptiveColor

object KwitColors {
    /**
     * Hex literals go to Compose's Color(Long) and are read as ARGB, so the leading FF byte makes
     * these colors fully opaque.
     */
    val primaryAzur = Color(0xFF76D7CAL)
    val primaryBlue = Color(0xFFA9C1F9L)
    val primaryGold = Color(0xFFD5C670L)
    val primaryGreen = Color(0xFF00D68BL)
    val primaryLightBlue = Color(0xFF99DDF1L)
    val primaryLightGreen = Color(0xFF9AD76CL)
    val primaryOrange = Color(0xFFFFAE84L)
    val primaryPink = Color(0xFFFFA1C0L)
    val primaryPurple = Color(0xFFD1B7E9L)
    val primaryRed = Color(0xFFFB8989L)
    val primaryYellow = Color(0xFFFCD263L)

    val primaryBlack = Color(0xff000000L)

    /**
     * The float constructor takes channels from 0 to 1 and defaults alpha to 1, so this gray is
     * opaque.
     */
    val primaryDarkGray = Color(red = 0.290f, green = 0.290f, blue = 0.290f)
    val primaryDarkGrayAdaptive = AdaptiveColor(primaryDarkGray, Color.White)
    /**
     * Both colors share the same channels and the second only lowers alpha to 0.1, so the two
     * variants differ in opacity alone.
     */
    val primaryDiscreteGrayAdaptive = AdaptiveColor(Color(red = 0.945f, green = 0.945f, blue = 0.945f), Color(red = 0.945f, green = 0.945f, blue = 0.945f, alpha = 0.1f))
    val primaryLightGray = Color(red = 0.780f, green = 0.824f, blue = 0.863f)

    val primaryMediumGray = Color(red = 0.424f, green = 0.475f, blue = 0.518f)
    val primaryMediumGrayAdaptive = AdaptiveColor(primaryMediumGray, Color.White)
    val primaryWhite = Color.White
    val secondaryAzur = Color(0xFFE9FFFCL)
    val secondaryBlue = Color(0xFFE9EFFDL)
    val secondaryGreen = Color(0xFFE4FBEEL)
    val secondaryLightBlue = Color(0xFFEAF8FCL)
    val secondaryLightGreen = Color(0xFFEBF7E1L)
    val secondaryOrange = Color(0xFFFFE7DBL)
    val secondaryPink = Color(0xFFFFECF2L)
    val secondaryPurple = Color(0xFFE8DBF4L)
    val secondaryRed = Color(0xFFFFD7D7L)
    val secondaryYellow = Color(0xFFFFF4D6L)
    /**
     * The first color repeats primaryMediumGray's channels instead of referencing it, so editing
     * primaryMediumGray leaves this entry unchanged.
     */
    val secondaryMediumGrayAdaptive = AdaptiveColor(Color(red = 0.424f, green = 0.475f, blue = 0.518f), Color(red = 0.784f, green = 0.824f, blue = 0.863f))
    val shadowAzur = Color(red = 0.000f, green = 0.624f, blue = 0.541f, alpha = 0.500f)
    val shadowBlue = Color(red = 0.039f, green = 0.224f, blue = 0.639f, alpha = 0.500f)
    val shadowGold = Color(red = 0.655f, green = 0.565f, blue = 0.051f, alpha = 0.500f)
    val shadowGreen = Color(red = 0.035f, green = 0.600f, blue = 0.400f, alpha = 0.500f)
    val shadowLightBlue = Color(red = 0.122f, green = 0.557f, blue = 0.686f, alpha = 0.500f)
    val shadowLightGreen = Color(red = 0.251f, green = 0.569f, blue = 0.012f, alpha = 0.500f)
    /**
     * Hex alpha 0x7F is 127/255, about 0.498, so this color and shadowPurple are slightly more
     * transparent than the float-based shadows at 0.5.
     */
    val shadowOrange = Color(0x7F963907L)
    val shadowPink = Color(red = 0.710f, green = 0.000f, blue = 0.235f, alpha = 0.500f)
    val shadowPurple = Color(0x7F54059FL)
    val shadowRed = Color(red = 0.643f, green = 0.016f, blue = 0.016f, alpha = 0.500f)
    val shadowYellow = Color(red = 0.706f, green = 0.522f, blue = 0.035f, alpha = 0.500f)

    /**
     * KwitGradient pairs each of these with the primary color of the same hue, using it as the
     * second stop of a gradient.
     */
    val primaryEndGradientAzur = Color(0xFFAEEDE7L)
    val primaryEndGradientBlue = Color(0xFFC5D9FCL)
    val primaryEndGradientGold = Color(0xFFF5E9A0L)
    val primaryEndGradientGreen = Color(0xFF79EBADL)
    val primaryEndGradientLightBlue = Color(0xFFC9F0F9L)
    val primaryEndGradientLightGreen = Color(0xFFCAEDA5L)

    /**
     * Given as float channels, unlike its hex siblings; the result is still opaque.
     */
    val primaryEndGradientOrange = Color(red = 1.000f, green = 0.843f, blue = 0.729f)
    val primaryEndGradientPink = Color(0xFFFFCFE1L)
    val primaryEndGradientPurple = Color(0xFFEADCF6L)
    val primaryEndGradientRed = Color(0xFFFDBEBEL)
    val primaryEndGradientYellow = Color(0xFFFEEB9CL)
    val facebook = Color(0xFF3B5998L)
    val premiumAdaptive = AdaptiveColor(Color(red = 0.663f, green = 0.757f, blue = 0.976f), Color(red = 0.000f, green = 0.839f, blue = 0.545f))

    /**
     * Reads premiumAdaptive.dark, which works only because object properties initialise top to
     * bottom and premiumAdaptive is declared above.
     */
    val dashboardDetailInfoAdaptive = AdaptiveColor(premiumAdaptive.dark, Color(red = 0.784f, green = 0.824f, blue = 0.863f))
    val dashboardDetailValueAdaptive = AdaptiveColor(premiumAdaptive.dark, Color.White)

    val medipro = Color(0xFF008CCFL)
    val mediproAdaptive = AdaptiveColor(medipro, Color(0xFFC6D2DCL))

    val energyChartStartGradient = Color(red = 0.882f, green = 1.000f, blue = 0.953f)
    val tobaccoFreeMonth = Color(0xFFE4FBEEL)
    val backgroundAdaptive = AdaptiveColor(Color.White, Color(red = 0.435f, green = 0.486f, blue = 0.678f))
    val appBackgroundEndGradientAdaptive = AdaptiveColor(Color.White, Color(red = 0.141f, green = 0.176f, blue = 0.322f))
    val backgroundEndGradientAdaptive = AdaptiveColor(Color.White, Color(red = 0.616f, green = 0.663f, blue = 0.875f))
    /**
     * Borrows the dark colors of backgroundAdaptive and, on the next line,
     * secondaryMediumGrayAdaptive, so both must stay declared above.
     */
    val deactivatedButtonBackgroundAdaptive = AdaptiveColor(Color(red = 0.894f, green = 0.914f, blue = 0.933f), backgroundAdaptive.dark)
    val deactivatedButtonTextAdaptive = AdaptiveColor(Color.White, secondaryMediumGrayAdaptive.dark)
    val deactivatedCellAdaptive = AdaptiveColor(Color(0xFFE3E9EDL), Color(red = 0.220f, green = 0.255f, blue = 0.427f))
    /**
     * Both colors share the same channels, and the second color's 0x7F alpha makes it roughly half
     * transparent.
     */
    val kwitSeparatorAdaptive = AdaptiveColor(Color(0xFFC8D2DCL), Color(0x7FC8D2DCL))
    val notificationBadge = Color(red = 1.000f, green = 0.369f, blue = 0.369f)
    val overlay = Color(red = 0.000f, green = 0.000f, blue = 0.000f, alpha = 0.600f)
    /**
     * Combines a plain color with premiumAdaptive's dark value, so any change to premiumAdaptive
     * carries over here.
     */
    val plusButtonAdaptive = AdaptiveColor(primaryDarkGray, premiumAdaptive.dark)
    val shadowAdaptive = AdaptiveColor(Color(red = 0.573f, green = 0.651f, blue = 0.725f, alpha = 0.200f), Color(red = 0.090f, green = 0.153f, blue = 0.302f, alpha = 0.500f))
    val shareBackground = Color(0xFFFDFDFDL)
}
