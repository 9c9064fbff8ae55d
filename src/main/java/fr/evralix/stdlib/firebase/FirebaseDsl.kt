/*
 * A typed layer over the Firebase wrappers. It builds schema objects, joins paths with `/`,
 * indexes refs and snapshots by map key or list index, and turns child events into typed values.
 * Most operators look up the container's converter and map the key to a path step: the key
 * converter for maps, or the decimal string for list indices. They then wrap the untyped child
 * with the item converter, so the result keeps its element type. Schema properties get their field
 * name from the delegated Kotlin property. valueFlow turns child events on an object ref into a
 * replayed stream of per-change copies.
 */
package fr.evralix.stdlib.firebase

import fr.evralix.stdlib.Closeable
import fr.evralix.stdlib.Converter
import fr.evralix.stdlib.extensions.ConstantProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.shareIn
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

const val FIRID_SIZE = 28

/**
 * With the default empty builder this returns an empty object of schema S.
 */
inline fun<S : FirSchema> firObj(build: FirObj<S>.() -> Unit = {}): FirObj<S> {
    return FirObj<S>().apply { build() }
}

/**
 * Each item is converted to its stored form before it goes into the array, and the converter is
 * kept on the list so reads can reverse it.
 */
fun <T> firListOf(converter: Converter<T, Any>, items: List<T>): FirList<T> {
    return FirList(FirValueConversions.listToArray(items.map { converter(it) }), converter)
}

/**
 * Stores the items exactly as the given property would store its own value.
 */
fun <T> firListOf2(prop: FirProp<*, T>, items: List<T>): FirList<T> = firListOf(prop.converter, items)

/**
 * This cast only succeeds when the converter really is a FirMapConverter; any other converter
 * throws ClassCastException at this cast.
 */
@Suppress("UNCHECKED_CAST")
inline val <K, V> Converter<FirMap<K, V>, Any>.firMapConverter get() = this as FirMapConverter<K, V>

inline val <K, V> JsonConvertible<FirMap<K, V>>.firMapConverter: FirMapConverter<K, V> get() = converter.firMapConverter

/**
 * Starts from an empty dict and adds entries one at a time through the FirMap setter, in the
 * source map's iteration order.
 */
fun <K, V> Map<K, V>.toFirMap(keyConverter: Converter<K, String>, valueConverter: Converter<V, Any>): FirMap<K, V> {
    val result = FirMap(FirValueConversions.newEmptyFirDict(), keyConverter, valueConverter)
    forEach { (key, value) ->
        result[key] = value
    }
    return result
}

fun <K, V> Map<K, V>.toFirMap(converter: FirMapConverter<K, V>) = toFirMap(converter.keyConverter, converter.itemConverter)

@Suppress("UNCHECKED_CAST")
inline val <T> JsonConvertible<FirList<T>>.firListConverter: FirListConverter<T> get() = converter as FirListConverter<T>

/**
 * The prefix steps come first and the suffix steps after them, so [a, b] / [c] gives [a, b, c].
 * The suffix converter is used because it describes the final value.
 */
operator fun <T, V, V2> FirPath<in T, V>.div(suffix: FirPath<in V, V2>): FirPath<T, V2> {
    return ArrayFirPath(arrayOf(*steps, *suffix.steps), suffix.converter)
}

/**
 * The key becomes one string step through the map's key converter, and the new path reads values
 * with the map's item converter.
 */
operator fun <T, K, V> FirPath<in T, FirMap<K, V>>.div(key: K): FirPath<T, V> {
    val converter = firMapConverter
    return ArrayFirPath(arrayOf(*steps, converter.keyConverter(key)), converter.itemConverter)
}

/**
 * The index is added as its decimal string, so index 3 becomes step "3".
 */
operator fun <T, U> FirPath<in T, FirList<U>>.div(key: Int): FirPath<T, U> {
    return ArrayFirPath(arrayOf(*steps, key.toString()), firListConverter.itemConverter)
}

/**
 * Builds the same child ref as get(key) on a map ref.
 */
