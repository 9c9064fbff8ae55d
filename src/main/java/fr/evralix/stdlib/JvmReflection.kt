/*
 * Extension helpers that fetch a class's declared methods, fields and constructors, including
 * private ones, and make them accessible. Also deprecated atomic updaters built from property
 * references, and a reader for a ByteArrayOutputStream's internal buffer.
 */
package fr.evralix.stdlib

import java.io.ByteArrayOutputStream
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import java.util.concurrent.atomic.AtomicLongFieldUpdater
import kotlin.reflect.KMutableProperty1

/**
 * getDeclaredMethod searches only this class, not its superclasses.
 */
fun Class<*>.getPrivateMethod(name: String, vararg params: Class<*>): Method = getDeclaredMethod(name, *params).apply { isAccessible = true }

fun Class<*>.getPrivateField(name: String): Field = getDeclaredField(name).apply { isAccessible = true }

fun <T> Class<T>.getPrivateConstructor(vararg params: Class<*>): Constructor<T> = getDeclaredConstructor(*params).apply { isAccessible = true }


/**
 * Resolves the field by the property's name on T's Java class, which must be a volatile int.
 */
@Deprecated("Does not help with performance")
inline fun <reified T: Any> KMutableProperty1<T, Int>.atomicUpdater(): AtomicIntegerFieldUpdater<T> = AtomicIntegerFieldUpdater.newUpdater(T::class.java, name)

@Deprecated("Does not help with performance")
inline fun <reified T: Any> KMutableProperty1<T, Long>.atomicUpdater(): AtomicLongFieldUpdater<T> = AtomicLongFieldUpdater.newUpdater(T::class.java, name)



/**
 * Resolved once when the file loads; the array can be longer than size(), so bytes past size() are
 * not content.
 */
private val baosArray = ByteArrayOutputStream::class.java.getPrivateField("buf")

/**
 * Returns the stream's internal buffer (not a copy), i.e. try not to modify its content.
 */
fun ByteArrayOutputStream.getArray(): ByteArray = baosArray.get(this) as ByteArray
