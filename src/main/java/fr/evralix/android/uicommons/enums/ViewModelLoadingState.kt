/*
 * Four loading states a view model can report; this enum enforces no transitions between them.
 */
package fr.evralix.android.uicommons.enums

public enum class ViewModelLoadingState {
    notLoaded, loading, failed, loaded,
}
