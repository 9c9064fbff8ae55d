/*
 * Draws a full-width, 60 dp navigation bar holding either caller-supplied left content or a back
 * button, followed by a Spacer and the right content. The lighter overloads forward to the full
 * one with empty left content and set showLeftContent to false by default, so they show the back
 * button.
 */
package fr.evralix.applib.jetpackcompose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fr.evralix.android.uicommons.forms.localDismiss

@Composable fun KwitNavigationView(
    leftContent:@Composable ()->Unit,
    rightContent:@Composable ()->Unit,
    horizontalPadding:Dp=16.dp,
    showLeftContent:Boolean=true,
    backAction:(suspend ()->Unit)?=null,
) {
    Row(modifier=Modifier.fillMaxWidth().requiredHeight(60.dp).padding(horizontal=horizontalPadding), horizontalArrangement=Arrangement.spacedBy(16.dp), verticalAlignment=Alignment.CenterVertically) {
        if (showLeftContent) leftContent()
        else {
            // Read here, during composition, because CompositionLocal.current cannot be read
            // inside the suspend lambda the button runs later.
            val dismiss = localDismiss.current
            // Without an explicit back action, going back dismisses the current screen
            KwitBackButton(action=suspend { backAction?.invoke() ?: dismiss() })
        }
        Spacer()
        rightContent()
    }
}

@Composable fun KwitNavigationView(
    showLeftContent:Boolean=false,
    horizontalPadding:Dp=16.dp,
    backAction:(suspend ()->Unit)?=null,
) {
    // Both slots are empty, so with showLeftContent true the bar renders only its Spacer.
    KwitNavigationView(leftContent={}, rightContent={}, horizontalPadding=horizontalPadding, showLeftContent=showLeftContent, backAction=backAction)
}

@Composable fun KwitNavigationView(
    rightContent:@Composable ()->Unit,
    showLeftContent:Boolean=false,
    backAction:(suspend ()->Unit)?=null,
) {
    // This overload does not take horizontalPadding, so the full overload's 16 dp default always
    // applies.
    KwitNavigationView(leftContent={}, rightContent=rightContent, showLeftContent=showLeftContent, backAction=backAction)
}
