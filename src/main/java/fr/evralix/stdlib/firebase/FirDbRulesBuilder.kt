/*
 * Builds Realtime Database security rules as nested maps through a Kotlin DSL. build runs the
 * caller's block on a root Node with a RuleRef named root, then wraps the root map under "rules".
 * Each Node owns a mutable map: the invoke extensions add child Nodes keyed by property names or
 * '$' wildcards, and read, write, validate and indexOn store values under dotted keys. Rule
 * expressions are plain strings built by Node and RuleRef helpers.
 */
package fr.evralix.stdlib.firebase

import fr.evralix.stdlib.structures.getValue
import fr.evralix.stdlib.structures.setValue

class FirDbRulesBuilder<S> where S : FirSchema {
	private val root = Node<FirObj<S>>()

	val resultMap: Map<String, Any> get() = mapOf("rules" to root.asJsonMap)

	@Retention(AnnotationRetention.RUNTIME)
	@DslMarker
	annotation class BuilderNode

	companion object {
		fun <S> build(f: Node<FirObj<S>>.(RuleRef<FirObj<S>>) -> Unit): Map<String, Any> where S : FirSchema {
			val builder = FirDbRulesBuilder<S>()
			f(builder.root, RuleRef("root"))
			return builder.resultMap
		}
		/**
		 * For example, hasAnyPermission("admin", "editor") gives "(auth.token.admin == true ||
		 * auth.token.editor == true)".
		 */
		fun hasAnyPermission(vararg perms: String) = perms.joinToString(prefix = "(", postfix = ")", separator = " || ") { "auth.token.$it == true" }

		@BuilderNode
		operator fun <S, T> Node<FirObj<S>>.invoke(prop: FirProp<in S, T>, f: Node<T>.() -> Unit) where S : FirSchema {
			// The assignment replaces any entry already stored under that name, including flags
			// set earlier by readOnly or writeOnly on the same property.
			asJsonMap[prop.name] = Node<T>().also(f).asJsonMap
		}

		@BuilderNode
		fun <S, T> Node<FirObj<S>>.readOnly(prop: FirProp<in S, T>, value: Any? = true) where S : FirSchema {
			setChild(prop.name, ".read", value)
			setChild(prop.name, ".write", false)
		}

		@BuilderNode
		fun <S, T> Node<FirObj<S>>.writeOnly(prop: FirProp<in S, T>, value: Any? = true) where S : FirSchema {
			setChild(prop.name, ".read", false)
			setChild(prop.name, ".write", value)
		}

		@BuilderNode
		fun <S, T> Node<FirObj<S>>.noReadNoWrite(prop: FirProp<in S, T>) where S : FirSchema = readOnly(prop, false)

		@BuilderNode
		operator fun <K, V> Node<FirMap<K, V>>.invoke(name: String, f: Node<V>.(String) -> Unit) {
			// For "uid" the key becomes "$uid", and the same string is passed to f so nested rules
			// can refer to the captured variable.
			val wildcard = name.addDollar
			asJsonMap[wildcard] = Node<V>().also { f(it, wildcard) }.asJsonMap
		}

		@BuilderNode
		fun <K, V> Node<FirMap<K, V>>.readOnly(name: String) {
			setChild(name.addDollar, ".read", true)
			setChild(name.addDollar, ".write", false)
		}

		@BuilderNode
		fun <K, V> Node<FirMap<K, V>>.writeOnly(name: String) {
			setChild(name.addDollar, ".read", false)
			setChild(name.addDollar, ".write", true)
		}

		@BuilderNode
		fun <K, V> Node<FirMap<K, V>>.exactMatch(value: String, f: Node<V>.() -> Unit) {
			// The key is used as given, without '$', so these rules apply only to that literal
			// child.
			asJsonMap[value] = Node<V>().also(f).asJsonMap
		}

		private fun Node<*>.setChild(child: String, key: String, value: Any?) {
			(asJsonMap.getOrPut(child) { mutableMapOf<String, Any?>() } as MutableMap<String, Any?>)[key] = value
		}

		// Wildcard keys in the rules are prefixed with '$'
		private val String.addDollar get() = if (startsWith('$')) this else "$" + this
	}

	@BuilderNode
	class Node<T> {
		internal val asJsonMap = mutableMapOf<String, Any?>()
		// Rule properties are stored under their key in the JSON map
		var indexOn by Pair(asJsonMap, ".indexOn")
		var write by Pair(asJsonMap, ".write")
		var read by Pair(asJsonMap, ".read")
		var validate by Pair(asJsonMap, ".validate")

		fun isLoggedInAs(uid: String) = "($uid) === $authUid"
		fun readWrite(value: Any? = true) {
			write = value
			read = value
		}

		fun readOnly(value: Any? = true) {
			read = value
			write = false
		}

		fun writeOnly(value: Any? = true) {
			write = value
			read = false
		}

		val authUid get() = "auth.uid"
		fun isBeingCreated() = "(!data.exists() && newData.exists())"
		fun isConnected() = "(auth.uid != null)"
		val newData get() = RuleRef<T>("newData")
		val data get() = RuleRef<T>("data")
		fun isCreating(path: FirPath<in T, *>) = "(!${data.get(path).exists} && ${newData.get(path).exists})"
	}

	class RuleRef<T>(@JvmField val asString: String) {
		val exists get() = "$asString.exists()"
		val value get() = "$asString.val()"
		/**
		 * With RuleRef("data") and steps a and b, this yields data.child('a').child('b').
		 */
		operator fun<U> get(path: FirPath<in T, U>) = RuleRef<U>(path.steps.joinToString(prefix = "$asString.", separator = ".") { "child('$it')" })
		/**
		 * The template is filled with the variable name itself, and only that step stays unquoted:
		 * with variable "$uid", the step becomes child($uid) and is read as the rule variable.
		 */
		operator fun<U> invoke(template: FirPathTemplate<in T, String, U>, variable: String) = RuleRef<U>(template.get(variable).steps.joinToString(prefix = "$asString.", separator = ".") { if (it == variable) "child($it)" else "child('$it')" })

		fun equalsTo(value: String) = "(${this.value} === $value)"
		override fun toString() = asString
	}
}
