/*
 * Extension and top-level helpers over arrays, byte arrays, lists, maps, iterators and sequences.
 * Each helper stands alone, and the only shared state is the two empty-array constants. Map
 * transforms build LinkedHashMaps, so the result keeps the source's iteration order. List editors
 * such as set and removingAt leave the receiver untouched and return a list. Byte-array helpers
 * work on half-open ranges [start, end), and the default parameters cover the whole array.
 */
package fr.evralix.stdlib.structures

import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.logger
import kotlin.reflect.KProperty
import kotlin.reflect.KProperty1

/**
 * One shared zero-length instance; concat returns it for an empty result, so callers may receive
 * this same object.
 */
@JvmField val EMPTY_BYTE_ARRAY: ByteArray = ByteArray(0)
@JvmField val EMPTY_ANY_ARRAY: Array<Any> = emptyArray()

inline fun <K, V> Iterable<K>.toMap(f: (K) -> V): Map<K, V> = associateBy({ it }, f)

/**
 * Only the first occurrence is dropped; when the value is absent the receiver itself is returned,
 * not a copy.
 */
inline fun <reified T> Array<T>.minus(value: T): Array<T> {
    val index = indexOf(value)
    if (index < 0) return this
    // Elements after the removed index shift down by one, e.g. [a,b,c] minus b gives [a,c].
    return Array(size - 1) { if (it < index) this[it] else this[it + 1] }
}

inline fun ByteArray.indexOf(b: Byte, start: Int = 0, end: Int = size, notFound: Int = -1): Int {
    for (i in start until end) if (this[i] == b) return i
    return notFound
}

inline fun ByteArray.lastIndexOf(b: Byte, start: Int = 0, end: Int = size, notFound: Int = -1): Int {
    // Scans backwards from end - 1, so the highest matching index inside [start, end) wins.
    for (i in end - 1 downTo start) if (this[i] == b) return i
    return notFound
}

inline fun <T, reified U> Array<T>.mapToArray(f: (T) -> U): Array<U> = Array(size) { f(this[it]) }
/**
 * The array is sized from size but filled from the iterator, so the two must agree in count.
 */
inline fun <T, reified U> Collection<T>.mapToArray(f: (T) -> U): Array<U> {
    val iterator = iterator()
    return Array(size) { f(iterator.next()) }
}

inline fun <T> Iterator<T>.maxOfDouble(f: (T) -> Double): Double {
    // An empty iterator yields NaN rather than throwing; the Float overloads below do the same.
    if (!hasNext()) return Double.NaN
    var max = f(next())
    while (hasNext()) max = maxOf(max, f(next()))
    return max
}

inline fun <T> Iterable<T>.maxOfFloat(f: (T) -> Float): Float {
    val it = iterator()
    if (!it.hasNext()) return Float.NaN
    var max = f(it.next())
    while (it.hasNext()) max = maxOf(max, f(it.next()))
    return max
}

inline fun <T> Array<T>.maxOf(f: (T) -> Float): Float {
    val it = iterator()
    if (!it.hasNext()) return Float.NaN
    var max = f(it.next())
    while (it.hasNext()) max = maxOf(max, f(it.next()))
    return max
}

inline fun <T> Array<T>.minOf(f: (T) -> Float): Float {
    val it = iterator()
    if (!it.hasNext()) return Float.NaN
    var min = f(it.next())
    while (it.hasNext()) min = minOf(min, f(it.next()))
    return min
}

inline fun <K : Any, V> Array<K>.toMap(f: (K) -> V) = associateBy({ it }, f)

inline fun <K, V, U> Map<K, V>.mappingValues(f: (V) -> U): Map<K, U> {
    val result = LinkedHashMap<K, U>()
    for ((k, v) in this) result[k] = f(v)
    return result
}

inline fun <K1, V1, K, V> Map<K1, V1>.map(f: (K1, V1) -> Pair<K, V>): Map<K, V> {
    val result = LinkedHashMap<K, V>()
    for ((k, v) in this) {
        val (newKey, newValue) = f(k, v)
        result[newKey] = newValue
    }
    return result
}

inline fun <T> Array<T>.mapToLong(f: (T) -> Long): LongArray = LongArray(size) { i -> f(this[i]) }

/**
 * Unlike the Array overload above, an empty iterable gives null instead of NaN.
 */
inline fun <T> Iterable<T>.maxOf(f: (T) -> Float): Float? {
    val it = iterator()
    if (!it.hasNext()) return null
    var max = f(it.next())
    while (it.hasNext()) max = maxOf(max, f(it.next()))
    return max
}

