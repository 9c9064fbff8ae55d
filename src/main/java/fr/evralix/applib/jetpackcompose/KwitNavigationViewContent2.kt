/*
 * Empty composable whose call emits no UI into the composition.
 */
package fr.evralix.applib.jetpackcompose

import androidx.compose.runtime.Composable

@Composable
fun KwitNavigationViewContent2() {}
