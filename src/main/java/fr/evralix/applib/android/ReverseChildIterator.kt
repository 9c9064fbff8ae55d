package fr.evralix.applib.android

import android.view.View
import android.view.ViewGroup

class ReverseChildIterator(private val vg: ViewGroup): MutableIterator<View> {
    private var idx = vg.childCount - 1

    override fun hasNext() = idx >= 0

    override fun next() = vg.getChildAt(idx--)

    // Removing the last returned child does not shift the lower indices still to visit
    override fun remove() {
        // next() already decremented idx, so idx + 1 is the child it returned.
        vg.removeViewAt(idx + 1)
    }
}