inline fun <T> Iterable<T>.minOf(f: (T) -> Float): Float {
    val it = iterator()
    if (!it.hasNext()) return Float.NaN
    var min = f(it.next())
    while (it.hasNext()) min = minOf(min, f(it.next()))
    return min
}

/**
 * Removes and returns the last element, so the list acts as a stack; empty gives null.
 */
fun <T> MutableList<T>.pop(): T? = if (size == 0) null else removeAt(size - 1)

/**
 * Copies entries in the receiver's iteration order; keys and values themselves are shared, not
 * copied.
 */
fun <K, V> Map<K, V>.clone(): Map<K, V> = LinkedHashMap<K, V>().also { it += this }

fun <K, V> Collection<K>.mapNotNullNotThrowing(f: (K) -> V?): List<V> = mapNotNull { k ->
    try {
        f(k)
    } catch (e: Throwable) {
        // Any Throwable from f drops that element; the key is logged at debug level only when that
        // level is enabled.
        null.also { if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Failed to map key $k", e) }
    }
}

/**
 * Like [maxByOrNull] but for nullable selector.
 */
inline fun <T, U : Comparable<U>> Iterable<T>.maxByNotNull(selector: (T) -> U?): T? {
    val iterator = iterator()
    if (!iterator.hasNext()) return null
    var maxElem = iterator.next()
    // A single element is returned without calling selector, even if its value would be null.
    if (!iterator.hasNext()) return maxElem
    var maxValue = selector(maxElem)
    do {
        val e = iterator.next()
        val v = selector(e)
        // Null values never win, and the strict < keeps the earliest of equal maxima; if all are
        // null the first element stays.
        if (v != null && (maxValue == null || maxValue < v)) {
            maxElem = e
            maxValue = v
        }
    } while (iterator.hasNext())
    return maxElem
}

inline fun <T> Iterable<T>.sumByFloat(selector: (T) -> Float): Float {
    var sum = 0.0f
    for (element in this) sum += selector(element)
    return sum
}

/**
 * Row 0 holds property names and row j + 1 the values of element j, one column per property in
 * props order.
 */
fun <T> List<T>.tabulated(props: Collection<KProperty1<T, *>>): Array<Array<String>> {
    val tab = Array(1 + size) { Array(props.size) { "" } }
    props.fold(0) { i, p ->
        tab[0][i] = p.name
        // The inner fold walks the list elements, counting rows from 1 to skip the header row.
        fold(1) { j, el ->
            tab[j][i] = p.get(el).toString()
            j + 1
        }
        i + 1
    }
    return tab
}

fun Array<Array<Any>>.toTable(): List<String> {
    // Each column width is its longest cell; the receiver needs at least one row, since this[0]
    // gives the column count.
    val padding = Array(this[0].size) { i -> map { it[i].toString().length }.maxOrNull()!! }
    // Every cell, the last included, is padded to its column width and cells are joined by two
    // spaces.
    return map { it.mapIndexed { i, s -> s.toString().padEnd(padding[i]) }.joinToString("  ") }
}

fun <E> List<E>.subList(fromIndex: Int): List<E> = subList(fromIndex, size)

/**
 * Counts occurrences, e.g. a, b, a gives {a=2, b=1}.
 */
fun <E> Sequence<E>.countMap(): Map<E, Int> = fold(mutableMapOf<E, Int>()) { map, el -> map[el] = (map.getOrElse(el) { 0 }) + 1; map }

inline fun <K, V : Comparable<V>> Map<K, V>.keyWithHighestValue() : K? {
    // Ties go to the entry met first; an empty map gives null.
    val maxEntry = this.entries.maxByNotNull { it.value }
    return maxEntry?.key
}

/**
 * f runs on every iterator() call, so the result can be traversed again only if f yields a fresh
 * iterator each time.
 */
inline fun <T> iterableOf(crossinline f: () -> Iterator<T>): Iterable<T> = object : Iterable<T> {
    override fun iterator(): Iterator<T> = f()
}

fun <T> Array<T>.firstNonNull(): T? {
    forEach { if (it != null) return it }
    return null
}

inline fun <T, U> Array<T>.firstNonNull(f: (T) -> U?): U? {
    // Stops at the first element whose mapped value is non-null, so f is not called on later
    // elements.
    forEach { f(it)?.let { return it } }
    return null
}

inline fun <T, R> Sequence<T>.maxBy(comparator: Comparator<R>, selector: (T) -> R): T? {
    val iterator = iterator()
    if (!iterator.hasNext()) return null
    var maxElem = iterator.next()
    var maxValue = selector(maxElem)
    while (iterator.hasNext()) {
        val e = iterator.next()
        val v = selector(e)
        // Only a strictly greater value replaces the current one, so the earliest of equal maxima
        // is kept.
        if (comparator.compare(maxValue, v) < 0) {
            maxElem = e
            maxValue = v
        }
    }
    return maxElem
}

inline fun <C : Collection<*>?> C.nullIfEmpty(): C? = if (this == null || isEmpty()) null else this
inline fun <M : Map<*, *>?> M.nullIfEmpty(): M? = if (this == null || isEmpty()) null else this

/**
 * Removes from the head count times; a count of zero or less does nothing, and a count above size
 * throws.
 */
fun <T> MutableList<T>.removeFirst(count: Int) = (1..count).forEach { removeAt(0) }

fun Map<*, *>.csv() = this.entries.joinToString("\n", prefix = "", postfix = "\n") { "${it.key},${it.value}" }

inline fun <C, R> tableOf(
        columns: Iterable<C>,
        rows: Iterable<R>,
        columnHeader: (C, Int) -> String = { c, _ -> c.toString() },
        rowHeader: (R, Int) -> String = { r, _ -> r.toString() },
        value: (C, R, Int, Int) -> Any?
): List<List<String>> {
    val columnsList = columns.toList()
    val rowsList = rows.toList()
    // The leading empty string is the corner cell above the row headers.
    val headerRow = mutableListOf("") + columnsList.mapIndexed { i, c -> columnHeader(c, i) }
    // value receives column, row, column index x and row index y; e.g. 2 columns and 3 rows give 4
    // lists of 3 strings.
    val dataRows = rowsList.mapIndexed { y, r -> mutableListOf(rowHeader(r, y)) + columnsList.mapIndexed { x, c -> value(c, r, x, y).toString() } }
    return mutableListOf(headerRow) + dataRows
}

/**
 * Lazy: f runs only as each element is pulled through next().
 */
inline fun <T, U> Iterator<T>.map(crossinline f: (T) -> U): Iterator<U> = object : Iterator<U> {
    override fun hasNext(): Boolean = this@map.hasNext()
    override fun next(): U = f(this@map.next())
}

fun merge(vararg arrays: ByteArray): ByteArray {
    // Always allocates, unlike concat, which returns the shared empty array for a zero total.
    val result = ByteArray(arrays.sumBy { it.size })
    arrays.fold(0) { i, s -> s.copyInto(result, i); i + s.size }
    return result
}

fun ByteArray.contentEquals(other: ByteArray, start: Int = 0, end: Int = size, startOther: Int = 0, endOther: Int = other.size): Boolean {
    // Range lengths are compared first, so mismatched lengths return false without reading any
    // bytes.
    return end - start == endOther - startOther && (0 until end - start).all { this[it + start] == other[it + startOther] }
}

/**
 * Polynomial hash with base 31 over signed bytes, e.g. bytes 1, 2 give (1 * 31) + 2 = 33.
 */
fun ByteArray.contentHash(start: Int = 0, end: Int = size): Int = (start until end).fold(0) { acc, i -> acc * 31 + this[i] }

inline fun ByteArray.startsWith(prefix: ByteArray): Boolean {
    if (prefix.size > size) return false
    repeat(prefix.size) { if (this[it] != prefix[it]) return false }
    return true
}

fun ByteArray.contains(other: ByteArray, start: Int = 0, end: Int = size): Boolean {
    val l = other.size
    // Tries every start from start to end - l; an empty needle matches at once.
    return (start..end - l).any { contentEquals(other, it, it + l) }
}

fun concat(vararg byteArrays: ByteArray): ByteArray {
    val size = byteArrays.sumBy { it.size }
    if (size == 0) return EMPTY_BYTE_ARRAY
    val result = ByteArray(size)
    // Each part is copied at the running offset i, and zero-length parts are skipped.
    byteArrays.fold(0) { i, el -> el.size.also { if (it != 0) el.copyInto(result, i) }.let { i + it } }
    return result
}

/**
 * Each byte is taken as an ASCII digit, e.g. bytes '4','2' give 4 * 10 + 2 = 42.
 */
fun ByteArray.parsePositiveInt(start: Int = 0, end: Int = size) = (start until end).fold(0) { acc, i -> acc * 10 + (this[i] - '0'.toByte()) }

/**
 * Returns the first index in range whose byte differs from b, or end when all match.
 */
fun ByteArray.skip(b: Byte, start: Int, end: Int = size): Int = (start until end).firstOrNull { this[it] != b } ?: end

/**
 * Inserts the receiver into into at position at, e.g. receiver [9] into [1,2,3] at 1 gives
 * [1,9,2,3].
 */
fun ByteArray.insert(into: ByteArray, at: Int): ByteArray =
        into.copyInto(ByteArray(size + into.size), 0, 0, at).also { this.copyInto(it, at) }.also { into.copyInto(it, at + size, at) }

fun ByteArray.preprend(b: Byte): ByteArray = ByteArray(size + 1).also { it[0] = b }.also { this@preprend.copyInto(it, 1) }

/**
 * When either side is empty, the other list is returned as the same instance.
 */
fun <T> List<T>.plusNoCopy(other: List<T>): List<T> = if (isEmpty()) other else if (other.isEmpty()) this else this + other

/**
 * delta is where the suffix would start; a suffix longer than the list gives false.
 */
fun <T> List<T>.endsWith(suffix: List<T>): Boolean = (size - suffix.size).let { delta -> if (delta < 0) false else (delta until size).all { this[it] == suffix[it - delta] } }

fun <T> List<T>.indexOfSubList(sublist: List<T>): Int {
    val l = sublist.size
    val maxStart = size - l
    if (maxStart < 0) return -1
    // First start index whose whole window equals sublist; an empty sublist matches at 0.
    return (0..maxStart).find { a ->
        (0 until l).find { sublist[it] != this[it + a] } == null
    } ?: -1
}

fun <T> List<T>.clone(): List<T> = toMutableList()

fun LongArray.findBoundingIndex(value: Long): Int {
    // Returns i where this[i] <= value < this[i + 1], e.g. [0,10,20] with 15 gives 1; values at or
    // past the last bound give -1.
    for (i in 0 until size - 1) if (value in this[i] until this[i + 1]) return i
    return -1
}

/**
 * Returns the added value typed as U, so it can be added and used in one expression.
 */
fun <T, U: T> MutableCollection<T>.adding(value: U): U = value.also { add(it) }

/**
 * value() runs only when the key is absent; a key mapped to null counts as present.
 */
fun <K, V> MutableMap<K, V>.putIfMissing(key: K, value: () -> V) { if (!containsKey(key)) put(key, value()) }

/**
 * Pairs whose f throws or returns null are dropped; on duplicate new keys, toMap keeps the last
 * pair.
 */
fun <K, V, K2, V2> Map<K, V>.mapNotNullSafe(f: (K, V) -> Pair<K2, V2>?): Map<K2, V2> = entries.mapNotNull { try { f(it.key, it.value) } catch (e: Throwable) { null } }.toMap()
fun <K, V, V2> Map<K, V>.mapValuesNotNullSafe(f: (K, V) -> V2?): Map<K, V2> = entries.mapNotNull { try { f(it.key, it.value)?.let { v -> it.key to v } } catch (e: Throwable) { null } }.toMap()
fun <T> Iterator<T>.nextOrNull(): T? = if (hasNext()) next() else null

fun <T> Iterator<T>.plus(other: Iterator<T>): Iterator<T> = PlusIterator(this, other)

/** The elements of [first], then those of [second]. */
class PlusIterator<T>(private val first: Iterator<T>, private val second: Iterator<T>) : Iterator<T> {
    override fun hasNext() = first.hasNext() || second.hasNext()
    // Switches to second only after first is exhausted; once both are, second.next() decides what
    // happens.
    override fun next(): T = if (first.hasNext()) first.next() else second.next()
}

@Deprecated("Do not use, it isn't type-safe: if the argument is of a different type from the elements of the list, T will resolve to Any, so there won't be a type error as expected.", ReplaceWith("firstIndexOrNull { it == of }"))
fun <T> List<T>.firstIndex(of: T): Int? = indexOf(of).takeIf { it >= 0 }

fun <T> List<T>.firstIndexOrNull(predicate: (T) -> Boolean): Int? = indexOfFirst(predicate).takeIf { it >= 0 }

inline fun <T> Iterator<T>.firstOrNull(f: (T) -> Boolean): T? { while (hasNext()) { val next = next(); if (f(next)) return next }; return null }

inline fun <reified T> arrayToFill(size: Int): Array<T?> = arrayOfNulls<T>(size)

/**
 * Only -1 maps to null, matching indexOf's not-found result.
 */
val Int.nullIfAbsent: Int? get() = this.takeIf { it != -1 }

inline fun <T> MutableIterator<T>.removeAll(predicate: (T) -> Boolean) {
    while (hasNext()) if (predicate(next())) remove()
}

inline fun <T> MutableIterator<T>.remove(element: T) {
    // Removes every equal element, not just the first, and consumes the iterator.
    while (hasNext()) if (next() == element) remove()
}

inline fun <T> MutableCollection<T>.setAll(vararg elements: T) { clear(); addAll(elements) }
inline fun <T> MutableCollection<T>.setAll(elements: List<T>) { clear(); addAll(elements) }

fun <K, V> MutableMap<K, V>.putIfNotNull(key: K, valueOrNull: V?) = this.also { if (valueOrNull != null) put(key, valueOrNull) }
fun <K, V> Map<K, V>.plusIfNotNull(key: K, valueOrNull: V?): Map<K, V> = if (valueOrNull == null) this else this + (key to valueOrNull)
inline fun <K, V> MutableMap<K, V>.putOrRemove(key: K, valueOrNull: V?) { if (valueOrNull == null) remove(key) else put(key, valueOrNull) }

/**
 * Null pairs and pairs with null values are skipped; a repeated key takes the later value but
 * keeps its first position.
 */
fun <K, V : Any> mapOfNonNull(vararg entries: Pair<K, V?>?): Map<K, V> = LinkedHashMap<K, V>().also { map ->
    for (pair in entries) if (pair != null) pair.second?.let { map[pair.first] = it }
}
@Suppress("UNCHECKED_CAST")
fun <K, V : Any> List<Pair<K, V?>?>.filterNonNullValues(): List<Pair<K, V>> = filter { it?.second != null } as List<Pair<K, V>>

fun <T> Iterable<T>.folded(combine: (T, T) -> T): T {
    val iterator = iterator()
    // There is no empty check, so the first element must exist.
    var acc = iterator.next()
    while (iterator.hasNext()) acc = combine(acc, iterator.next())
    return acc
}

/**
 * The share of elements matching predicate, e.g. 1 of 4 gives 0.25.
 */
fun <T> Collection<T>.ratioOf(predicate: (T) -> Boolean): Float = (fold(0) { x, t -> if (predicate(t)) x + 1 else x }.toFloat() / size).coerceIn(0f..1f)

fun <T> Iterable<T>.isSorted(comparator: Comparator<T>, strict: Boolean = false): Boolean {
    val it = iterator()
    if (!it.hasNext()) return true
    var prev = it.next()
    // strict requires each element to compare strictly below the next, so equal neighbours fail.
    val predicate = { a: T, b: T -> (if (strict) comparator.compare(a, b) < 0 else comparator.compare(a, b) <= 0) }
    while (it.hasNext()) { val next = it.next(); if (!predicate(prev, next)) return false; prev = next }
    return true
}

/**
 * Lets a (map to key) pair act as a property delegate that reads map[key].
 */
operator fun <K, V> Pair<Map<K, V>, K>.getValue(thisRef: Any?, property: KProperty<*>): V? = first[second]
operator fun <K, V> Pair<MutableMap<K, V>, K>.setValue(thisRef: Any?, property: KProperty<*>, value: V?) {
    // Assigning null leaves any existing entry unchanged, since putIfNotNull skips nulls.
    first.putIfNotNull(second, value)
}

/**
 * index must lie in 0 until size; the result is a new list with that one slot replaced.
 */
fun <T> List<T>.set(index: Int, value: T): List<T> = subList(0, index) + value + subList(index + 1)

/**
 * An out-of-range index returns the receiver itself, so removingFirst with no match changes
 * nothing.
 */
fun <T> List<T>.removingAt(index: Int): List<T> = if (index < 0 || index >= size) this else subList(0, index) + subList(index + 1)

fun <T> List<T>.removingFirst(predicate: (T) -> Boolean): List<T> = removingAt(indexOfFirst(predicate))

/**
 * Needs a match: with none, indexOfFirst gives -1 and removeAt(-1) throws.
 */
fun <T> MutableList<T>.removeFirst(predicate: (T) -> Boolean): T = removeAt(indexOfFirst(predicate))

/** The only element, or null when there are none or several. */
fun <T> Iterable<T>.singletonOrNull(): T? = singleOrNull()
