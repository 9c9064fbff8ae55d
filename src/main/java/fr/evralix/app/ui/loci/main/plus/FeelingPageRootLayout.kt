/*
 * Places the feeling page's views from top to bottom inside the standard horizontal margin, with
 * gaps scaled by the available width xmax. The date label, picker and underline are placed only
 * for past events, and the intensity label and bar only when intensity is on. The feeling label,
 * next button and selector are always placed. The button must be placed before the selector,
 * because the selector's height is taken from the button's top.
 */
package fr.evralix.app.ui.loci.main.plus

import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.LayoutFiller
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.dp
import kotlin.math.max
import kotlin.math.min

private class FeelingPageRootLayout(val page: InputDiaryEventWizard.FeelingPage) : (LayoutFiller) -> Unit {
  override operator fun invoke(filler: LayoutFiller) {
    filler.wrapIn(Margin(Theme.stdHMargin)) {
      // Events in the past also ask for their date
      if (!page.wizard.isPresent) {
        val whenLabelPos = _internalGetOrPutPositioner(page.whenLabel)
        // Each top moves down by a share of the width; at a width of 400, 0.05 gives 20.
        whenLabelPos.top = whenLabelPos.top + xmax!! * 0.05f
        whenLabelPos.left = 0f
        _internalFinishAt(whenLabelPos)
        val pickerPos = _internalGetOrPutPositioner(page.dateTimePickerField.first)
        pickerPos.top = pickerPos.top + xmax!! * 0.06f
        pickerPos.left = 0f
        _internalFinishAt(pickerPos)
        val underlinePos = _internalGetOrPutPositioner(page.underline)
        underlinePos.width = xmax!!
        _internalFinishAt(underlinePos)
      }
      if (page.withIntensity) {
        val intensityLabelPos = _internalGetOrPutPositioner(page.intensityLabel)
        intensityLabelPos.top = intensityLabelPos.top + xmax!! * 0.05f
        intensityLabelPos.left = 0f
        _internalFinishAt(intensityLabelPos)
        val intensityBarPos = _internalGetOrPutPositioner(page.intensityBar)
        intensityBarPos.top = intensityBarPos.top + 5.dp
        intensityBarPos.width = xmax!!
        _internalFinishAt(intensityBarPos)
      }
      val feelingLabelPos = _internalGetOrPutPositioner(page.feelingLabel)
      feelingLabelPos.top = feelingLabelPos.top + xmax!! * 0.02f
      feelingLabelPos.left = 0f
      _internalFinishAt(feelingLabelPos)
      val nextButtonPos = _internalGetOrPutPositioner(page.nextButton)
      // Pins the button to the bottom, raised by one percent of the width.
      nextButtonPos.bottom = ymax!! - xmax!! * 0.01f
      _internalFinishAt(nextButtonPos)
      // The selector fills the space above the button, but never shrinks below 100dp
      val selectorPos = _internalGetOrPutPositioner(page.feelingSelector)
      selectorPos.top = getBottom(page.feelingLabel) + 5.dp
      selectorPos.width = xmax!!
      // Takes the smaller of the natural height and the gap down to the button. With a natural
      // height of 300 and a gap of 250 this gives 250; with a gap of 60 the 100dp floor wins.
      selectorPos.height = max(min(selectorPos.intrinsicHeight!!, getTop(page.nextButton) - selectorPos.top), 100.dp)
      _internalFinishAt(selectorPos)
    }
  }
}
