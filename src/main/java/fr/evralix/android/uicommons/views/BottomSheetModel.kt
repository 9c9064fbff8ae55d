/*
 * One sheet request, holding the caller's visibility state, its content and its theme, compared by
 * value when used as an effect key.
 */
package fr.evralix.android.uicommons.views

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import fr.evralix.model.ThemeId

internal data class BottomSheetModel(val isSheetVisible: MutableState<Boolean>, val content: @Composable ColumnScope.() -> Unit, val themeId: ThemeId)
