/*
 * Builds a navigation item whose view hosts the given composable inside a themed root with a
 * background. It supplies a dismiss action to that content through a composition local.
 */
package fr.evralix.applib.android

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import fr.evralix.android.uicommons.forms.localDismiss
import fr.evralix.android.uicontrols.general.KwitRoot
import fr.evralix.android.uicontrols.general.backgroundKwitBackgroundView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.applib.jetpackcompose.ComposedCustomView
import fr.evralix.model.ThemeId

open class ComposeNavigationItem constructor(themeId: ThemeId? = null, view: @Composable () -> Unit) : NavigationItem() {
    init {
        // KwitUiDeps.instance must be set before construction, otherwise this throws.
        this.view = ComposedCustomView(KwitUiDeps.instance!!, {
            KwitRoot(Modifier.fillMaxSize().backgroundKwitBackgroundView(), themeId) {
                CompositionLocalProvider(
                    localDismiss provides {
                        // Dismisses the presenting item if there is one, else pops the back stack;
                        // with neither, nothing happens.
                        val presenting = presentingNavigationItem
                        if (presenting != null) presenting.dismiss()
                        else navigationManager?.popBackStack()
                    }
                ) {
                    view()
                }
            }
        })
    }
}
