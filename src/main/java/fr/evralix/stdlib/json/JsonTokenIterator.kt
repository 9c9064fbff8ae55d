/*
 * Pulls JSON tokens one at a time from a byte stream, decoding UTF-8 into UTF-16 chars and numbers
 * into the long and double fields. nextToken consumes only a string's opening quote, so after
 * VALUE_STRING the caller must read or skip the body before asking for the next token. Number
 * parsing reads one byte past the number and keeps it in savedByteAfterNumber for the next token.
 * A four-byte UTF-8 character leaves its low surrogate in savedLowSurrogate. readObject, readArray
 * and feedTokensTo build structured reading on top of nextToken.
 */
package fr.evralix.stdlib.json

import fr.evralix.stdlib.extensions.fromHexDigit
import fr.evralix.stdlib.structures.CharSequenceUtf8InStream
import java.io.InputStream

/**
 * Parse JSON from an InputStream, and provide methods to read successive tokens.
 */
class JsonTokenIterator(private val source: InputStream, private val buffer: CharArray) {
  // Values of the latest token read
  @JvmField var booleanValue = false
  @JvmField var doubleValue = 0.toDouble()
  @JvmField var latestToken = JsonTokens.NONE
  @JvmField var longValue = 0L
  private var savedByteAfterNumber = NO_SAVED_BYTE
  /** Save a low surrogate in a surrogate pair from getNextJsonStringChar. */
  private var savedLowSurrogate = -1

  constructor(string: CharSequence, buffer: CharArray): this(CharSequenceUtf8InStream(string), buffer)

  fun nextToken() = consumeToken().also { latestToken = it }

  fun nextToken( expected: Int ) = nextToken().also { checkCurrentToken( expected ) }
  fun nextLong() = nextToken( JsonTokens.VALUE_LONG ).let { longValue }
  /**
   * Narrowing truncates, so 300 read by nextByte gives 44.
   */
  fun nextByte() = nextLong().toByte()
  fun nextShort() = nextLong().toShort()
  fun nextInt() = nextLong().toInt()
  fun nextFloat() = nextDouble().toFloat()
  fun nextDouble(): Double {
    nextToken()
    if( latestToken != JsonTokens.VALUE_DOUBLE && latestToken != JsonTokens.VALUE_LONG ) checkLatestTokenFailed(
        JsonTokens.VALUE_DOUBLE
    )
    return doubleValue
  }
  fun nextString() = nextToken( JsonTokens.VALUE_STRING ).let { currentString() }
  fun nextBoolean() = nextToken().let { currentBoolean() }

  fun currentBoolean() = checkCurrentToken( JsonTokens.VALUE_BOOLEAN ).let { booleanValue }

  /** Read the current string, assuming the current token is a STRING token. */
  fun currentString(): String {
    checkCurrentToken( JsonTokens.VALUE_STRING )
    with( buffer ) {
      var i = 0
      // Chars fill the caller's buffer; when it is full, its contents and the current char move to
      // a StringBuilder and readCurrentString appends the rest. With a size of 4, "abcd" stays in
      // the buffer but "abcde" goes through the builder.
      do {
        val c = getNextJsonStringChar()
        if( c == END_OF_STRING ) break
        if( i == size ) {
          val builder = StringBuilder( String( this, 0, i ) ).append( c )
          readCurrentString { builder.append( it ) }
          return builder.toString()
        }
        this[i++] = c
      } while( true )
      return if( i == 0 ) "" else String( this, 0, i )
    }
  }

  /**
   * Read the current string, assuming the current token is a STRING token.
   * Whenever a character is read, f() is called with the character.
   * Twice by surrogate pairs.
   */
  fun readCurrentString(f: (Char) -> Unit) {
    checkCurrentToken( JsonTokens.VALUE_STRING )
    while( true ) {
      val c = getNextJsonStringChar()
      if( c == END_OF_STRING ) break
      f( c )
    }
  }

  /**
   * Reads raw bytes up to the closing quote or end of input; a backslash consumes the next byte,
   * so an escaped quote does not end the string.
   */
  fun skipCurrentString() {
    checkCurrentToken( JsonTokens.VALUE_STRING )
    loop@ while( true ) {
      source.read().also {
        if( it == -1 || it == '"'.code ) break@loop
        else if( it == '\\'.code ) this.source.read()
      }
    }
  }

  fun skipNextString() {
    nextToken()
    skipCurrentString()
  }

