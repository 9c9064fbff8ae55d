/*
 * Wraps an Android edit text behind the shared EditText interface, optionally inside a Material
 * floating-hint layout. When floating is true, a TextInputLayout becomes the root view, holds a
 * TextInputEditText and shows the hint; otherwise a plain AppCompatEditText stands alone. The
 * first init block sets up input type, locale, font, hint and listeners. The second applies the
 * initial action through the action setter. Typed text flows through a text watcher into a
 * Var-backed field that the text getter reads, while the text setter only writes to the view.
 */
package fr.evralix.applib.android.views

import android.os.LocaleList
import android.text.Editable
import android.text.InputFilter
import android.text.method.DigitsKeyListener
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import fr.evralix.android.KwitSpannedStringListener
import fr.evralix.applib.Font
import fr.evralix.applib.Text
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.android.AndroidKView
import fr.evralix.applib.android.TextWatcherAdapter
import fr.evralix.applib.android.inputMethodManager
import fr.evralix.applib.android.gravityOf
import fr.evralix.applib.android.setFont
import fr.evralix.applib.android.setPadding
import fr.evralix.applib.android.toSpanned
import fr.evralix.applib.views.EditText
import fr.evralix.applib.views.InputType
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.extensions.launchMain
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.ui.VGravity
import java.text.DecimalFormatSymbols
import java.util.Locale

