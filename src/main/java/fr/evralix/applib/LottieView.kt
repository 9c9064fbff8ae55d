/*
 * Declares a view contract for keyed animations: color and enabled overrides return the view so
 * calls can be chained, while play returns an Animation and autoPlay repeats in a given Way.
 */
package fr.evralix.applib

import fr.evralix.stdlib.Way
import fr.evralix.stdlib.datatypes.Color
import kotlinx.coroutines.Job

interface LottieView : KView {
    var speed: Float
    fun overrideStrokeColor(vararg keys: String, color: Color): LottieView
    fun overrideFillColor(vararg keys: String, color: Color): LottieView
    fun setEnabled(keys: Array<String>, enabled: Boolean): LottieView
    /**
     * Applies the stroke override first, then returns whatever the fill override returns.
     */
    fun overrideColor(keys: Array<String>, color: Color): LottieView {
        overrideStrokeColor(*keys, color = color)
        return overrideFillColor(*keys, color = color)
    }
    fun goToMarker(marker: String)
    fun play(iterations: Int, repeatWay: Way = Way.forward, from: String? = null, until: String? = null, parent: Job? = null): Animation
    fun isRunning(): Boolean
    fun autoPlay(repeatWay: Way = Way.forward, count: Int? = null): LottieView
    var frame: Int
    var key: String
}
