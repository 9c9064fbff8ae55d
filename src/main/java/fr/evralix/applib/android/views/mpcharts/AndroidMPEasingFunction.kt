/*
 * Holds a native easing function so shared code can pass it to animateXY.
 */
package fr.evralix.applib.android.views.mpcharts

import com.github.mikephil.charting.animation.Easing
import fr.evralix.applib.views.mpcharts.MPEasingFunction

class AndroidMPEasingFunction(@JvmField val peer: Easing.EasingFunction) : MPEasingFunction
