/*
 * Turns JSON handler callbacks into JSON text on the output stream, adding commas and quoting
 * strings. Its one piece of state, needsComma, says whether the previous item was a finished
 * value: scalars and closing brackets set it, while opening brackets and field names clear it.
 * Each opening, value or field name first writes a comma when it is set, and closing brackets
 * never write one. Callbacks must arrive in a valid JSON order, because nesting is not checked.
 */
package fr.evralix.stdlib.json

import fr.evralix.stdlib.structures.writeAsciiString
import fr.evralix.stdlib.structures.writeDecimalInt
import fr.evralix.stdlib.structures.writeMultiByteUTF8Char
import java.io.OutputStream

/**
 * Writes tokens to an OutputStream, generating a JSON string.
 */
class JsonToStreamHandler(private val output: OutputStream): JsonStreamHandler {
  private var needsComma = false

  /**
   * ASCII chars go through unescapedChars, which maps \b, \f, \n, \r and \t to their escape
   * letters and every other code to itself; '\n' (10) maps to 'n', so a backslash and then 'n' are
   * written. Other chars go to writeMultiByteUTF8Char, which returns the index to resume at.
   */
  private fun appendEscapedCharSequence(chars: CharSequence) {
    val length = chars.length
    var i = 0
    while (i < length) {
      val c = chars[i++]
      if (c.code <= 0x7f) {
        val unescaped = JsonTokenIterator.unescapedChars[c.code]
        // Escaped control characters map to their escape letter, quotes and backslashes map to themselves
        if (unescaped != c.code || c == '"' || c == '\\') {
          output.write('\\'.code)
        }
        output.write(unescaped)
      }
      else i = output.writeMultiByteUTF8Char(c.code, chars, i)
    }
  }
  override fun onStartObject() {
    addCommaIfNeeded(false)
    output.write('{'.code)
  }
  override fun onEndObject() {
    needsComma = true
    output.write('}'.code)
  }
  override fun onStartArray() {
    addCommaIfNeeded(false)
    output.write('['.code)
  }
  override fun onEndArray() {
    needsComma = true
    output.write(']'.code)
  }

  override fun onLong(value: Long) {
    addCommaIfNeeded(true)
    output.writeDecimalInt(value)
  }

  override fun onDouble(value: Double) {
    addCommaIfNeeded(true)
    val valueString = value.toString()
    output.writeAsciiString(valueString)
  }

  override fun onNull() {
    addCommaIfNeeded(true)
    output.write(Json.NULL_BYTES)
  }
  override fun onBoolean(value: Boolean) {
    addCommaIfNeeded(true)
    output.write(if (value) Json.TRUE_BYTES else Json.FALSE_BYTES)
  }

  override fun onCharSequence(value: CharSequence) {
    addCommaIfNeeded(true)
    output.write('"'.code)
    appendEscapedCharSequence(value)
    output.write('"'.code)
  }
  override fun onFieldName(fieldName: CharSequence) {
    addCommaIfNeeded(false)
    output.write('"'.code)
    appendEscapedCharSequence(fieldName)
    output.write('"'.code)
    output.write(':'.code)
  }
  private fun addCommaIfNeeded(newValue: Boolean) {
    if (needsComma) output.write(','.code)
    needsComma = newValue
  }
}
