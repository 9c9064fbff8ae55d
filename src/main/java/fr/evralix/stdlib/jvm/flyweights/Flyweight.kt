/*
 * Reads and writes binary records in native memory through sun.misc.Unsafe. A Flyweight holds only
 * a base address, set by wrap, and its protected getters read typed fields at byte offsets from
 * it, so one instance can move across many records without allocating. The Unsafe append
 * extensions are the writing side: each stores one value and returns the address just past it, so
 * a writer chains calls to lay out fields in order. Nullable fields keep a sentinel value in the
 * field itself, pointers are stored relative to their own position, and instants have a 5-byte
 * compact form.
 */
package fr.evralix.stdlib.jvm.flyweights

import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.TheUnsafe.UNSAFE
import java.nio.ByteOrder
import sun.misc.Unsafe
import fr.evralix.stdlib.TheUnsafe
import fr.evralix.stdlib.address
import fr.evralix.stdlib.ARRAY_BYTE_BASE_OFFSET_LONG
import fr.evralix.stdlib.extensions.NO_FLOAT
import java.nio.ByteBuffer
import java.nio.charset.Charset

abstract class Flyweight {
	companion object {
		init {
			// Checked once when the class is initialized; the compact epoch layout relies on
			// putLong placing the low-order bytes first, which holds only on little-endian
			// hardware.
			if (ByteOrder.nativeOrder() != ByteOrder.LITTLE_ENDIAN){
				throw IllegalStateException("The flyweights only work on a little endian platform. They need to be rewritten to be usable on big endian.")
			}
		}
	}

	/**
	 * Base address of the record in view; -1 means nothing is wrapped, which isWrapping tests.
	 */
	@JvmField var _address = -1L

	open fun wrap(address:Long) {
		_address = address
	}
	fun isWrapping() = _address != -1L

	/**
	 * Re-points the given flyweight instead of creating one, so a second call with the same
	 * instance also moves the first result.
	 */
	protected fun <F:Flyweight> wrap(other:F, offset:Int):F = other.also { it.wrap(_address + offset) }

	protected fun getAddress(offset:Int) = _address + offset
	protected fun getBoolean(offset:Int) = getByte(offset) == 1.toByte()
	protected fun getByte(offset:Int) = UNSAFE.getByte(_address + offset)
	protected fun getChar(offset:Int) = UNSAFE.getChar(_address + offset)
	protected fun getDouble(offset:Int) = UNSAFE.getDouble(_address + offset)
	protected fun getFloat(offset:Int) = UNSAFE.getFloat(_address + offset)
	protected fun getInt(offset:Int) = UNSAFE.getInt(_address + offset)
	protected fun getLong(offset:Int) = UNSAFE.getLong(_address + offset)
	protected fun getEpochMsCompact(offset:Int) = UNSAFE.getEpochMsCompact(_address + offset)
	protected fun getEpochMsPrecise(offset:Int) = UNSAFE.getEpochMsPrecise(_address + offset)
	protected fun getInstantCompactOpt(offset: Int):Instant? = UNSAFE.getInstantCompactOpt(_address + offset)
	protected fun getInstantPreciseOpt(offset: Int):Instant? = UNSAFE.getInstantPreciseOpt(_address + offset)
	protected fun getShort(offset:Int) = UNSAFE.getShort(_address + offset)
	protected fun getBytes(offset:Int, dst:ByteArray, length:Int = dst.size, start:Int = 0) = dst.apply {
		UNSAFE.copyMemory(null, offset + _address, this, start.toLong() + Unsafe.ARRAY_BYTE_BASE_OFFSET, length.toLong())
	}
	protected fun getByteOpt(offset:Int) = getByte(offset).let{ if ( it==Byte.MIN_VALUE ) null else it }
	protected fun Int.toNullable():Int? = if (this==Int.MIN_VALUE) null else this
	/**
	 * The byte is masked to 0..255 so ordinals up to 255 index values; getEnumOpt reserves byte
	 * -128 (ordinal 128) for null.
	 */
	protected fun <E> getEnum(offset:Int, values:Array<E>):E = values[getByte(offset).toInt() and 0xFF]
	protected fun <E> getEnumOpt(offset:Int, values:Array<E>):E? = getByte(offset).let{ if (it == Byte.MIN_VALUE) null else values[it.toInt() and 0xFF] }
	protected fun getInstantOpt(offset:Int):Instant? = UNSAFE.getInstantPreciseOpt(_address + offset)
	/**
	 * Pointers are relative: the stored long is the distance from the pointer's own address, e.g.
	 * 200 stored at 1000 resolves to 1200.
	 */
	protected fun readPointerAt(address:Long) = address + UNSAFE.getLong(address)
	protected fun readPointerAtOffset(offset:Int) = readPointerAt(_address + offset)
	protected fun readShortPointerAt(address:Long) = address + UNSAFE.getInt(address)
	protected fun readShortPointerAt(offset:Int) = readShortPointerAt(_address + offset)
}

