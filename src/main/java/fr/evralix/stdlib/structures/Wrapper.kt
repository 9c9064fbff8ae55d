package fr.evralix.stdlib.structures

/** Holds a [value], which may be null: a null Wrapper means no value, a Wrapper(null) a null one. */
open class Wrapper<out T>(@JvmField val value: T) {
	override fun equals(other: Any?) = other === this || other is Wrapper<*> && other.value == value
	override fun hashCode() = value?.hashCode() ?: 0
	override fun toString() = "Wrapper($value)"
}
