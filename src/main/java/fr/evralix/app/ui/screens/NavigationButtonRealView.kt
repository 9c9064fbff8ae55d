/*
 * Tapping the already selected navigation button resets its top-level tab, and tapping any other
 * button selects it.
 */
package fr.evralix.app.ui.screens

private suspend fun MainScreen.navigationButtonRealView(button: MainScreen.NavigationButton) {
    if (selected == button) {
        val value = button.tab.value as MainScreen.TopLevelTab
        value.reset()
    } else button.select()
}
