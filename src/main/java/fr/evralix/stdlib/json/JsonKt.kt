/*
 * Typed lookups on a parsed JSON map that give null when the key is missing or holds another type.
 */
@file:JvmName("JsonKt")
package fr.evralix.stdlib.json

@Suppress("UNCHECKED_CAST") fun Map<String,Any?>.getMap(key:String):Map<String,Any?>? = this[key] as? Map<String,Any?>
fun Map<String,Any?>.getString(key:String):String? = this[key] as? String
fun Map<String,Any?>.getLong(key:String):Long? = this[key] as? Long
fun Map<String,Any?>.getBoolean(key:String):Boolean? = this[key] as? Boolean
@Suppress("UNCHECKED_CAST") fun Map<String,Any?>.getArray(key:String):List<Any?>? = this[key] as? List<Any?>
/**
 * Also gives null when the string names no constant, since the exception is caught.
 */
inline fun <reified E:Enum<E>> Map<String,Any?>.getEnum(key:String):E? = getString(key)?.let { try {enumValueOf<E>(it)} catch (e:Throwable){null} }