class AndroidEditText(
  display: AndroidDisplay,
  initialText: String,
  hintText: Obs<Text>,
  private val _font: Obs<Font>,
  type: InputType,
  maxLength: Int,
  hGravity: HGravity,
  vGravity: VGravity,
  multiline: Boolean,
  floating: Boolean,
  initialAction: EditText.Action?,
  private val nextLabel: (EditText.ActionType)->String,
  locale: Locale,
  minLines: Int?,
  val layout: TextInputLayout? = if (floating) TextInputLayout(display.activity) else null,
  val view:AppCompatEditText =

    if (layout!=null) TextInputEditText(layout.context) else AppCompatEditText(display.activity),
) : AndroidKView(display, layout?:view), EditText {
  init {
    // An empty initial string is passed as null. The caret move is posted so it runs after the
    // text is in place: for "abc" the selection lands at index 3.
    view.setText(if (initialText.length>0) initialText else null)
    view.post {
      view.setSelection(initialText.length)
    }
    view.setSingleLine(!multiline)
    LocaleList(locale).let {
      view.setTextLocales(it)
      view.setImeHintLocales(it)
    }
    if (layout!=null) layout.setPadding(0f)
    view.setPadding(0f)
    view.setInputType(when (type) {
      // Text and TextWithSuggestions differ only by the NO_SUGGESTIONS flag. In both, multiline
      // adds MULTI_LINE on top of TYPE_CLASS_TEXT.
      InputType.Text                -> EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS or (if (multiline) EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE else EditorInfo.TYPE_CLASS_TEXT)
      InputType.TextWithSuggestions -> if (multiline) EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE else EditorInfo.TYPE_CLASS_TEXT
      InputType.Integer             -> EditorInfo.TYPE_CLASS_NUMBER
      InputType.Decimal             -> EditorInfo.TYPE_CLASS_NUMBER or EditorInfo.TYPE_NUMBER_FLAG_DECIMAL
      InputType.Email               -> EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS
      InputType.Password            -> EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_VARIATION_PASSWORD
      InputType.PhoneNumber         -> EditorInfo.TYPE_CLASS_PHONE
    })
    // The separator comes from the locale parameter; with ',' the
    // accepted characters are "0123456789.,".
    if (type==InputType.Decimal) { // Accept both '.' and the locale's decimal separator
      view.setKeyListener(DigitsKeyListener.getInstance("0123456789."+DecimalFormatSymbols.getInstance(locale).decimalSeparator))
    }
    // Each font change restyles the edit text and, when floating, gives the layout's hint the same
    // typeface from the typeface manager.
    _font.onChange { text ->
      view.setFont(display.typefaceManager, text)
      layout?.typeface=display.typefaceManager[text]
    }
    // Assigning a fresh array replaces any filters already on the view, so maxLength becomes the
    // only input filter.
    view.filters=arrayOf(InputFilter.LengthFilter(maxLength))
    view.layoutParams=LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    if (minLines!=null) view.setMinLines(minLines)
    view.gravity=gravityOf(hGravity, vGravity)
    view.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY)
    if (layout!=null) {
      // Floating layouts are meant for VCENTER only; any other vertical gravity is reported
      // through assertionFailed before the gravity is applied.
      if (vGravity!=VGravity.VCENTER) assertionFailed(AssertionError("AndroidEditText: vGravity != VCENTER is badly handle by TextInputLayout, so only use VCENTER!"))
      layout.gravity=gravityOf(hGravity, vGravity)
      layout.isHintAnimationEnabled=true
      layout.isHintEnabled=true
    }
    // An empty hint clears it. Otherwise the spanned hint goes to the layout when floating, so it
    // can animate, and to the edit text when not.
    hintText.onChange { hint ->
      val cs=if (hint.isEmpty()) null else hint.toSpanned(KwitSpannedStringListener())
      if (layout!=null) layout.hint=cs else view.hint=cs
    }
    view.addTextChangedListener(object: TextWatcherAdapter() {
      override fun afterTextChanged(s:Editable) {
        // Every edit, including those made by the text setter, updates _text, so the getter
        // reflects what the view shows.
        _text=s.toString()
      }
    })
    // Releasing a touch on an unfocused field schedules the click callbacks on the main thread.
    // Returning false lets the view still take focus and place the caret.
    view.setOnTouchListener { _, e ->
      if (e.action==MotionEvent.ACTION_UP && !view.hasFocus()) display.launchMain { runOnclickCallbacks() }
      false
    }
    view.background=null
    layout?.background=null
    layout?.addView(view)
  }

  override var action:EditText.Action?=null
    set(new) {
      // Assigning the same action again is ignored, so the listener and IME options are not
      // rebuilt.
      if (field!=new) {
        field=new
        val actionType=new?.type
        val imeAction=when (actionType) {
          null                     -> EditorInfo.IME_ACTION_NONE
          EditText.ActionType.done -> EditorInfo.IME_ACTION_DONE
          EditText.ActionType.next -> EditorInfo.IME_ACTION_NEXT
        }
        val label=if (actionType==null) "" else nextLabel(actionType)
        view.setImeActionLabel(label, imeAction)
        view.setImeOptions(imeAction)
        // The listener compares against imeAction captured for this action. With a done action,
        // IME_ACTION_DONE is consumed and runs the action on main. Other ids return false so
        // default handling applies.
        view.setOnEditorActionListener { _, actionId, _ ->
          if (actionId==imeAction) {
            if (new!=null) display.launchMain { new.run() }
            true
          } else false
        }
        view.setFocusableInTouchMode(true)
      }
    }
  init {
    // This runs after the action field has been initialised to null, so a non-null initialAction
    // differs and goes through the full setup. A null one changes nothing.
    action=initialAction
  }

  private var _text by Var(initialText)
  override var text:String
    get()=_text
    set(a) {
      view.setText(a)
      view.post { view.setSelection(a.length) }
    }

  override fun requestFocus() {
    // Posting defers focus and the keyboard until the view's queue runs. If inputMethodManager is
    // null, the field is focused but no keyboard is shown.
    view.post {
      view.requestFocus()
      view.context.inputMethodManager?.showSoftInput(view, 0)
    }
  }
  override fun abandonFocus() {
    display.clearFocus()
  }

  override val baseline get()=view.baseline.toFloat()

  override val font get()=_font.get()
  /**
   * The getter reads focusability only, while the setter also toggles click and long-click
   * handling.
   */
  override var isEditable:Boolean
    get()=view.isFocusable
    set(new) {
      view.setFocusable(new)
      view.setClickable(new)
      view.setLongClickable(new)
    }
}
