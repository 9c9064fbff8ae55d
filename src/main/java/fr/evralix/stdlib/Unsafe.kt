/*
 * Helpers on sun.misc.Unsafe that treat a byte range as two Long addresses, start inclusive and
 * end exclusive, to compare, hash, search, parse and copy raw memory. ByteBuffer extensions turn a
 * buffer's position, limit and capacity into such addresses so buffer contents can feed the other
 * functions. Copies between memory and byte arrays use the optional methods in TheUnsafe when
 * present and otherwise Unsafe.copyMemory with the array base offset. Nothing here checks that an
 * address is readable or writable; callers must guarantee it.
 */
package fr.evralix.stdlib

import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.MappedByteBuffer
import kotlin.text.Charsets
import sun.misc.Unsafe

typealias Address = Long

@JvmField
val ARRAY_BYTE_BASE_OFFSET_LONG = TheUnsafe.UNSAFE.arrayBaseOffset(ByteArray::class.java).toLong()

fun Unsafe.hashInts(address: Address, count: Int): Int {
   var i = 0
   var a = address
   while (a < address + 4 * count) {
      // Parsed as (13 * i) xor next int, since infix xor binds looser than multiplication: ints 1
      // and 2 give 0 xor 1 = 1, then 13 xor 2 = 15.
      i = 13 * i xor getInt(a)
      a += 4
   }
   // A zero result is reported as 1, so this never returns 0.
   return when (i) {
      0 -> 1
      else -> i
   }
}

fun Unsafe.compareInts(a1: Address, a2: Address, count: Int): Boolean {
   var p1 = a1
   var p2 = a2
   // Walks count ints, 4 bytes apart, in both ranges; a count of 0 returns true.
   while (p1 < a1 + 4 * count) {
      if (getInt(p1) != getInt(p2)) {
         return false
      }
      p1 += 4
      p2 += 4
   }
   return true
}

/**
 * Reads the long stored at BYTE_BUFFER_ADDRESS_FIELD_OFFSET inside the buffer object and uses it
 * as the base address of the contents.
 */
val ByteBuffer.address: Address get() = TheUnsafe.UNSAFE.getLong(this, TheUnsafe.BYTE_BUFFER_ADDRESS_FIELD_OFFSET)
val ByteBuffer.positionAddress: Address get() = address + position()

val ByteBuffer.limitAddress: Address get() = address + limit()
val ByteBuffer.capacityAddress: Address get() = address + capacity()

fun Unsafe.copyMemoryToArray(source: Address, dest: ByteArray, length: Long = dest.size.toLong(), offset: Int = 0) {
   val method = TheUnsafe.COPY_MEMORY_TO_PRIMITIVE_ARRAY
   // Without the optional method, copies through the array object plus its base offset.
   if (method == null) {
      copyMemory(null, source, dest, TheUnsafe.ARRAY_BASE_OFFSET + offset.toLong(), length)
   } else {
      method.invoke(this, source, dest, offset, length)
   }
}

fun Unsafe.copyMemoryToDirectBuffer(target: ByteBuffer, source: Address, length: Int) {
   // The write starts at position and must end by limit; position is not advanced.
   if (target.positionAddress + length > target.limitAddress) throw IndexOutOfBoundsException()
   copyMemory(source, target.positionAddress, length.toLong())
}

fun ByteBuffer.readToMemory(target: Address): Address {
   val position = position()
   val limit = limit()
   val l = (limit - position).toLong()
   TheUnsafe.UNSAFE.copyMemory(address + position, target, l)
   (this as Buffer).position(limit)
   return target + l
}

fun Unsafe.parsePositiveDecimalLong(start: Address, end: Address): Long {
   var s = start
   var l = 0L
   while (s < end) {
      // No sign or digit check; for the bytes "123" l goes 1, 12, 123, and an empty range gives 0.
      l = l * 10 + (getByte(s) - 48) // 48 is '0'
      s++
   }
   return l
}

fun Unsafe.contentEquals(start: Address, end: Address, array: ByteArray): Boolean =
   end - start == array.size.toLong() && contentEqualsNoBoundsCheck(start, array)

fun Unsafe.contentEqualsNoBoundsCheck(start: Address, array: ByteArray): Boolean {
   for (indexInArray in array.indices) {
      // Reads array.size bytes from start whatever their limit.
      if (getByte(indexInArray + start) != array[indexInArray]) {
         return false
      }
   }
   return true
}

fun Unsafe.memoryEquals(start1: Address, end1: Address, start2: Address, end2: Address): Boolean {
   val length = end1 - start1
   return length == end2 - start2 && memoryEqualsNoBoundsCheck(start1, start2, length)
}

fun Unsafe.memoryEqualsNoBoundsCheck(start1: Address, start2: Address, length: Long): Boolean {
   // Keeping the distance between the ranges lets one pointer s address both.
   val d = start2 - start1
   val e = length + start1
   var s = start1
   while (s < e) {
      if (getByte(s) != getByte(s + d)) {
         return false
      }
      s++
   }
   return true
}

fun Unsafe.memoryEqualsNoBoundsCheckCaseInsensitive(start1: Address, start2: Address, length: Long): Boolean {
   val d = start2 - start1
   val e = length + start1
   var s = start1
   while (s < e) {
      // Setting bit 0x20 on both bytes makes 'A' (0x41) and 'a' (0x61) compare equal.
      if ((getByte(s).toInt() or 0x20) != (getByte(s + d).toInt() or 0x20)) {
         return false
      }
      s++
   }
   return true
}

