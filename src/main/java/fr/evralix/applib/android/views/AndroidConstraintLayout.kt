/*
 * Adapts an androidx ConstraintLayout to the library's ConstraintLayout view type.
 */
package fr.evralix.applib.android.views

import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.android.AndroidKView
import fr.evralix.applib.views.ConstraintLayout

class AndroidConstraintLayout(display: AndroidDisplay, view: androidx.constraintlayout.widget.ConstraintLayout): AndroidKView(display, view), ConstraintLayout
