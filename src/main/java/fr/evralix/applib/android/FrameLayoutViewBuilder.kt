/*
 * Builder for views placed in a FrameLayout, where the parent may be null; the lp overloads create
 * FrameLayout.LayoutParams from a width and height and, optionally, a gravity.
 */
package fr.evralix.applib.android

import android.content.Context
import android.widget.FrameLayout

public class FrameLayoutViewBuilder(context: Context, parent: FrameLayout?): AndroidViewBuilder<FrameLayout.LayoutParams>(context, parent) {
	public fun lp(width: Int, height: Int): FrameLayout.LayoutParams = FrameLayout.LayoutParams(width, height)
	public fun lp(width: Int, height: Int, gravity: Int): FrameLayout.LayoutParams = FrameLayout.LayoutParams(width, height, gravity)
}
