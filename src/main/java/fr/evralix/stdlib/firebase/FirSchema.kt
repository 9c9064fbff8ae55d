/*
 * Supplies the converters that schemas use to describe their fields. Scalars come from
 * FirebaseConverters. Enums are stored by name or by index. Dictionaries and arrays are built from
 * key and item converters. Most members are getters that return shared converters, but duration is
 * built once when the companion initializes, by chaining the ISO-8601 duration converter with
 * string.
 */
package fr.evralix.stdlib.firebase

import fr.evralix.stdlib.Adapter
import fr.evralix.stdlib.Converter
import fr.evralix.stdlib.Duration

interface FirSchema {
	companion object {
		val string: Converter<String, Any> get() = FirebaseConverters.JsonStringConverter
		@Suppress("UNCHECKED_CAST")
		fun <T : String> string(): Converter<T, Any> = string as Converter<T, Any>
		fun <T : Any> string(stringConverter: Converter<T, String>): Converter<T, Any> = stringConverter.combineWith(string)
		val int: Converter<Int, Any> get() = FirebaseConverters.JsonIntConverter
		@Suppress("UNCHECKED_CAST")
		fun <T : Int> int(): Converter<T, Any> = int as Converter<T, Any>
		val long: Converter<Long, Any> get() = FirebaseConverters.JsonLongConverter
		val boolean: Converter<Boolean, Any> get() = FirebaseConverters.JsonBooleanConverter
		val double: Converter<Double, Any> get() = FirebaseConverters.JsonDoubleConverter
		val float: Converter<Float, Any> get() = FirebaseConverters.JsonFloatConverter
		val duration: Converter<Duration, Any> = Duration.DurationIso8601Converter.combineWith(string)

		/**
		 * Turns enum values into String keys for dictionaries, unlike enum, which goes on to the
		 * stored string form.
		 */
		fun <E : Enum<E>> enumKey(values: Array<E>): Converter<E, String> = Converter.Companion.enumToString(values)
		fun <E : Enum<E>> enumKey(values: List<E>): Converter<E, String> = Converter.Companion.enumToString(values)
		@Suppress("UNCHECKED_CAST") fun <T : String> stringKey(): Converter<T, String> = Adapter.identity<T>() as Converter<T, String>
		fun <S : FirSchema> obj(): Converter<FirObj<S>, Any> = FirObjConverter()
		fun <E : Enum<E>> enum(values: Array<E>): Converter<E, Any> = Converter.Companion.enumToString(values).combineWith(string)
		fun <E : Enum<E>> enumList(values: List<E>): Converter<E, Any> = Converter.Companion.enumToString(values).combineWith(string)
		/**
		 * Stores the enum as the integer that enumToIndex gives for the given firstIndex, then
		 * passes it through int.
		 */
		fun <E : Enum<E>> indexEnum(values: Array<E>, firstIndex: Int): Converter<E, Any> = Converter.Companion.enumToIndex(values.toList(), firstIndex).combineWith(int)
		fun <E : Enum<E>> indexEnum(values: List<E>, firstIndex: Int): Converter<E, Any> = Converter.Companion.enumToIndex(values, firstIndex).combineWith(int)

		fun <K : Any, V : Any> dictionary(key: Converter<K, String>, value: Converter<V, Any>) = FirMapConverter<K, V>(key, value)

		/**
		 * A dictionary whose String keys pass through unchanged.
		 */
		fun <V : Any> dictionary(converter: Converter<V, Any>): Converter<FirMap<String, V>, Any> = dictionary(Adapter.identity(), converter)
		/**
		 * Uses identity String keys and FirObj values, and casts the key type to the requested
		 * String subtype.
		 */
		@Suppress("UNCHECKED_CAST") inline fun <reified K : String, reified S : FirSchema> dictionary(): Converter<FirMap<K, FirObj<S>>, Any> = dictionary(Adapter.identity(), obj<S>()) as Converter<FirMap<K, FirObj<S>>, Any>
		/**
		 * Like dictionary, but the keys go through the given adapter.
		 */
		inline fun <reified K : Any, reified S : FirSchema> objectDictionary(keyAdapter: Adapter<K, String>): Converter<FirMap<K, FirObj<S>>, Any> = dictionary(keyAdapter, obj<S>())

		/**
		 * An array wraps its item converter in FirListConverter.
		 */
		fun <T: Any> array(converter: Converter<T, Any>): Converter<FirList<T>, Any> = FirListConverter(converter)
		inline fun <reified S: FirSchema> array(): Converter<FirList<FirObj<S>>, Any> = array(obj<S>())
	}
}