fun Unsafe.startsWith(start: Address, end: Address, prefixStart: Address, prefixEnd: Address): Boolean {
   val length = prefixEnd - prefixStart
   // A prefix longer than the range fails; an empty prefix always matches.
   if (length > end - start) {
      return false
   }
   return memoryEqualsNoBoundsCheck(start, prefixStart, length)
}

fun Unsafe.startsWithCaseInsensitive(start: Address, end: Address, prefixStart: Address, prefixEnd: Address): Boolean {
   val length = prefixEnd - prefixStart
   if (length > end - start) {
      return false
   }
   return memoryEqualsNoBoundsCheckCaseInsensitive(start, prefixStart, length)
}

fun Unsafe.startsWith(start: Address, end: Address, prefix: MappedByteBuffer): Boolean =
   startsWith(start, end, prefix.positionAddress, prefix.limitAddress)

fun Unsafe.getUnsignedByte(a: Address): Int = getByte(a).toInt() and 0xff

fun Unsafe.putAsciiString(target: Address, str: String): Long {
   var a = target

   for (i in str.indices) {
      // One byte per char, keeping the char code's low 8 bits.
      putByte(a, str[i].toByte())
      a++
   }

   return a
}

// Case insensitive hash
fun Unsafe.hashCI(start: Address, end: Address): Int {
   var h = 0  // This is the way Java calculates hashes
   var s = start
   while (s < end) {
      // Unsigned bytes with bit 0x20 set: "Ab" gives 97, then 31 * 97 + 98 = 3105.
      h = 31 * h + (getUnsignedByte(s) or 0x20)
      s++
   }
   return h
}

// Case sensitive hash
fun Unsafe.hash(start: Address, end: Address): Int {
   var h = 0  // This is the way Java calculates hashes
   var s = start
   while (s < end) {
      // Signed bytes, so values from 0x80 up add negatively; "Ab" gives 31 * 65 + 98 = 2113.
      h = 31 * h + getByte(s)
      s++
   }
   return h
}

fun Unsafe.getByteArray(start: Address, end: Address): ByteArray {
   // The length is narrowed to Int.
   val r = ByteArray((end - start).toInt())
   copyMemoryToArray(start, r)
   return r
}

fun Unsafe.indexOf(b: Byte, start: Long, end: Long, notFound: Address): Address {
   var s = start
   while (s < end) {
      // Returns the first matching address scanning upward.
      if (getByte(s) == b) {
         return s
      }

      s++
   }
   return notFound
}

fun Unsafe.probablyEqualsCaseInsensitive(start1: Address, end1: Address, start2: Address, end2: Address): Boolean {
   val length = end1 - start1
   if (length != end2 - start2) {
      return false
   }

   var i = 0L
   while (i < length) {
      if ((getByte(start1 + i).toInt() or 0x20) != (getByte(start2 + i).toInt() or 0x20)) {
         return false
      }

      i++
   }

   return true
}

fun Unsafe.containsCaseInsensitive(start: Address, end: Address, containerStart: Address, containerEnd: Address): Boolean {
   // Count of extra start offsets to try: a 5-byte container and a 2-byte needle give 3, so
   // offsets 0 to 3 are tested; an empty needle matches at offset 0.
   val numIterations = (containerEnd - containerStart - (end - start)).toInt()
   if (numIterations < 0) return false

   var i = 0
   while (true) {
      val i1 = i.toLong()
      if (startsWithCaseInsensitive(containerStart + i1, containerEnd + i1, start, end)) {
         return true
      }
      if (i == numIterations) return false

      i++
   }
}

/**
 * Finds the index of the given array of bytes in memory, returns notFound if absent.
 */
fun Unsafe.indexOf(bytes: ByteArray, start: Address, end: Address, notFound: Address): Address {
   // Last address where a full match can still begin: a 10-byte range and a 3-byte pattern allow
   // start to start + 7.
   val lastStart = end - bytes.size

   var s = start
   while (s <= lastStart) {
      if (contentEqualsNoBoundsCheck(s, bytes)) {
         return s
      }

      if (s == lastStart) return notFound
      s++
   }
   return notFound
}

/**
 * Returns index after match, if found, notFound otherwise.
 */
fun Unsafe.indexAfter(bytes: ByteArray, start: Address, end: Address, notFound: Address): Address {
   return when (val index = indexOf(bytes, start, end, notFound)) {
      // A match at address A with a 3-byte pattern returns A + 3.
      notFound -> notFound
      else -> index + bytes.size
   }
}

/**
 * Returns the first index of the element != b, or end, if all the elements are == b
 */
fun Unsafe.skipAll(b: Byte, address: Address, end: Address): Address {
   var a = address
   // Stops at end even when every byte equals b; an empty range returns address.
   while (a < end && getByte(a) == b) a++
   return a
}


fun Unsafe.putByteArray(target: Address, bytes: ByteArray, start: Int = 0, end: Int = bytes.size): Address {
   // Copies bytes[start, end) and returns the address after the last byte written.
   val l = (end - start).toLong()
   val method = TheUnsafe.COPY_MEMORY_FROM_PRIMITIVE_ARRAY
   if (method == null) {
      copyMemory(bytes, TheUnsafe.ARRAY_BASE_OFFSET + start.toLong(), null, target, l)
   } else {
      method.invoke(this, bytes, start, target, l)
   }
   return target + l
}

/**
 * Decodes as UTF-8, which gives the same chars as ASCII for bytes below 0x80.
 */
fun Unsafe.getAsciiString(start: Long, end: Long): String = String(getByteArray(start, end), Charsets.UTF_8)

/**
 * Resolves apart from the standard copyInto by its Address parameter type.
 */
fun ByteArray.copyInto(target: Address, start: Int = 0, end: Int = size): Address = TheUnsafe.UNSAFE.putByteArray(target, this, start, end)
