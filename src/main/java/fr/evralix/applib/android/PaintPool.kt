/*
 * Recycles anti-aliased Paint objects, reusing the most recently released one before creating
 * another.
 */
package fr.evralix.applib.android

import android.graphics.Paint

object PaintPool {
    private val pool = mutableListOf<Paint>()

    fun take(): Paint = pool.removeLastOrNull() ?: Paint(Paint.ANTI_ALIAS_FLAG)

    fun release(t: Paint) {
        t.reset()
        // reset clears the flags, so anti-aliasing is restored to match new paints.
        t.flags = Paint.ANTI_ALIAS_FLAG
        pool += t
    }
}
