/*
 * Supplies a composable lazy-list item that shows the localized pack-cost settings title as one
 * emphasized heading, in the dark gray adaptive color.
 */
package fr.evralix.android.features.settings.packcost

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.defaultPadding

/**
 * Runs in a LazyItemScope, so it is meant as a single item of a lazy list. Padding is zero above
 * and 30 dp below, with defaultPadding on both sides, and maxLines = 1 keeps the title on one
 * line.
 */
val packCostHistoryViewLambda1: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = getLocalized(R.string.settingsPackCost),
        modifier = Modifier.padding(
            start = defaultPadding,
            top = 0.dp,
            end = defaultPadding,
            bottom = 30.dp
        ),
        color = KwitColors.primaryDarkGrayAdaptive.current,
        font = KwitFont.emphasizedImportantContent.font,
        maxLines = 1,
    )
}
