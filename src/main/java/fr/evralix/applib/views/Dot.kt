/*
 * Draws a filled circle in the style's color, with the text centered inside, in a square image
 * whose side is the style's dot size. The diameter is smoothed toward full size while the text is
 * non-null and toward 0 otherwise, over the style's resize duration.
 */
package fr.evralix.applib.views

import fr.evralix.applib.ProxyKView
import fr.evralix.applib.KView
import fr.evralix.applib.Text
import fr.evralix.applib.ViewFactory
import fr.evralix.applib.StdInterpolator
import fr.evralix.applib.smoothed
import fr.evralix.applib.drawing.Drawing
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Rect
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.ui.VGravity
import fr.evralix.applib.Font

class Dot(vf:ViewFactory, style:Obs<Style>, text:Obs<String?>):ProxyKView{
    data class Style(
        val dotColor:Color,
        val dotSize:Float,
        val font:Font?,
        val resizeDuration:Duration,
    )
    override val realView:KView=vf.image(Drawing(
        {style().dotSize},
        {style().dotSize}
    ){
            val s=text()
            val diam=diameter()
            // Nothing is drawn while the diameter is under half a unit or the text is null.
            if(diam>=0.5f && s!=null) {
                // Keep the dot centered while its diameter animates
                val border=(style().dotSize-diam)/2
                // With dotSize 20 and diam 10, border is 5 and ds is 15, so the oval spans 5 to 15
                // on both axes.
                val ds=diam+border
                val dr=Rect(left=bounds.left+border,top=bounds.top+border,right=bounds.left+ds,bottom=bounds.top+ds)
                drawOval(dr,style().dotColor)
                // A blank text draws only the circle, and a non-blank one needs a non-null font.
                if(!s.isBlank())drawText(dr,Text(s,style().font!!),HGravity.HCENTER,VGravity.VCENTER)
            }
    })
    /** Animated diameter: full size while there is a text, 0 otherwise. */
    private val diameter=observe{if(text()!=null)style().dotSize else 0f}.smoothed(animator,callbacks,true,style().resizeDuration,StdInterpolator.LINEAR)
}
