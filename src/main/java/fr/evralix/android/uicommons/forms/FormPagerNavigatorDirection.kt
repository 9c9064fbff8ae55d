/*
 * Two directions in which a form pager can move between pages.
 */
package fr.evralix.android.uicommons.forms

public enum class FormPagerNavigatorDirection {
    forward, backward
}
