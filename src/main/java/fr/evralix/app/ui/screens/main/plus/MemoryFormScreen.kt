/*
 * Lets the user type a memory and save it; the keyboard's done action and the finish button both
 * call the same save routine. show() stores a callback and pushes the screen with a horizontal
 * cover transition. Each save records the text with the clock's current time, runs that callback,
 * checks trophies, then clears the field for another entry.
 */
package fr.evralix.app.ui.screens.main.plus

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.features.trophies.model.TrophyData
import fr.evralix.android.features.trophies.model.TrophyRefreshContext
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Text
import fr.evralix.applib.Transitions
import fr.evralix.applib.onBackPressed
import fr.evralix.applib.runAfterNavigateTo
import fr.evralix.applib.runBeforeNavigateAway
import fr.evralix.applib.views.EditText
import fr.evralix.applib.views.InputType
import fr.evralix.model.KwitModel
import fr.evralix.model.Memory
import fr.evralix.stdlib.extensions.ReadableOnce
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.ui.VGravity

class MemoryFormScreen(session:UiUserSession) : KwitSessionProxyKView(session) {
  private val nav = NavHelper(this, Transitions.coverHorizontal)
  
  /**
   * Assigned by show() before the screen appears; action() calls it after each save.
   */
  private var then:suspend ()->Unit by ReadableOnce()
  
  suspend fun show(then:suspend ()->Unit) {
    this.then = then
    nav.show(display.root)
  }
  
  private val cardField = vf.editText(
    initialText = "",
    font = { fonts.regular16 },
    type = InputType.TextWithSuggestions,
    maxLength = KwitModel.MEMORY_MAX_LENGTH,
    action = EditText.Action(EditText.ActionType.done, ::action),
    hGravity = HGravity.LEFT,
    vGravity = VGravity.TOP,
    hintText = { Text(getLocalized(R.string.entryCreationMemoryPlaceholder), fonts.light16Secondary) },
  )
  
  /**
   * Counts down from KwitModel.MEMORY_MAX_LENGTH, the field's maxLength.
   */
  private val remainingCharactersLabel = vf.label()(ThemeFonts::light16Secondary).label { (KwitModel.MEMORY_MAX_LENGTH - cardField.text.length).formatted() }
  
  /**
   * Builds the Memory before the field is cleared, so the saved text is the one the user typed.
   */
  private suspend fun action() {
    // Repeats the button's range check, since the keyboard's done action is not disabled with the
    // button.
    if (cardField.text.length !in KwitModel.MEMORY_LENGTH_RANGE) return
    editor.addMemory(Memory(vf.epochClock.now(), cardField.text))
    then()
    TrophyData.shared.showTrophiesToUnlockIfAny(TrophyRefreshContext.memory)
    // Cleared only after the save, callback and trophy check, leaving the screen ready for the
    // next memory.
    cardField.text = ""
  }
  
  private val finishButton = vf.roundedButton(getLocalized(R.string.buttonDone), callback = ::action).apply {
    // Re-evaluated from the field's text, so the button tracks the same range that action()
    // enforces.
    isEnabled.bind { cardField.text.length in KwitModel.MEMORY_LENGTH_RANGE }
  }
  
  override val realView: KView = rootLayoutView {
                            finishButton.at {
                              // Anchored to keyboardTop so the button stays above the keyboard.
                              bottom = this@rootLayoutView.keyboardTop - ClearTheme.stdVMargin
                            }
                            remainingCharactersLabel.at {
                              right = this@rootLayoutView.xmax!! - ClearTheme.stdHMargin
                              // Puts the counter on the same row as the button.
                              centerY(y = with(this@rootLayoutView) { finishButton.centerY })
                            }
                            cardField.at {
                              top = ClearTheme.paddingAboveTitle
                              // The field spans from the title padding to just above the button,
                              // so its height follows the button's position.
                              bottom = with(this@rootLayoutView) { finishButton.top } - ClearTheme.smallMargin
                              hmargin = ClearTheme.stdHMargin
                            }
                          } .runAfterNavigateTo("focus"){
                            // Focuses the field once navigation to this screen completes.
                            cardField.requestFocus()
                          } .runBeforeNavigateAway("hkb"){
                            // Hide keyboard when leaving this screen.
                            display.hideKeyboard()
                          }.onBackPressed {
                            // Back goes through nav so leaving uses the same transition helper
                            // that showed the screen.
                            nav.goBack()
                          }
}