const val POINTER_SIZE = 8
const val OFFSET_SIZE = 4
const val SHORT_POINTER_SIZE = 4
const val STRING_HASH_SIZE = 4
const val ENUM_SIZE = Byte.SIZE_BYTES
const val EPOCH_MS_COMPACT_SIZE = 5
const val EPOCH_MS_PRECISE_SIZE = 8
const val NO_OFFSET = Int.MIN_VALUE

fun <W: Flyweight> W.wrapping(address: Long) = also { it.wrap(address) }
fun <W: Flyweight> W.wrap(bb: ByteBuffer) = also { it.wrap(bb.address) }

fun Unsafe.putPointer(address: Long, to: Flyweight): Long = appendPointer(address, to._address)
fun Unsafe.appendBoolean(address: Long, value: Boolean): Long = appendByte(address, if (value) 1 else 0)
fun Unsafe.appendByte(address: Long, value: Byte): Long = address.also { putByte(it, value) } + 1
fun Unsafe.appendShort(address: Long, value: Short): Long = address.also { putShort(it, value) } + java.lang.Short.BYTES
fun Unsafe.appendInt(address: Long, value: Int): Long = address.also { putInt(it, value) } + Integer.BYTES
fun Unsafe.appendLong(address: Long, value: Long): Long = address.also { putLong(it, value) } + java.lang.Long.BYTES
fun Unsafe.appendFloat(address: Long, value: Float): Long = address.also { putFloat(it, value) } + Float.SIZE_BYTES
fun Unsafe.appendDouble(address: Long, value: Double): Long = address.also { putDouble(it, value) } + java.lang.Double.BYTES
fun Unsafe.appendEnum(address: Long, value: Enum<*>): Long = appendByte(address, value.ordinal.toByte())
/**
 * Encodes 1 for true, 0 for false and Byte.MIN_VALUE for null, matching getByteOpt; getBoolean
 * treats only 1 as true.
 */
fun Unsafe.appendBooleanOpt(address: Long, value: Boolean?): Long {
	val blankValue: Byte = Byte.MIN_VALUE //< Marks null
	return appendByte(address, if (value == null) blankValue else if (value) 1 else 0)
}

fun Unsafe.appendMemory(address: Long, to: Long, count: Long): Long = address + count.also {
	copyMemory(to, address, count)
}

fun Unsafe.appendInstantPreciseOpt(address: Long, value: Instant?): Long = appendLongOpt(address, value?.epochMs)
fun Unsafe.getInstantPreciseOpt(address: Long): Instant? {
	val epochMs = getLong(address)
	return if (epochMs == Long.MIN_VALUE) null else Instant(epochMs)
}

fun Unsafe.appendInstantCompact(address: Long, value: Instant): Long = appendEpochMsCompact(address, value.epochMs)
/**
 * Null is stored as epoch 0 and getInstantCompactOpt maps 0 back to null, so any epochMs from -9
 * to 9 also reads back as null.
 */
fun Unsafe.appendInstantCompactOpt(address: Long, value: Instant?): Long = appendEpochMsCompact(address, value?.epochMs ?: 0L)

fun Unsafe.getInstantCompactOpt(address: Long): Instant? {
	val epochMs = getEpochMsCompact(address)
	return if (epochMs == 0L) null else Instant(epochMs)
}

private const val FIVE_BYTE_MASK = 0xFF_FFFF_FFFFL
private const val EPOCH_MS_OFFSET = -220_898_880_000L //< 1900-01-01, in tens of milliseconds
/**
 * Only 10 ms resolution survives: 1234 ms is written as 123 tens and reads back as 1230. The mask
 * drops the 3 bytes after the field, which belong to whatever was appended next.
 */
