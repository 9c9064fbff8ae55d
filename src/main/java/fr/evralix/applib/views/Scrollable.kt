/*
 * Declares a view whose scroll offset can be set directly, observed through a callback, or
 * animated over a duration.
 */
package fr.evralix.applib.views

import fr.evralix.applib.KView
import fr.evralix.stdlib.Duration
import kotlinx.coroutines.Job

interface Scrollable: KView {
    var scrollOffset: Float
    var overscrollMode: Int

    fun setOnScrollListener(callback: (Float) -> Unit): Scrollable

    fun scrollTo(offset: Float, duration: Duration): Job?
}
