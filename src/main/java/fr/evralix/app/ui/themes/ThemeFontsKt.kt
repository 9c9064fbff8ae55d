/*
 * Groups the four bundled Gilroy font resources into one Compose FontFamily, mapping each file to
 * its weight.
 */
@file:JvmName("ThemeFontsKt")

package fr.evralix.app.ui.themes

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

import fr.evralix.android.R

internal val gilroyFamily = FontFamily(
  Font(R.font.gilroy_regular),
  Font(R.font.gilroy_black, FontWeight.Black),
  Font(R.font.gilroy_light, FontWeight.Light),
  Font(R.font.gilroy_bold, FontWeight.Bold),
)