fun Unsafe.getEpochMsCompact(address: Long): Long = (((getLong(address) and FIVE_BYTE_MASK) + EPOCH_MS_OFFSET)) * 10
/**
 * Needs 3 writable bytes past the 5-byte field; the next append overwrites them because the
 * returned address advances only 5.
 */
fun Unsafe.appendEpochMsCompact(address: Long, value: Long): Long = address.also {
	putLong(it, value / 10 - EPOCH_MS_OFFSET) //< Writes 8 bytes, only the 5 low ones are kept
} + EPOCH_MS_COMPACT_SIZE
fun Unsafe.getEpochMsPrecise(address: Long): Long = getLong(address)
fun Unsafe.appendEpochMsPrecise(address: Long, value: Long): Long = appendLong(address, value)

/**
 * Each optional form reserves the type's minimum value as null, so that value cannot be stored as
 * a non-null one.
 */
fun Unsafe.appendByteOpt(address: Long, value: Byte?): Long = appendByte(address, value ?: Byte.MIN_VALUE)
fun Unsafe.appendShortOpt(address: Long, value: Short?): Long = appendShort(address, value ?: Short.MIN_VALUE)
fun Unsafe.appendIntOpt(address: Long, value: Int?): Long = appendInt(address, value ?: Int.MIN_VALUE)
fun Unsafe.appendLongOpt(address: Long, value: Long?): Long = appendLong(address, value ?: Long.MIN_VALUE)
fun Unsafe.appendFloatOpt(address: Long, value: Float?): Long = appendFloat(address, value ?: NO_FLOAT)
fun Unsafe.appendDoubleOpt(address: Long, value: Double?): Long = appendDouble(address, value ?: Double.MIN_VALUE)

fun Unsafe.appendEnumOpt(address: Long, value: Enum<*>?): Long = appendByte(address, value?.ordinal?.toByte() ?: Byte.MIN_VALUE)

/**
 * Writes a 4-byte length, then the bytes from start until end; 3 bytes written at address 100 end
 * at 107.
 */
fun Unsafe.appendByteArrayWithLength(address: Long, bytes: ByteArray, start: Int = 0, end: Int = bytes.size): Long {
	var size = end - start
	putInt(address, size)
	copyMemory(bytes, (TheUnsafe.ARRAY_BASE_OFFSET + start).toLong(), null, address + Integer.BYTES, (size.toLong()))
	return address + size + Integer.BYTES
}

fun Unsafe.appendByteArrayWithoutLength(address: Long, bytes: ByteArray, start: Int = 0, end: Int = bytes.size): Long {
	var size = (end - start).toLong()
	copyMemory(bytes, (TheUnsafe.ARRAY_BASE_OFFSET + start).toLong(), null, address, size)
	return address + size
}

/**
 * Stores the target minus the pointer's address, so pointers whose target lies in the same block
 * stay valid when the block is copied elsewhere.
 */
fun Unsafe.appendPointer(address: Long, to: Long) = address.also { putLong(it, to - address) } + POINTER_SIZE

/**
 * Same relative scheme as appendPointer in 4 bytes; a distance outside the Int range throws.
 */
fun Unsafe.appendShortPointer(address: Long, to: Long): Long {
	val offset = to - address
	if (offset < Int.MIN_VALUE || offset > Int.MAX_VALUE) throw IllegalStateException("Cannot make a short pointer from $address to $to, needs a full-size pointer")
	return address.also { putInt(it, offset.toInt()) } + SHORT_POINTER_SIZE
}

fun Unsafe.appendStringWithoutLength(address: Long, string: String, charset: Charset): Long {
	return appendByteArrayWithoutLength(address, string.toByteArray(charset))
}

/**
 * Reads size bytes at address and decodes them with charset; a caller may pass a reused buffer of
 * at least size bytes to avoid allocating one.
 */
fun Unsafe.appendStringWithoutLength(charset: Charset, address: Long, size: Int, buffer: ByteArray = ByteArray(size)): String {
	copyMemory(null, address, buffer, ARRAY_BYTE_BASE_OFFSET_LONG, size.toLong())
	return String(buffer, 0, size, charset)
}

@JvmField
val toStringBuffer = ByteArray(10_000)
