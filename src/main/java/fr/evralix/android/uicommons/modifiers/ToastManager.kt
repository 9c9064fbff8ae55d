/*
 * Shows custom toasts by taking over a Material Snackbar and filling it with a Compose view.
 * showToast stores the title, text, image and position in this singleton before building the view,
 * and ToastView reads those fields when it composes. Only one Snackbar reference is kept, so each
 * call replaces the fields and reference of any earlier toast. hideToast dismisses whichever
 * Snackbar is current and drops the reference.
 */
package fr.evralix.android.uicommons.modifiers

import android.view.View
import com.google.android.material.snackbar.Snackbar
import fr.evralix.android.R
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.seconds

object ToastManager {
    var imageId: Int? = null
        private set
    private var snackbar: Snackbar? = null

    var title: String? = null
        private set

    var text: String = ""
        private set

    var position: KwitToastPosition = KwitToastPosition.top
        private set

    fun showToast(
        view: View,
        title: String? = null,
        text: String,
        imageId: Int? = R.drawable.toast_user,
        position: KwitToastPosition = KwitToastPosition.top,
        duration: Duration = 5.seconds,
    ) {
        this.title = title
        this.text = text
        this.imageId = imageId
        this.position = position

        // The Snackbar gets an empty message because its content is replaced below; with the
        // default duration the timeout is 5000 ms.
        snackbar = Snackbar.make(view, "", duration.asMillis.toInt())
        snackbar?.animationMode = Snackbar.ANIMATION_MODE_FADE

        // Load Compose view
        val context = view.context
        val composeView = androidx.compose.ui.platform.ComposeView(context)
        composeView.setContent {
            ToastView()
        }

        // Add to snackbar
        val snackbarLayout = snackbar?.view as android.widget.FrameLayout
        snackbarLayout.apply {
            setBackgroundColor(android.graphics.Color.TRANSPARENT)
            // Removes the Snackbar's built-in message and action views so that only the Compose
            // content shows.
            removeAllViews()
            addView(composeView, android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                android.widget.FrameLayout.LayoutParams.WRAP_CONTENT
            ))
        }

        // Set position
        if (position == KwitToastPosition.top) {
            try {
                // The cast works only when the Snackbar's parent gives it FrameLayout params;
                // otherwise the failure is reported and the toast still appears at its default
                // position.
                val params = snackbarLayout.layoutParams as android.widget.FrameLayout.LayoutParams
                params.gravity = android.view.Gravity.TOP
                snackbarLayout.layoutParams = params
            } catch (e: Throwable) {
                assertionFailed(e)
            }
        }

        snackbar?.show()
    }

    fun hideToast() {
        snackbar?.dismiss()
        // Clearing the reference makes a second call a no-op.
        snackbar = null
    }
}
