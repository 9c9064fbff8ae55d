/*
 * Walks a view group's children by index; remove() detaches the child returned last and keeps the
 * index and count in step.
 */
package fr.evralix.applib.android

import android.view.View
import android.view.ViewGroup

class ChildIterator(private val vg: ViewGroup) : MutableIterator<View> {
    private var idx = 0
    private var count = vg.childCount

    override fun hasNext(): Boolean = idx < count

    override fun next(): View = vg.getChildAt(idx++)

    override fun remove() {
        vg.removeViewAt(--idx)
        count--
    }
}