operator fun <K, V> Ref<FirMap<K, V>>.div(key: K): Ref<V> {
    val converter = firMapConverter
    return Ref<V>(untyped.child(converter.keyConverter(key)), converter.itemConverter)
}

/**
 * Runs once, when the property is delegated. The Kotlin property name becomes the stored field
 * name, paired with this converter.
 */
operator fun <S : FirSchema, T> Converter<T, Any>.provideDelegate(thisRef: S, prop: KProperty<*>): ReadOnlyProperty<S, FirProp<S, T>> = ConstantProperty(PropImpl(prop.name, this))

fun <S : FirSchema, T> Converter<T, Any>.property(name: String): FirProp<S, T> = PropImpl<S, T>(name, this)

/**
 * Lets a nested schema be used as a delegate. The field stores a FirObj of that schema through
 * FirSchema.obj().
 */
operator fun <S : FirSchema, T : FirSchema> T.provideDelegate(thisRef: S, prop: KProperty<*>): ReadOnlyProperty<S, FirProp<S, FirObj<T>>> = ConstantProperty(PropImpl(prop.name, FirSchema.obj()))

/**
 * The receiver is not read; it only fixes S so that build sees the right schema.
 */
inline fun<S : FirSchema> S.create(build: FirObj<S>.() -> Unit): FirObj<S> {
    return FirObj<S>().apply(build)
}

/** A new object of this schema, filled by [fill], which sees the schema's properties unqualified. */
inline operator fun <S : FirSchema> S.invoke(fill: S.(FirObj<S>) -> Unit): FirObj<S> = FirObj<S>().also { fill(it) }

operator fun <K, V> DataSnapshot<FirMap<K, V>>.get(key: K): DataSnapshot<V> {
    val converter = firMapConverter
    return DataSnapshot(untyped.child(converter.keyConverter(key)), converter.itemConverter)
}

/**
 * A null receiver gives null; otherwise the call goes to get(path) on the non-null ref.
 */
@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
operator fun <T, V> Ref<T>?.get(path: FirPath<in T, V>): Ref<V>? {
    return if (this == null) null else get(path)
}

operator fun <K, V> Ref<FirMap<K, V>>.get(key: K): Ref<V> {
    val converter = firMapConverter
    return Ref<V>(untyped.child(converter.keyConverter(key)), converter.itemConverter)
}

operator fun <T> Ref<FirList<T>>.get(index: Int): Ref<T> {
    return Ref<T>(untyped.child(index.toString()), firListConverter.itemConverter)
}

/**
 * Writes asynchronously through the typed child ref, so the value is converted by the item
 * converter.
 */
fun <K, V> Ref<FirMap<K, V>>.set(key: K, value: V) = get(key).setAsync(value)

/**
 * The returned Closeable unregisters the wrapped listener. onCancelled is passed through
 * unchanged, and callbacks the caller left null stay null.
 */
fun <K, V> Ref<FirMap<K, V>>.addChildEventListener(listener: ChildEventListener<Pair<K, V>>): Closeable {
    val converter = firMapConverter
    // Returns null, so the event is skipped, when the snapshot has no key or value or when either
    // one fails reverse conversion.
    fun convert(snapshot: UntypedDataSnapshot): Pair<K, V>? { return converter.keyConverter.invokeReverse(snapshot.key ?: return null)?.let { key ->
        converter.itemConverter.invokeReverse(snapshot.value ?: return null)?.let { value ->
            key to value
        }
    } }

    fun convertCallback(func: ((Pair<K, V>, String?) -> Unit)?): ((UntypedDataSnapshot, String?) -> Unit)? {
        // The previous-child key is passed through untouched; only the snapshot is converted.
        return if (func == null) null else { snapshot, prevChildKey ->
            convert(snapshot)?.let { func(it, prevChildKey) }
        }
    }

    return untyped.addChildEventListener(ChildEventListener(
        onCancelled = listener.onCancelled,
        onChildAdded = convertCallback(listener.onChildAdded),
        onChildChanged = convertCallback(listener.onChildChanged),
        onChildMoved = convertCallback(listener.onChildMoved),
        onChildRemoved = listener.onChildRemoved?.let { func ->
            { snapshot -> convert(snapshot)?.let { func(it) } }
        }
    ))
}

