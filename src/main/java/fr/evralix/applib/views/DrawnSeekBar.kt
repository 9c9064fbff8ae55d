/*
 * Draws a horizontal seek bar inside an image view and turns touches on it into a selection ratio
 * between 0 and 1. Touches, setRatio and the selected setter all write the target of one animated
 * value. The drawing reads that value's current state on each draw, so the thumb glides toward the
 * target. Parent interception is blocked from down until up, and the release callback runs after
 * each up.
 */
package fr.evralix.applib.views

import fr.evralix.applib.Canvas
import fr.evralix.applib.KView
import fr.evralix.applib.ProxyKView
import fr.evralix.applib.SmoothVar
import fr.evralix.applib.StdInterpolator
import fr.evralix.applib.TouchEvent
import fr.evralix.applib.ViewFactory
import fr.evralix.applib.onTouch
import fr.evralix.applib.drawing.Drawing
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.Point
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.ms
import fr.evralix.stdlib.datatypes.Fill
import fr.evralix.stdlib.extensions.isJobCancellation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.max

class DrawnSeekBar(vf:ViewFactory, initial:Float, private val style:()-> SeekBar.Style): ProxyKView, SeekBar {
    override val realView=vf.image(SeekBarDrawing()).onTouch { event->
        if(event.type== TouchEvent.Type.down){
            parent?.requestDisallowInterceptTouchEvent=true
        }
        run {
            val pillRadius=style().pillRadius

            // Position of the touch along the track, which is inset by the pill on both ends
            with(event.view){val ratio=(event.x -pillRadius)/(currentWidth -2*pillRadius)
                // A width equal to twice the pill radius makes the divisor zero, so the NaN or
                // infinite result is skipped instead of being stored.
                if(ratio.isInfinite() || ratio.isNaN()){return@run}
                setRatio(ratio,true)}
        }
        if(event.type== TouchEvent.Type.up){
            parent?.requestDisallowInterceptTouchEvent=false
            if(onRelease!=null){
                // Callback exceptions are logged instead of rethrown, and cancellations are logged
                // only at debug level.
                display.launch(Dispatchers.Main){
                    try { onRelease?.invoke() }
                    catch(e:Exception){
                        if(e.isJobCancellation()){
                            if(logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG,"Job cancelled",e)
                        } else {
                            if(logger.isErrorEnabled) logger.log(LoggingLevel.ERROR,"launchSafely failed",e)
                        }
                    }
                }
            }
        }
    }
    private val selectedSmooth= SmoothVar<Float>(initial.coerceIn(0f,1f),display,100.ms, StdInterpolator.ACCELERATE)
    /**
     * Reads return the target rather than the animated position, and writes pass false as the
     * animation flag.
     */
    override var selected:Float
        get()=selectedSmooth.target
        set(value) {selectedSmooth.setTarget(value.coerceIn(0f,1f),false,false)}
    private var onRelease:(suspend ()->Unit)?=null
    override fun onRelease(callback:suspend()->Unit):SeekBar{onRelease=callback;return this}
    override fun setRatio(to:Float,animated:Boolean){selectedSmooth.setTarget(to.coerceIn(0f,1f),animated,false)}
    private inner class SeekBarDrawing:Drawing{
        private val padding=10*PX.pixelsPerDP
        override fun intrinsicWidth(height:Float?)=null
        /**
         * Example: pillRadius 8, strokeWidth 4 and a padding of 20 pixels give max(16, 4) + 40 =
         * 56.
         */
        override fun intrinsicHeight(width:Float?)=run{val pillRadius=style().pillRadius; max(2*pillRadius,style().strokeWidth)+2*padding}
        override val draw:Canvas.()->Unit={
            val style=style()
            val height=height/2f
            val pillRadius=style.pillRadius
            val size=width-2*pillRadius
            if(style.backgroundStyle!=null){drawLine(pillRadius,height,width-pillRadius,height, style.backgroundStyle)}
            val pos=pillRadius+size* selectedSmooth.current.get()
            drawLine(pillRadius,height,pos,height,style.lineStyle)
            drawDisc(Point(pos,height),pillRadius,style.lineStyle.color as Fill )
        }
    }
}