  /**
   * Expects the opening bracket to be consumed already and counts depth back down to zero. String
   * bodies must be skipped because nextToken leaves them in the stream, where they would be read
   * as tokens.
   */
  fun skipCurrentObjectOrArray() {
    var openBrackets = 1

    while( openBrackets > 0 )
      when( nextToken() ) {
        JsonTokens.START_OBJECT, JsonTokens.START_ARRAY -> openBrackets++
        JsonTokens.END_ARRAY, JsonTokens.END_OBJECT -> openBrackets--
        JsonTokens.VALUE_STRING -> skipCurrentString()
      }
  }

  fun skipNextTokenAndItsChildren() {
    val nextToken = nextToken()
    when( nextToken ) {
      JsonTokens.START_OBJECT, JsonTokens.START_ARRAY -> skipCurrentObjectOrArray()
      JsonTokens.VALUE_STRING -> skipCurrentString()
    }
  }

  fun getNextJsonStringChar(): Char =
    (if( savedLowSurrogate != -1 ) {
      savedLowSurrogate.also { savedLowSurrogate = -1 }
    }
    else
      source.read().let {
        when {
          it == '\\'.code -> escapedChar()
          it == '"'.code -> END_OF_STRING.code
          it > 127 -> getNextUtf8MultibyteCharacter( it )
          else -> it
        }
      }).toChar()


  fun checkCurrentToken(type: Int) {
    if( type != latestToken ) checkLatestTokenFailed(type)
  }

  private fun checkLatestTokenFailed(type: Int): Nothing = throw JsonTokenIteratorException("Expected token type $type but got $latestToken")

  private fun readNextByte() =
    if( savedByteAfterNumber >= 0 ) {
      savedByteAfterNumber.also { savedByteAfterNumber = NO_SAVED_BYTE }
    }
    else source.read()

  /**
   * Continuation bytes are not checked. For 'é', bytes C3 A9: (0xC3 shl 6) or 0x29 = 0x30E9,
   * masked to 0x7FF gives 0xE9. For U+1F600, c4 is 0xF600, so 0xD83D is returned and 0xDE00 is
   * saved.
   */
  private fun getNextUtf8MultibyteCharacter(c1: Int): Int {
    with( source ) {
      val c2 = c1 shl 6 or (read() and 0x3f)
      if( c1 <= 223 ) return c2 and 0x7ff
      val c3 = c2 shl 6 or (read() and 0x3f)
      if( c1 <= 239 ) return c3 and 0xffff
      // Code point minus 0x10000, split into a surrogate pair
      val c4 = ((c3 shl 6 or (read() and 0x3f)) and 0x1fffff) - 0x10000
      savedLowSurrogate = (c4 and 0x3ff) or 0xDC00
      return (c4 ushr 10) or 0xD800
    }
  }
  private fun escapedChar(): Int {
    val escaped = source.read() and 0x7f
    if( escaped != 'u'.code ) return escapedChars[escaped]

    with( source ) {
      val c1 = read()
      val c2 = read()
      val c3 = read()
      val c4 = read()
      return (c1.fromHexDigit() shl 12) or (c2.fromHexDigit() shl 8) or (c3.fromHexDigit() shl 4) or c4.fromHexDigit()
    }
  }
  /**
   * Only the first letter of true, false and null is checked; their remaining bytes are skipped
   * unread. A -1 from the stream becomes EOF.
   */
  private fun consumeToken(): Int {
    val firstChar = consumeNoise()
    return when( firstChar ) {
      '}'.code -> JsonTokens.END_OBJECT
      ']'.code -> JsonTokens.END_ARRAY
      '{'.code -> JsonTokens.START_OBJECT
      '"'.code -> JsonTokens.VALUE_STRING
      '['.code -> JsonTokens.START_ARRAY
      't'.code -> JsonTokens.VALUE_BOOLEAN.also { source.skip( 3 ); booleanValue = true }
      'f'.code -> JsonTokens.VALUE_BOOLEAN.also { source.skip( 4 ); booleanValue = false }
      'n'.code -> JsonTokens.VALUE_NULL.also { source.skip( 3 ) }
      else -> when( firstChar ) {
        in 48..57, '-'.code -> consumeNumber( firstChar )
        -1 -> JsonTokens.EOF
        else -> throw JsonTokenIteratorException( "Unexpected character in JSON " + firstChar )
      }
    }
  }

  /**
   * A byte is skipped when it lies in 0..SKIPPABLE_MAX and its bit in SKIPPABLE is set; -1 and
   * larger bytes are returned.
   */
  private fun consumeNoise(): Int {
    while( true ) {
      val next = readNextByte()
      if( !(next < 0 || next > SKIPPABLE_MAX || (SKIPPABLE shr next) and 1L == 0L) ) continue
      return next
    }
  }

