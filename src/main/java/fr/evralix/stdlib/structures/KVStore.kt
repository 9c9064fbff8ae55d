/*
 * Wraps a RawKVStore in typed GetSet handles, one per call, each tied to a string key. A handle
 * caches its value in a StateVar read from raw when it is created. set writes through to raw only
 * when the value differs. The raw listener refreshes the matching handles whenever their key
 * changes, or all of them when the key is null.
 */
package fr.evralix.stdlib.structures

import fr.evralix.stdlib.GetSet
import fr.evralix.stdlib.LocalDate
import fr.evralix.stdlib.LocalDateTime
import fr.evralix.stdlib.TimeOfDay
import fr.evralix.stdlib.mapNullable
import fr.evralix.stdlib.obs.StateVar
import fr.evralix.stdlib.weak.WeakMutableCollection

class KVStore(val raw: RawKVStore) {

	// region - - - - - - - UTILITY - - - - - - -

	private val entries = WeakMutableCollection<Entry<*>>()

	/**
	 * Handles are matched by key string, so several handles created for the same key are all
	 * refreshed together.
	 */
	init {
		// A null key means every entry may have changed
		raw.addListener { changedKey ->
			if (changedKey == null)
				entries.forEach { it.update() }
			else
				entries.forEach { if (it.key == changedKey) it.update() }
		}
	}

	// endregion

	// region - - - - - - - MANUAL KEY API - - - - - - -

	fun string(key: String): GetSet<String?> =
		object: Entry<String?>(key) {
			override fun read() =
				raw.getString(key)
			override fun write(value: String?) {
				raw[key] = value
			}
		}

	fun long(key: String): GetSet<Long?> =
		object: Entry<Long?>(key) {
			override fun read() =
				raw.getLong(key)
			override fun write(value: Long?) {
				raw[key] = value
			}
		}

	fun boolean(key: String): GetSet<Boolean?> =
		object: Entry<Boolean?>(key) {
			override fun read() =
				raw.getBoolean(key)
			override fun write(value: Boolean?) {
				raw[key] = value
			}
		}


	/**
	 * Stored as a Long under the same key as long(), and read back through Long::toInt.
	 */
	fun int(key: String): GetSet<Int?> =
		long(key).mapNullable(Long::toInt, Int::toLong)

	fun epochMs(key: String): GetSet<Long?> =
		long(key)
	fun timeOfDay(key: String): GetSet<TimeOfDay?> =
		object: Entry<TimeOfDay?>(key) {
			// The stored Long is narrowed to Int before building a TimeOfDay.
			override fun read() =
				raw.getLong(key)?.toInt()?.let { TimeOfDay(it) }

			override fun write(value: TimeOfDay?) {
				raw[key] = value?.asInt?.toLong()
			}
		}

	fun localDateTime(key: String): GetSet<LocalDateTime?> =
		object: Entry<LocalDateTime?>(key) {
			override fun read() =
				raw.getLong(key)?.let(::LocalDateTime)

			override fun write(value: LocalDateTime?) {
				raw[key] = value?.asLong
			}
		}

	fun localDate(key: String): GetSet<LocalDate?> =
		object: Entry<LocalDate?>(key) {
			override fun read() =
				raw.getLong(key)?.toInt()?.let(::LocalDate)

			override fun write(value: LocalDate?) {
				raw[key] = value?.asInt?.toLong()
			}
		}

	inline fun <reified E: Enum<E>> enum(key: String): GetSet<E?> =
		enum(key) { enumValueOf<E>(it) }

	fun <E: Enum<E>> enum(key: String, parse: (String) -> E): GetSet<E?> =
		EnumEntry(key, parse)

	/**
	 * Passes a precomputed StateVar because Entry reads during superclass construction, before
	 * parse is assigned in this subclass.
	 */
	private inner class EnumEntry<E: Enum<E>>(key: String, private val parse: (String) -> E): Entry<E?>(key, StateVar(raw.getString(key)?.let(parse))) {
		// enumValueOf-based parsers throw when the stored name matches no constant.
		override fun read() =
			raw.getString(key)?.let(parse)
		override fun write(value: E?) {
			raw[key] = value?.name
		}
	}

	// endregion


	private abstract inner class Entry<T>(val key: String, initial: StateVar<T>? = null): GetSet<T> {
		/**
		 * Without an initial value, read() runs here inside the base constructor, before subclass
		 * properties exist.
		 */
		private val delegate = initial ?: StateVar(read())
		init {
			entries += this
		}

		override fun get(): T =
			delegate.get()
		override fun set(value: T) {
			if (value != delegate.get()) {
				delegate %= value
				write(value)
			}
		}

		protected abstract fun read(): T
		protected abstract fun write(value: T)

		/**
		 * Reloads from raw without calling write, so refreshes triggered by the listener do not
		 * write back to raw.
		 */
		fun update() {
			delegate %= read()
		}

		override fun toString() =
			key
	}
}
