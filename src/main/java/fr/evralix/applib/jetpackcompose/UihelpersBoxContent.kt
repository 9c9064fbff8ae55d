/*
 * Empty BoxScope composable: a Box calling it gains no children.
 */
package fr.evralix.applib.jetpackcompose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

@Composable
fun BoxScope.UihelpersBoxContent() {
}