fun Ref<Int>.incrementAsync(delta: Int = 1) = untyped.incrementAsync(delta)

/**
 * Writes the increment marker by raw path string, bypassing the Int converter, because the marker
 * is not an Int.
 */
inline fun <T> UpdateBuilder<T>.increment(path: FirPath<in T, Int>, delta: Int) {
    unsafeSet(path.asString, Firebase.createIncrementObject(delta))
}

fun UntypedRef.incrementAsync(delta: Int = 1) = setAnyAsync(Firebase.createIncrementObject(delta))

/**
 * Creates a child under a push-generated key and types it with the map's item converter.
 */
fun <K, V> Ref<FirMap<K, V>>.push() = Ref(untyped.push(), firMapConverter.itemConverter)

/**
 * Returns the same ref so the call can be chained.
 */
fun <T> Ref<T>.keepSynced(value: Boolean = true) = apply { untyped.keepSynced(value) }

@Suppress("UNCHECKED_CAST")
fun <K, V> UpdateBuilder<FirMap<K, V>>.pathFor(key: K): FirPath<FirMap<K, V>, V> = run {
    val converter = converter as FirMapConverter<K, V>
    ArrayFirPath(arrayOf(converter.keyConverter(key)), converter.itemConverter)
}

@Suppress("UNCHECKED_CAST")
fun <T> UpdateBuilder<FirList<T>>.pathFor(index: Int): FirPath<FirList<T>, T> = run {
    val converter = converter as FirListConverter<T>
    ArrayFirPath(arrayOf(index.toString()), converter.itemConverter)
}

/**
 * Keeps only keys mapped to true, in iteration order; for example {a=true, b=false, c=true} gives
 * {a, c}.
 */
fun <T> Map<T, Boolean>.toSet(): Set<T> = entries.filter { it.value }.mapTo(LinkedHashSet()) { it.key }

/**
 * Reads the object once and emits a copy of it, then applies each child event to a fresh copy.
 * Sharing starts eagerly and replays the latest object to new collectors.
 */
fun <S : FirSchema> Ref<FirObj<S>>.valueFlow(scope: CoroutineScope): SharedFlow<FirObj<S>> = callbackFlow<FirObj<S>> {
    val dict: FirDict = readOnce().value?.underlying?.let { FirValueConversions.shallowCopyDict(it) }
        ?: FirValueConversions.newEmptyFirDict()
    var dict2 = dict
    trySend(FirObj(dict2))
    // Each change replaces the dict with an updated copy so that previously emitted objects stay unchanged
    fun doUpdate(snapshot: UntypedDataSnapshot, value: Any?) {
        dict2 = FirValueConversions.shallowCopyDict(dict2)
        // A removed child is written back with a null value; the snapshot key is required to be
        // non-null.
        FirValueConversions.setDict(dict2, snapshot.key!!, value)
        trySend(FirObj(dict2))
    }
    val listener = untyped.addChildEventListener(
        ChildEventListener(
            onChildAdded = { snapshot, _ -> doUpdate(snapshot, snapshot.value) },
            onChildChanged = { snapshot, _ -> doUpdate(snapshot, snapshot.value) },
            onChildRemoved = { snapshot -> doUpdate(snapshot, null) }
        )
    )
    // Keeps the producer alive until the flow is cancelled, then removes the child listener.
    awaitClose { listener.close() }
}.shareIn(scope, SharingStarted.Eagerly, 1)

/**
 * Only the static type widens from W to V; the steps and converter stay as they are.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
fun <T, V, W : V> FirPath<in T, W>.unsafeUpcast(): FirPath<T, V> = this as FirPath<T, V>

// The same converters, in the call form some callers use.
@JvmName("firMapConverterOf") fun <K, V> JsonConvertible<FirMap<K, V>>.getFirMapConverter(): FirMapConverter<K, V> = firMapConverter
@JvmName("firListConverterOf") fun <T> JsonConvertible<FirList<T>>.getFirListConverter(): FirListConverter<T> = firListConverter
