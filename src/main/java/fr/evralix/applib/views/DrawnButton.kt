/*
 * Holds a button's state in owned vars and paints it through a ButtonDrawing handed to the view
 * that the factory builds. The intrinsic sizes are derived with observe from the shown text, icon,
 * paddings and shadow. The drawing reports those sizes and, on each draw, paints the background
 * and then the icon and text.
 */
package fr.evralix.applib.views

import fr.evralix.applib.Canvas
import fr.evralix.applib.Font
import fr.evralix.applib.KView
import fr.evralix.applib.LineStyle
import fr.evralix.applib.ProxyKView
import fr.evralix.applib.ShadowStyle
import fr.evralix.applib.Text
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.intrinsicSize
import fr.evralix.applib.ownedVar
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.Rect
import fr.evralix.stdlib.RectBuilder
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.datatypes.Fill
import fr.evralix.stdlib.obs.OwnedVar
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.ui.VGravity
import kotlin.math.ceil

/**A [Button] painted by a [ButtonDrawing] and shown through the view made by the given image view factory.*/
class DrawnButton internal constructor(imageViewFactory: (Drawing) -> KView):ProxyKView,Button{
    override val font=ownedVar<Button,Font?>(null)
    override val label=ownedVar<Button,String?>(null)
    override val text=ownedVar<Button,Text?>(::defaultText)
    override val cornerRadius:OwnedVar<Button,Float> = ownedVar(0f)
    override val enabledBackground=ownedVar<Button,Fill>(Drawing.EMPTY)
    override val disabledBackground=ownedVar<Button,Fill>(Drawing.EMPTY)
    override val disabledTextColor=ownedVar<Button,Color?>(null)
    override val enabledTextColor=ownedVar<Button,Color?>(null)
    override val horizontalPadding=ownedVar<Button,_>(0f)
    override val verticalPadding=ownedVar<Button,_>(0f)
    override val textGravity=ownedVar<Button,_>(HGravity.HCENTER)
    override val shadow=ownedVar<Button,ShadowStyle?>(null)
    override val iconHorizontalPadding=ownedVar<Button,_>(0f)
    override val borderStyle=ownedVar<Button,_>(LineStyle.NONE)
    override val isEnabled=ownedVar<Button,_>(true)
    override val icon=ownedVar<Button,Drawing?>(null)
    override val iconGravity=ownedVar<Button,_>(HGravity.LEFT)
    override val isClickable=ownedVar<Button,_>(isEnabled)
    /** The text shown: the one set, else the label in the font. */
    private val shownText: Text get() = text() ?: defaultText
    /**
     * Measured size of the shown text, read by both intrinsic sizes.
     */
    val labelSize= observe{ shownText.intrinsicSize }
    override val intrinsicWidth by observe{
        // Icon width: with no text it is the icon's own intrinsic width, which must be non-null.
        // Otherwise it is a square sized from the largest font, plus iconHorizontalPadding on both
        // sides. For example, font 16 at 2 pixels per DP with padding 4 gives 32+8=40.
        val drawingWidth=icon()?.let{ d->
            if (shownText.isEmpty()) d.intrinsicWidth!!
            else shownText.maxFontSize*PX.pixelsPerDP+iconHorizontalPadding()*2
        }?:0f
        // Rounded up, so label width 50.2, padding 8, icon 40 and no shadow give
        // ceil(50.2+16+40)=107.
        ceil(labelSize().width+horizontalPadding()*2+drawingWidth+(shadow()?.padding?.width ?: 0f))
    }
    override val intrinsicHeight by observe{
        // With empty text only the icon's height counts, or 0 with no icon. The vertical padding
        // and shadow height are added, then the sum is rounded up.
        ceil((if (shownText.isEmpty()) icon()?.intrinsicHeight ?: 0f else labelSize.get().height)+verticalPadding()*2+(shadow()?.padding?.height ?: 0f))
    }
    /**
     * Built once here, after all the vars that ButtonDrawing reads have been initialized.
     */
    override val realView:KView=imageViewFactory(ButtonDrawing())
    init{
        addButtonAnimation()
        // Runs only on later changes, so it follows whether any shadow is set.
        shadow.onChange{ androidHasShadow=it!=null }
    }
    override fun toString()="Button[$text]"
    inner class ButtonDrawing:Drawing{
        /**
         * The background goes first so the icon and text land on top. Disabled text is tinted with
         * disabledTextColor; enabled text gets null.
         */
        override val draw:(Canvas)->Unit = {
            drawButtonBackground(it)
            drawButtonText(it, shownText.run{ tinted(if(isEnabled()) null else disabledTextColor()) })
        }
        /**
         * Both sizes ignore the offered dimension and return the button's observed values.
         */
        override fun intrinsicWidth(height:Float?):Float?=this@DrawnButton.intrinsicWidth
        override fun intrinsicHeight(width:Float?):Float?=this@DrawnButton.intrinsicHeight
        private fun drawButtonBackground(canvas:Canvas){
            canvas.drawRect(canvas.bounds,cornerRadius(),(if(isEnabled()) enabledBackground else disabledBackground)(), borderStyle(), shadow())
        }
        private fun drawButtonText(canvas:Canvas,text:Text):Rect{
            // The text area is the bounds adjusted by the shadow padding and by a Margin built
            // from horizontalPadding.
            var textRect=canvas.bounds+shadow()?.padding+Margin(0f, horizontalPadding())
            val icon=icon()
            val textGravity=textGravity()
            if (icon!=null){
                if (text.isEmpty()){
                    // With empty text the icon is centred at its intrinsic size, and the text area
                    // stays unchanged.
                    val drawingRect=RectBuilder().apply{ size2D=icon.intrinsicSize; center=textRect.center }.build()
                    canvas.draw(icon,drawingRect)
                }else{
                    val iconSize=text.maxFontSize*PX.pixelsPerDP
                    val toLeft=iconGravity()==HGravity.LEFT
                    // The icon is a square sized by the largest font. It sits at the left edge
                    // only for LEFT and at the right edge for any other gravity, and it is centred
                    // vertically.
                    val drawingRect=RectBuilder().apply{ if (toLeft) left=textRect.left else right=textRect.right; size=iconSize; centerY=textRect.centerY }.build()
                    canvas.draw(icon,drawingRect)
                    // The text area is moved past the icon. The icon padding is added only when
                    // the text leans toward the icon's side.
                    textRect=if(toLeft) textRect.copy(left=drawingRect.right+(if(textGravity==HGravity.LEFT) iconHorizontalPadding() else 0f))
                    else textRect.copy(right=drawingRect.left-(if(textGravity==HGravity.RIGHT) iconHorizontalPadding() else 0f))
                }
            }
            return canvas.drawText(textRect, text, textGravity, VGravity.VCENTER, true, false)
        }
    }
}
