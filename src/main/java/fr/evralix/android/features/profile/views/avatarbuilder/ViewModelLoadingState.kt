/*
 * Names a view model's load states: not started, in progress, failed or loaded.
 */
package fr.evralix.android.features.profile.views.avatarbuilder

enum class ViewModelLoadingState {
    notLoaded,
    loading,
    failed,
    loaded,
}
