/*
 * Passes isPresented and buttons straight to GenericDialog and supplies the title as its only
 * content, padded by 24 dp.
 */
package fr.evralix.applib.jetpackcompose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun SimpleAlertDialog(isPresented: MutableState<Boolean>, title: String, buttons: List<DialogButton>) = GenericDialog(isPresented = isPresented, buttons = buttons) {
    Text(text = title, modifier = Modifier.padding(24.dp))
}
