/*
 * Wraps an object record in raw memory whose fields are found by name through a hash table rather
 * than by fixed offsets. wrap follows the pointer stored at the record's start to a table holding
 * an Int entry count and then packed entries, each a name hash followed by a pointer. It caches
 * the count and the first entry's address. The typed getters find a field through
 * findFieldAddress, read it with Unsafe, and turn an absent field into null or a sentinel such as
 * MIN_VALUE.
 */
package fr.evralix.stdlib.jvm.flyweights

import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.TheUnsafe
import fr.evralix.stdlib.extensions.NO_FLOAT

open class ObjectFW: Flyweight() {
	private var firstHashAddress = -1L
	private var count = -1
	override fun wrap(address: Long) {
		super.wrap(address)
		val firstHashPointerAddress = readShortPointerAt(getAddress(0))
		count = TheUnsafe.UNSAFE.getInt(firstHashPointerAddress)
		firstHashAddress = firstHashPointerAddress + Int.SIZE_BYTES
	}
	/**
	 * Linear scan that compares only String.hashCode, so the first entry with a matching hash
	 * wins; it returns -1 when none matches, which the getters test with it >= 0.
	 */
	protected fun findFieldAddress(field: String): Long {
		val fieldHash = field.hashCode()
		var hashAddress = firstHashAddress
		var count = count
		while (count > 0) {
			val realKeyHash = TheUnsafe.UNSAFE.getInt(hashAddress)
			if (realKeyHash == fieldHash)
				return readShortPointerAt(hashAddress + Int.SIZE_BYTES)
			count--
			hashAddress += STRING_HASH_SIZE + SHORT_POINTER_SIZE
		}
		return -1
	}

	protected fun <W: Flyweight> getField(field: String, flyweight: W): W? {
		val fieldAddress = findFieldAddress(field)
		if (fieldAddress < 0) return null
		flyweight.wrap(fieldAddress)
		return flyweight
	}
	protected fun getByteField(field: String): Byte = findFieldAddress(field).takeIf { it >= 0 }?.let { TheUnsafe.UNSAFE.getByte(it) } ?: Byte.MIN_VALUE
	protected fun getIntFieldNonNull(field: String): Int = findFieldAddress(field).takeIf { it >= 0 }?.let { TheUnsafe.UNSAFE.getInt(it) } ?: Int.MIN_VALUE
	protected fun getIntField(field: String): Int? = findFieldAddress(field).takeIf { it >= 0 }?.let { TheUnsafe.UNSAFE.getInt(it) }
	/**
	 * Long.MIN_VALUE also marks a missing field, so a stored MIN_VALUE reads as null too.
	 */
	protected fun getLongFieldOrNull(field: String): Long? = getLongField(field).takeUnless { it == Long.MIN_VALUE }
	protected fun getLongField(field: String): Long = findFieldAddress(field).takeIf { it >= 0 }?.let { TheUnsafe.UNSAFE.getLong(it) } ?: Long.MIN_VALUE
	protected fun getInstantField(field: String): Instant? = getLongField(field).takeUnless { it == Long.MIN_VALUE }?.let(::Instant)
	protected fun getBooleanField(field: String): Boolean? = getByteField(field).takeUnless { it == Byte.MIN_VALUE }?.let { it != 0.toByte() }
	protected fun getUnsignedByteFieldNonNull(field: String): Int = findFieldAddress(field).takeIf { it >= 0 }?.let { TheUnsafe.UNSAFE.getByte(it).toInt() and 0xFF } ?: Int.MIN_VALUE
	protected fun getUnsignedByteField(field: String): Int? = findFieldAddress(field).takeIf { it >= 0 }?.let { TheUnsafe.UNSAFE.getByte(it).toInt() and 0xFF }
	protected fun getFloatField(field: String): Float = findFieldAddress(field).takeIf { it >= 0 }?.let { TheUnsafe.UNSAFE.getFloat(it) } ?: NO_FLOAT
	protected fun getMsEpochCompactField(field: String): Long? = getEpochMsCompactFieldNonNull(field).takeUnless { it == Long.MIN_VALUE }
	protected fun getEpochMsCompactFieldNonNull(field: String): Long = findFieldAddress(field).takeIf { it >= 0 }?.let { TheUnsafe.UNSAFE.getEpochMsCompact(it) } ?: Long.MIN_VALUE
	protected fun getEpochMsPreciseField(field: String): Long? = getEpochMsPreciseFieldNonNull(field).takeUnless { it == Long.MIN_VALUE }
	protected fun getEpochMsPreciseFieldNonNull(field: String): Long = findFieldAddress(field).takeIf { it >= 0 }?.let { TheUnsafe.UNSAFE.getEpochMsPrecise(it) } ?: Long.MIN_VALUE
	/**
	 * The byte is used as an unsigned index into values; a stored -128, which would be index 128,
	 * is treated as absent.
	 */
	protected fun <E> getEnumField(field: String, values: Array<E>): E? = getByteField(field).let { b -> if (b == Byte.MIN_VALUE) null else values[b.toInt() and 0xFF] }
}