  // The mantissa is accumulated as a negative number, so that Long.MIN_VALUE can be read
  private fun consumeNumber(firstChar: Int): Int {
    // sign turns the negative mantissa into the result: -1 for positive numbers and 1 after '-'.
    // For "12" the mantissa goes -1 then -12, and longValue = -1 * -12 = 12.
    var sign = -1L
    var invertedMantissa = 0L
    // Digits past what a Long holds make the number a double, each one a power of ten
    var droppedDigits = 0
    if( firstChar == '-'.code ) {
      sign = 1
    }
    else {
      invertedMantissa = (48 - firstChar).toLong()
    }

    do {
      val c = readNextByte()
      when( c ) {
        in 48..57 -> {
          // A digit is added only while mantissa * 10 - digit stays at or above Long.MIN_VALUE.
          // After the first dropped digit, every later one is dropped and counted.
          if( droppedDigits == 0 && invertedMantissa >= (Long.MIN_VALUE + (c - 48)) / 10 ) invertedMantissa = invertedMantissa * 10 - (c - 48)
          else droppedDigits++
        }
        '.'.code -> return consumeFraction( sign, invertedMantissa, droppedDigits )
        'e'.code, 'E'.code -> return consumeExponentiatedDouble( sign, invertedMantissa, droppedDigits )
        else -> {
          savedByteAfterNumber = c
          // The saved byte ends the exponent at once, which leaves the mantissa times ten to the dropped digits
          if( droppedDigits > 0 ) return consumeExponentiatedDouble( sign, invertedMantissa, droppedDigits )
          longValue = (sign * invertedMantissa)
          doubleValue = longValue.toDouble()
          return JsonTokens.VALUE_LONG
        }
      }
    } while( true )
  }

  /**
   * precision starts at the count of dropped integer digits. Fraction digits are kept only if none
   * were dropped and the mantissa has room, and each kept digit lowers precision by one; the rest
   * are ignored. For "1.25": mantissa -125, precision -2, doubleValue = -125 * 10^-2 * -1 = 1.25,
   * and longValue = 1.
   */
  private fun consumeFraction(invertedSign: Long, negativeIntegralPart: Long, droppedDigits: Int): Int {
    var invertedMantissa = negativeIntegralPart
    var precision = droppedDigits
    do {
      val next = readNextByte()
      when( next ) {
        in 48..57 -> {
          val c = next - 48
          if( precision <= 0 && invertedMantissa >= (Long.MIN_VALUE + c) / 10 ) {
            invertedMantissa = invertedMantissa * 10 - c
            precision--
          }
        }
        'e'.code, 'E'.code -> return consumeExponentiatedDouble( invertedSign, invertedMantissa, precision )
        else -> {
          savedByteAfterNumber = next
          longValue = (negativeIntegralPart * invertedSign)
          doubleValue = invertedMantissa.toDouble() * Math.pow( 10.0, precision.toDouble() ) * (invertedSign)
          return JsonTokens.VALUE_DOUBLE
        }
      }
    } while( true )
  }

  /**
   * '-' flips the exponent sign and '+' is skipped; tenExponent is then added to the exponent.
   * "1.5e3" arrives with mantissa -15 and tenExponent -1, giving -15 * 10^2 * -1 = 1500.0, and
   * longValue truncates that double.
   */
  private fun consumeExponentiatedDouble(invertedSign: Long, invertedMantissa: Long, tenExponent: Int): Int {
    var exponent = 0
    var sign = 1
    do {
      val next = readNextByte()
      when( next ) {
        in 48..57 -> exponent = exponent * 10 + (next - 48)
        '-'.code -> sign = -1
        '+'.code -> continue
        else -> {
          savedByteAfterNumber = next
          doubleValue = invertedMantissa.toDouble() * Math.pow( 10.0, (sign * exponent + tenExponent).toDouble() ) * invertedSign
          longValue = doubleValue.toLong()
          return JsonTokens.VALUE_DOUBLE
        }
      }
    } while( true )
  }

  /**
   * f gets each field name and the first token of its value, and must consume the whole value
   * before returning, since the loop then expects a name or the closing brace. A START_OBJECT is
   * skipped, so the opening brace may already have been read or not.
   */
  fun readObject( f: (field: String, firstToken: Int) -> Unit) {
    do {
      when( nextToken() ) {
        JsonTokens.VALUE_STRING -> f( currentString(), nextToken() )
        JsonTokens.START_OBJECT -> continue
        JsonTokens.END_OBJECT -> break
        else -> throw JsonTokenIteratorException( "Bad token in JSON object" )
      }
    } while( true )
  }

