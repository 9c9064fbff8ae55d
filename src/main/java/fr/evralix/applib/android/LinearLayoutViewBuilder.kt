/*
 * Builder for views placed in a LinearLayout; by default lp uses a weight of 0 and a gravity of
 * -1.
 */
package fr.evralix.applib.android

import android.widget.LinearLayout

public class LinearLayoutViewBuilder(parent: LinearLayout): AndroidViewBuilder<LinearLayout.LayoutParams>(parent.context, parent) {
	public fun lp(width: Int, height: Int, weight: Float = 0F, gravity: Int = -1): LinearLayout.LayoutParams = LinearLayout.LayoutParams(width, height, weight).also { it.gravity = gravity }
}
