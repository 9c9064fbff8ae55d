package fr.evralix.android.viewcontroller.startonboarding

/**
 * What the email form shows: the email and password, or the email alone to reset the password.
 */
enum class EmailPasswordViewContext { default, resetPassword }