  /**
   * Expects '[' to be read already; f gets the index and first token of each element and must
   * consume the rest of it.
   */
  fun readArrayContent(f: (index: Int, firstToken: Int) -> Unit) {
    var index = 0
    do {
      when( val t = nextToken() ) {
        JsonTokens.END_ARRAY -> break
        JsonTokens.EOF -> throw JsonTokenIteratorException( "JSON array not finished" )
        else -> f( index, t )
      }
      index++
    } while( true )
  }

  fun readArray(f: (Int, Int) -> Unit) {
    nextToken()
    checkCurrentToken( JsonTokens.START_ARRAY )
    readArrayContent( f )
  }

  /**
   * level has one bit per depth, with bit 0 for the top, and is shifted left on each open and
   * right on each close; objectLevels marks which depths are objects. A string at an object depth
   * is a field name unless the previous token was one: in {"a":"b"}, "a" goes to onFieldName and
   * sets fieldNameRead, so "b" goes to onCharSequence.
   */
  fun feedTokensTo( handler: JsonStreamHandler ) {
    // One bit per nesting level; a set bit in objectLevels marks a level that is an object
    var level = 1L
    var objectLevels = 0L
    var fieldNameRead = false
    while( true ) {
      when( nextToken() ) {
        JsonTokens.EOF -> return
        JsonTokens.START_OBJECT -> {
          level = level shl 1
          require( level != 0L ) { "Too much nesting in the JSON" }
          objectLevels = objectLevels or level
          handler.onStartObject()
        }
        JsonTokens.END_OBJECT -> {
          level = level ushr 1
          handler.onEndObject()
        }
        JsonTokens.START_ARRAY -> {
          level = level shl 1
          objectLevels = objectLevels and level.inv()
          handler.onStartArray()
        }
        JsonTokens.END_ARRAY -> {
          level = level ushr 1
          handler.onEndArray()
        }
        JsonTokens.VALUE_STRING -> {
          val s = currentString()
          if( !fieldNameRead && objectLevels and level != 0L ) {
            handler.onFieldName( s )
            fieldNameRead = true
            // Skips the reset below, so the next token still sees fieldNameRead set.
            continue
          }
          handler.onCharSequence( s )
        }
        JsonTokens.VALUE_BOOLEAN -> handler.onBoolean( booleanValue )
        JsonTokens.VALUE_NULL -> handler.onNull()
        JsonTokens.VALUE_LONG -> handler.onLong( longValue )
        JsonTokens.VALUE_DOUBLE -> handler.onDouble( doubleValue )
      }
      fieldNameRead = false
    }
  }

  /**
   * Uses the 31 * h + c recurrence of String.hashCode, so the result equals
   * currentString().hashCode() without building a string; the string body is consumed.
   */
  fun currentStringHash(): Int {
    checkCurrentToken( JsonTokens.VALUE_STRING )
    var result = 0
    while( true ) {
      val c = getNextJsonStringChar()
      if( c == END_OF_STRING ) return result
      result = 31 * result + c.code
    }
  }

  /**
   * Passing false twice disables suppression and stack-trace capture for these exceptions.
   */
  open class JsonTokenIteratorException(message: String) : Exception(message, null, false, false)
  open class JsonUnknownFieldException(@JvmField val typeName: String, @JvmField val fieldHash: Int) : JsonTokenIteratorException("") {
    override val message: String
      get() = "Unknown JSON field with hash " + fieldHash + " for type " + typeName
  }

  companion object {
    const val END_OF_STRING = '\uFFFF'
    private const val SKIPPABLE = 0x4001001f0003e00L
    private const val SKIPPABLE_MAX = 58
    private const val NO_SAVED_BYTE = -1
    @JvmField val escapedChars = IntArray(128)
    // Not IntArray(128) { it }: Kotlin 2.2.21 with the Compose plugin leaves its loop index unset in <clinit> (VerifyError).
    @JvmField val unescapedChars = (0 until 128).toList().toIntArray()

    init {
      // For each pair, such as 'n' to '\n', escapedChars['n'] becomes 10 and unescapedChars[10]
      // becomes 'n'; quote, backslash and slash map to themselves.
      for( (c, s) in listOf( '"' to '"', '\\' to '\\', '/' to '/', 'b' to '\b', 'f' to '\u000c', 'n' to '\n', 'r' to '\r', 't' to '\t' ) ) {
        escapedChars[c.code] = s.code
        unescapedChars[s.code] = c.code
      }
    }
  }
}
