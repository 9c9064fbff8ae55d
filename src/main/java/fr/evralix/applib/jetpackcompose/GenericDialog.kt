/*
 * Shows two Compose dialogs that are driven by a caller-owned MutableState<Boolean>. Each dialog
 * is composed only while the flag is true, and it closes by setting the flag back to false,
 * whether from a dismiss request or a button tap. GenericDialog stacks an optional title, the
 * caller's content and a right-aligned row of buttons on a surface-colored, extraLarge-shaped
 * background. Alert wraps Material's AlertDialog with a single Ok button.
 */
package fr.evralix.applib.jetpackcompose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties

import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.jc.extensions.KwitFont

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GenericDialog(
  modifier: Modifier = Modifier,
  isPresented: MutableState<Boolean>,
  buttons: List<DialogButton>,
  title: String? = null,
  content: @Composable () -> Unit
)
{
  if (isPresented.value)
  {
    // Remembered per state object, so the same lambda survives recomposition; passing a different
    // MutableState creates a new one.
    val onDismiss = remember(isPresented) { { isPresented.value = false } }

    BasicAlertDialog(
      onDismissRequest = onDismiss,
      modifier = modifier,
      properties = DialogProperties(
        usePlatformDefaultWidth = false
      ),
    ) {

      val background = Modifier.background(MaterialTheme.colorScheme.surface, MaterialTheme.shapes.extraLarge)

      Column(
        modifier = background,
        verticalArrangement = Arrangement.spacedBy(10.dp, alignment = Alignment.Top),
        horizontalAlignment = Alignment.CenterHorizontally,
      ) {

        if (title != null)
        {
          Text(
            text = title,
            modifier = Modifier
              .padding(0.dp, defaultPadding, 0.dp, defaultPadding)
              .align(Alignment.Start),
            color = KwitColors.primaryDarkGrayAdaptive.current,
            font = KwitFont.contentHeader.font
          )
        }

        Box(Modifier.padding(0.dp, defaultPadding, 0.dp, 0.dp))
        {
          content()
        }

        // An empty list skips the Row entirely, so no padded empty strip is drawn under the
        // content.
        if (buttons.isNotEmpty())
        {
          Row(
            Modifier
              .padding(0.dp, 0.dp, 8.dp, 10.dp)
              .align(Alignment.End)
              .wrapContentHeight(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.End)
          {
            buttons.forEach { button ->
              TextButton(
                onClick= remember(isPresented, button) { { isPresented.value = false; (button as? ActionButton)?.action?.invoke() } },
              )
              {

                Text(text = button.label,
                  color = if (button is destructive) KwitColors.primaryRed else KwitColors.primaryDarkGrayAdaptive.current)
              }
            }
          }
        }
      }
    }
  }
}

@Composable
fun Alert(
  isPresented: MutableState<Boolean>,
  title: String,
  message: String)
{
  // Uses the same show-while-true pattern, but the only button does nothing except clear the flag.
  if (isPresented.value)
  {
    val onDismiss = remember(isPresented) { { isPresented.value = false } }

    AlertDialog(
      onDismissRequest = onDismiss,
      confirmButton = {
        TextButton(onClick = remember(isPresented) { { isPresented.value = false } })
        {
          Text("Ok")
        }
      },
      title = { Text(title)  },
      text = { Text(message) },
    )
  }
}
