/*
 * Wraps an Android platform dialog behind the library's Dialog interface and shows a KView as its
 * content on a transparent window. show and dismiss post their work to the main thread through the
 * display. Each runs the content's navigation hooks around the platform call. The platform dismiss
 * listener runs afterNavigateAway and then the stored dismiss callback, so every dismissal path
 * ends there.
 */
package fr.evralix.applib.android.views

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import fr.evralix.applib.KView
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.android.frameLPWrapWrap
import fr.evralix.applib.android.nativeView
import fr.evralix.applib.views.Dialog
import fr.evralix.stdlib.callbacks.invokeAll
import fr.evralix.stdlib.extensions.launchMain

class AndroidDialog(
    private val display: AndroidDisplay,
    initialCancelMode: Dialog.CancelMode,
    initialContent: KView,
    val dialog: android.app.Dialog = android.app.Dialog(display.activity),
) : Dialog {
    init {
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(initialContent.nativeView!!, frameLPWrapWrap)
    }
    override var content: KView = initialContent
        set(value) {
            // Reassigning the same view is ignored, so the native view is not set on the dialog
            // again.
            if (value != field) {
                field = value
                dialog.setContentView(value.nativeView!!, frameLPWrapWrap)
            }
        }
    override var cancelMode: Dialog.CancelMode = initialCancelMode
        set(value) {
            field = value
            dialog.setCancelable(value.closeOnBack)
            dialog.setCanceledOnTouchOutside(value.closeOnTouchOutside)
        }
    override suspend fun showAndWaitForDismissal() = super.showAndWaitForDismissal()
    override fun setOnDismissListener(callback: suspend () -> Unit) { dismissCallback = callback }
    override fun show(): Dialog {
        // Does nothing if the dialog is already showing or its activity is finishing or destroyed,
        // but still returns this for chaining.
        if (!dialog.isShowing && !display.activity.isFinishing && !display.activity.isDestroyed) {
            display.launchMain {
                content.beforeNavigateTo.invokeAll()
                dialog.show()
                content.afterNavigateTo.invokeAll()
            }
        }
        return this
    }
    override fun dismiss() {
        if (!dialog.isShowing) return
        display.launchMain {
            content.beforeNavigateAway.invokeAll()
            dialog.dismiss()
        }
    }

    private var dismissCallback: (suspend () -> Any?)? = null

    init {
        // Property initializers skip the setter, so this assignment is what applies the initial
        // back-press and outside-touch flags to the platform dialog.
        this.cancelMode = initialCancelMode
        // Back press and outside touch, when cancelMode allows them, also end here, not only
        // dismiss().
        dialog.setOnDismissListener { display.launchMain {
            content.afterNavigateAway.invokeAll()
            dismissCallback?.invoke()
        } }
    }
}
