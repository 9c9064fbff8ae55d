/*
 * Wraps a Dp so button images use a custom value or one of three preset sizes: small 16, medium 20
 * and tall 24 dp.
 */
package fr.evralix.android.uicommons.views.buttons

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class KwitButtonImageSize(val size: Dp) {
    companion object {
        fun custom(size: Dp) = KwitButtonImageSize(size)
        @JvmField val small = KwitButtonImageSize(16.dp)
        @JvmField val medium = KwitButtonImageSize(20.dp)
        @JvmField val tall = KwitButtonImageSize(24.dp)
    }
}
