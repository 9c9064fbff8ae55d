/*
 * Renders the label for R.string.buttonOk, looked up through getLocalized, as a Text inside a
 * dialog button's row.
 */
package fr.evralix.applib.jetpackcompose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized

@Composable
fun RowScope.GenericDialogButtonText() { Text(getLocalized(R.string.buttonOk)) }
