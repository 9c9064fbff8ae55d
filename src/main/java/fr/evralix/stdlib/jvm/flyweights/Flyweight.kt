package fr.evralix.stdlib.jvm.flyweights

import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.TheUnsafe.UNSAFE
import java.nio.ByteOrder
import sun.misc.Unsafe

abstract class Flyweight {
	companion object {
		init {
			// UNSAFE reads in native byte order, so the stored layout only matches on
			// little-endian hosts; failing at class load stops any misread.
			if (ByteOrder.nativeOrder() != ByteOrder.LITTLE_ENDIAN){
				throw IllegalStateException("The flyweights only work on a little endian platform. They need to be rewritten to be usable on big endian.")
			}
		}
	}

	/**
	 * -1 marks a flyweight that wraps nothing.
	 */
	@JvmField var _address = -1L

	open fun wrap(address:Long) {
		_address = address
	}
	fun isWrapping() = _address != -1L

	/**
	 * Repoints the given flyweight instead of allocating one; whatever it wrapped before is lost.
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
	protected fun getEpochMsCompact(offset:Int) = getEpochMsCompact(UNSAFE, _address + offset)
	protected fun getEpochMsPrecise(offset:Int) = getEpochMsPrecise(UNSAFE, _address + offset)
	protected fun getInstantCompactOpt(offset: Int):Instant? = getInstantCompactOpt(UNSAFE, _address + offset)
	protected fun getInstantPreciseOpt(offset: Int):Instant? = getInstantPreciseOpt(UNSAFE, _address + offset)
	protected fun getShort(offset:Int) = UNSAFE.getShort(_address + offset)
	protected fun getBytes(offset:Int, dst:ByteArray, length:Int = dst.size, start:Int = 0) = dst.apply {
		UNSAFE.copyMemory(null, offset + _address, this, start.toLong() + Unsafe.ARRAY_BYTE_BASE_OFFSET, length.toLong())
	}
	protected fun getByteOpt(offset:Int) = getByte(offset).let{ if ( it==Byte.MIN_VALUE ) null else it }
	protected fun Int.toNullable():Int? = if (this==Int.MIN_VALUE) null else this
	protected fun <E> getEnum(offset:Int, values:Array<E>):E = values[getByte(offset).toInt() and 0xFF]
	/**
	 * Byte.MIN_VALUE marks null, so enum index 128 cannot be stored in an optional enum.
	 */
	protected fun <E> getEnumOpt(offset:Int, values:Array<E>):E? = getByte(offset).let{ if (it == Byte.MIN_VALUE) null else values[it.toInt() and 0xFF] }
	protected fun getInstantOpt(offset:Int):Instant? = getInstantPreciseOpt(UNSAFE, _address + offset)
	/**
	 * Pointers are self-relative: a stored 24 read at address 1000 points to 1024.
	 */
	protected fun readPointerAt(address:Long) = address + UNSAFE.getLong(address)
	protected fun readPointerAtOffset(offset:Int) = readPointerAt(_address + offset)
	/**
	 * Same self-relative rule, with a 4-byte offset.
	 */
	protected fun readShortPointerAt(address:Long) = address + UNSAFE.getInt(address)
	protected fun readShortPointerAt(offset:Int) = readShortPointerAt(_address + offset)
}
