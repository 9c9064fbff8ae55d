/*
 * Draws one entry of a pack-cost history timeline: a dot and formatted date, then a row with a
 * vertical connector line and a price header that opens an options bottom sheet when tapped.
 * PackCostCellView owns the showingOptions flag and passes it to ContentView, which sets it true
 * on tap. Each sheet button then either runs a PackCostInputFlow to edit the amount or date, or
 * deletes the entry through the session editor, and clears the flag afterwards to close the sheet.
 * The active entry is drawn in green and its connector is hidden.
 */
package fr.evralix.android.features.settings.packcost.subviews

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import fr.evralix.android.KwitSeparator
import fr.evralix.android.R
import fr.evralix.android.classes.datacache.KwitCache
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.extensions.put
import fr.evralix.android.features.settings.packcost.PackCostInputFlow
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicommons.views.BottomSheet
import fr.evralix.android.extensions.toAmountString
import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.android.onClick
import fr.evralix.applib.jetpackcompose.Image
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.defaultPadding
import fr.evralix.model.PackCostChange
import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.TimeZone

/**
 * Sets both the dot's size and the connector canvas width, so a line drawn at half the canvas
 * width (10 for 20dp) lines up under the dot's centre.
 */
private val imageSize = 20.dp

@Composable
fun PackCostCellView(
    costChange: PackCostChange,
    isFirst: Boolean,
    isActive: Boolean,
    session: UiUserSession,
) {
    // Remembered so the sheet's open state survives recomposition of this cell; only ContentView's
    // tap sets it true, and every sheet button resets it to false.
    val showingOptions = remember { mutableStateOf(false) }

    Column(
        modifier = Modifier.padding(horizontal = defaultPadding),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(0.dp, alignment = Alignment.Top)
    ) {
        // Date
        Row(
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconView(isActive)
            DateView(costChange, isActive, session)
        }
        // Content
        Row(
            modifier = Modifier.height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The active entry's connector is transparent, which hides it while the canvas still
            // takes its width, so the content stays aligned under the date.
            val lineColor = if (isActive) Color.Transparent else KwitColors.secondaryMediumGrayAdaptive.current
            Canvas(
                modifier = Modifier
                    .width(imageSize)
                    .fillMaxHeight()
            ) {
                // The row's intrinsic minimum height lets fillMaxHeight stretch the canvas to the
                // content's height, so the line runs the full height of the price row, including
                // its 24dp bottom padding.
                drawLine(
                    color = lineColor,
                    start = Offset(size.width / 2, 0f),
                    end = Offset(size.width / 2, size.height),
                    strokeWidth = 1f
                )
            }

            ContentView(
                modifier = Modifier.padding(top = 4.dp, bottom = 24.dp),
                costChange, isFirst, showingOptions,
            )
        }
    }


    // The title's horizontal align modifier and BottomSheetButton's ColumnScope receiver both rely
    // on the sheet content being laid out as a column.
    BottomSheet(showingOptions) {
        Text(
            getLocalized(R.string.packCostHistorySheetTitle),
            color = KwitColors.primaryDarkGrayAdaptive.current,
            font = KwitFont.secondaryInfo.font,
            modifier = Modifier.align(Alignment.CenterHorizontally).padding(vertical = 10.dp),
        )
        BottomSheetButton(getLocalized(R.string.buttonUpdatePrice)) {
            // The flow is started before the sheet is closed; the flags limit it to editing the
            // amount.
            PackCostInputFlow(session, costChange, showAmount = true, showDate = false).run()
            showingOptions.value = false
        }
        // The first entry holds the initial price, so only its amount can be changed; moving its
        // date or deleting it is not offered.
        if (!isFirst) {
            BottomSheetButton(getLocalized(R.string.buttonUpdateDate)) {
                PackCostInputFlow(session, costChange, showAmount = false, showDate = true).run()
                showingOptions.value = false
            }
            BottomSheetButton(getLocalized(R.string.buttonDelete), color = KwitColors.primaryRed) {
                session.editor.packCostDeleted(costChange)
                showingOptions.value = false
            }
        }
        // Closes the button list with a separator to match the one that BottomSheetButton draws
        // above each button.
        KwitSeparator()
        // An empty box padded by the navigation bar insets keeps the last button clear of the
        // system navigation bar.
        Box(modifier = Modifier.navigationBarsPadding())
    }
}

@Composable
private fun IconView(isActive: Boolean) {
    Column(
        verticalArrangement = Arrangement.spacedBy(0.dp, alignment = Alignment.Top),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            id = R.drawable.diarytimelinepoint,
            modifier = Modifier.size(imageSize),
            colorFilter = ColorFilter.tint(if (isActive) KwitColors.primaryGreen else KwitColors.primaryLightGray),
        )
    }
}

@Composable
private fun DateView(costChange: PackCostChange, isActive: Boolean, session: UiUserSession) {
    // The stored date is converted to the device's default time zone, then formatted with both
    // date and time in the locale's short style.
    Text(
        text = session.locale.format(costChange.date.toLocal(TimeZone.default), DateFormatterStyle.SHORT, DateFormatterStyle.SHORT),
        font = (if (isActive) KwitFont.emphasizedSecondaryInfo else KwitFont.discreteSecondaryInfo).font,
        color = if (isActive) KwitColors.primaryGreen else KwitColors.secondaryMediumGrayAdaptive.current,
    )
}

/**
 * Picks the initial-price or price-change template and fills its "amount" placeholder with the
 * cost as a Double, formatted in the currency held by the cache.
 */
private fun headerText(costChange: PackCostChange, isFirst: Boolean): String =
    getLocalized(if (isFirst) R.string.packCostHistoryInitialPriceHeader else R.string.packCostHistoryPriceChangeHeader).put(
        "amount",
        costChange.cost.asFloat.toDouble().toAmountString(KwitCache.current.currency)
    )

/**
 * The whole full-width row is the tap target that opens the options sheet, not just the disclosure
 * icon.
 */
@Composable
private fun ContentView(
    modifier: Modifier,
    costChange: PackCostChange,
    isFirst: Boolean,
    showingOptions: MutableState<Boolean>,
) = Row(
    modifier = modifier.fillMaxWidth().onClick { showingOptions.value = true },
    horizontalArrangement = Arrangement.spacedBy(10.dp),
    verticalAlignment = Alignment.CenterVertically
) {
    Text(
        headerText(costChange, isFirst),
        modifier = Modifier.weight(1f),
        font = KwitFont.emphasizedContent.font,
        color = KwitColors.primaryDarkGrayAdaptive.current,
    )
    Image(
        id = R.drawable.disclosure,
        modifier = Modifier.requiredSize(12.dp),
        tintColor = KwitColors.primaryLightGray,
    )
}

@Composable
private fun ColumnScope.BottomSheetButton(text: String, color: Color? = null, onTapCallback: () -> Unit) {
    KwitSeparator()
    // onClick comes before padding in the modifier chain, so the 16dp vertical padding is part of
    // the tappable area.
    Text(
        text,
        color = color ?: KwitColors.primaryDarkGrayAdaptive.current,
        font = KwitFont.content.font,
        align = TextAlign.Center,
        modifier = Modifier.onClick { onTapCallback() }.padding(vertical = 16.dp).fillMaxWidth(),
    )
}
