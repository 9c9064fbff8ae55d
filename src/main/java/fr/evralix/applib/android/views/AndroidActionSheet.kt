/*
 * Shows an ActionSheet as a Material bottom sheet dialog whose content is a padded vertical list
 * of groups. Each group is a vertical layout drawn on a rounded rectangle in the group's
 * background colour, with thin separator views between its items. Each item is a padded
 * FrameLayout with a touch-feedback foreground and a centred, wrapping label. Clicking an item
 * dismisses the dialog and then runs its onClick in a coroutine. Once the dialog is shown, the
 * sheet container's own background is cleared.
 */
package fr.evralix.applib.android.views

import android.graphics.drawable.ShapeDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import fr.evralix.android.KwitSpannedStringListener
import fr.evralix.applib.ASGroup
import fr.evralix.applib.ASItem
import fr.evralix.applib.ActionSheet
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.android.FrameLayoutViewBuilder
import fr.evralix.applib.android.LinearLayoutViewBuilder
import fr.evralix.applib.android.Shapes
import fr.evralix.applib.android.background
import fr.evralix.applib.android.getDrawableCompat
import fr.evralix.applib.android.setPadding
import fr.evralix.applib.android.toSpanned
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.extensions.isJobCancellation
import fr.evralix.stdlib.extensions.mainScope
import fr.evralix.stdlib.logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Deprecated("This style mirrors the iOS style. In the end we decided not to, so this has to be rewritten without the styling")
fun AndroidDisplay.showAndroidActionSheet(
      sheet: ActionSheet,
      cornerRadius: Float = 10 * PX.pixelsPerDP,
      groupPadding: Float = 10 * PX.pixelsPerDP,
      itemPadding: Float = 18 * PX.pixelsPerDP,
      separatorThickness: Float = .5f * PX.pixelsPerDP,
      separatorColor: Color = Color(0x666666),
) {
   val dialog = BottomSheetDialog(activity)
   val rootBuilder = FrameLayoutViewBuilder(activity, null)
   val groupListParams = rootBuilder.lp(MATCH_PARENT, WRAP_CONTENT)
   val groupList = LinearLayout(rootBuilder.context) // group list
   groupList.orientation = LinearLayout.VERTICAL
   rootBuilder.parent?.addView(groupList, groupListParams)
   val groupListBuilder = LinearLayoutViewBuilder(groupList)
   groupList.setPadding(groupPadding)
   // Each group gets its own ShapeDrawable, so every group's background colour and rounded shape
   // stay independent of the others.
   sheet.groups.forEachIndexed { i: Int, group: ASGroup ->
      val drawable = ShapeDrawable(Shapes.roundedRect(cornerRadius)).apply { paint.color = group.background.argb }
      // Only groups after the first get a top margin; the list padding already spaces the first
      // group, so three groups get two gaps of groupPadding.
      val groupParams = groupListBuilder.lp(MATCH_PARENT, WRAP_CONTENT)
      if (i != 0) groupParams.topMargin = groupPadding.toInt()
      val groupLayout = LinearLayout(groupListBuilder.context) // group
      groupLayout.orientation = LinearLayout.VERTICAL
      groupListBuilder.parent?.addView(groupLayout, groupParams)
      val itemsBuilder = LinearLayoutViewBuilder(groupLayout)
      groupLayout.background = drawable
      // A separator is added before every item except the first, so n items get n - 1 separators,
      // each separatorThickness truncated to whole pixels.
      group.items.forEachIndexed { j: Int, item: ASItem ->
         if (j != 0) with(itemsBuilder) { View(itemsBuilder.context).background(separatorColor)(itemsBuilder.lp(MATCH_PARENT, separatorThickness.toInt())) }
         val itemParams = itemsBuilder.lp(MATCH_PARENT, WRAP_CONTENT)
         val itemFrame = FrameLayout(itemsBuilder.context)
         itemsBuilder.parent?.addView(itemFrame, itemParams)
         val itemBuilder = FrameLayoutViewBuilder(itemsBuilder.context, itemFrame)
         // The theme's selectableItemBackground is set as the foreground so the press feedback
         // draws over the item's content.
         itemFrame.foreground = itemBuilder.context.getDrawableCompat(R.attr.selectableItemBackground)
         itemFrame.setPadding(itemPadding)
         // Items with a null onClick get no click listener.
         item.onClick?.let { onClick ->
            itemFrame.setOnClickListener {
               // The dialog is dismissed before onClick runs. A job cancellation is logged at
               // debug level, and any other exception at error level, so neither propagates out of
               // the coroutine.
               mainScope().launch(Dispatchers.Main) {
                  try {
                     dialog.dismiss()
                     onClick.invoke()
                  } catch (e: Exception) {
                     if (e.isJobCancellation()) {
                        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Job cancelled", e)
                     } else {
                        if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "launchSafely failed", e)
                     }
                  }
               }
            }
         }
         val label = TextView(itemBuilder.context)
         label.text = item.text.toSpanned(KwitSpannedStringListener())
         label.setSingleLine(false)
         label.gravity = Gravity.CENTER_HORIZONTAL
         with(itemBuilder) { label(itemBuilder.lp(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER)) }
      }
   }
   dialog.setContentView(groupList)
   // After show, the bottom-sheet container's background is removed so only the rounded group
   // shapes are drawn.
   dialog.show()
   (dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as? FrameLayout)
      ?.background = null
}
