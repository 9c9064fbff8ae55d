/*
 * Styles the underline below the date picker with the theme's separator line style.
 */
package fr.evralix.app.ui.loci.main.plus

import fr.evralix.applib.LineStyle

internal class UnderlineStyleProvider(val page: InputDiaryEventWizard.FeelingPage) : () -> LineStyle {
  override operator fun invoke() = page.wizard.t.separatorStyle
}
