/*
 * Names the two kinds of remote form as plain enum constants.
 */
package fr.evralix.android.uicommons.forms.remoteforms

enum class RemoteFormContext {
    survey, quizz
}
