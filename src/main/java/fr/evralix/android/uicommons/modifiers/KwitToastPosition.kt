/*
 * Vertical placement for a toast: ToastManager pins top to the screen's top and leaves bottom at
 * the Snackbar's own position.
 */
package fr.evralix.android.uicommons.modifiers

enum class KwitToastPosition {
    top, bottom
}
