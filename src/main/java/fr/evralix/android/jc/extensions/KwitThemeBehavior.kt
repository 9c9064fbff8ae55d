/*
 * Theme setting holding the two fixed themes plus autoClearDarkBlue.
 */
package fr.evralix.android.jc.extensions

enum class KwitThemeBehavior {
    clear, darkBlue, autoClearDarkBlue;
}
