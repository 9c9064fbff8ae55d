/*
 * Two fixed visual themes, clear and darkBlue.
 */
package fr.evralix.android.jc.extensions

enum class KwitTheme {

    clear, darkBlue;
}
