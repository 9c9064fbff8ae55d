/*
 * Gives a small DSL for building Android view trees. Each container function creates its view,
 * attaches it to the current parent with the caller's layout params, then runs the nested block
 * with a builder bound to the new container.
 */
package fr.evralix.applib.android

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import fr.evralix.stdlib.Orientation

@AndroidViewBuilderDsl
open class AndroidViewBuilder<P: ViewGroup.LayoutParams>(val context: Context, val parent: ViewGroup?) {
    /**
     * At the root the parent is null, so the view is only returned, not attached, and lp is
     * ignored.
     */
    fun frameLayout(lp: P? = null, build: FrameLayoutViewBuilder.(FrameLayout) -> Unit): View = FrameLayout(context).also {
        parent?.addView(it, lp)
        build(FrameLayoutViewBuilder(context, it), it)
    }

    fun linearLayout(lp: P, orientation: Orientation = Orientation.vertical, build: LinearLayoutViewBuilder.(LinearLayout) -> Unit): View = LinearLayout(context).also {
        it.orientation = when (orientation) { Orientation.horizontal -> LinearLayout.HORIZONTAL; Orientation.vertical -> LinearLayout.VERTICAL }
        parent?.addView(it, lp)
        build(LinearLayoutViewBuilder(it), it)
    }

    /**
     * Attaches an already built view to the parent with typed params; this needs a non-null
     * parent, since the !! throws in a root builder.
     */
    operator fun View.invoke(lp: P) {
        this@AndroidViewBuilder.parent!!.addView(this, lp)
    }
}
