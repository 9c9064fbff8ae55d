/*
 * Template for one key directly under a fixed map path: get appends the key, matches parses it
 * back, and / adds a fixed suffix.
 */
package fr.evralix.stdlib.firebase

class FirPathTemplateNoSuffix1<T, K, V>(@JvmField val path: FirPath<in T, FirMap<K, V>>): FirPathTemplateNoSuffix<T, K, K, V> {
	override val tailConverter = (path as JsonConvertible<FirMap<K, V>>).firMapConverter
	override fun get(param: K) = path / param
	operator fun<U> div(suffix: FirPath<in V, U>) = FirPathTemplateSuffix1<T, K, V, U>(this, suffix)
	override fun matches(path: String): K? {
		val i = path.lastIndexOf('/')
		if (i < 0) return null
		val lastMatch = tailConverter.keyConverter.invokeReverse(path.substring(i + 1)) ?: return null
		// With path "users", "users/42" returns the key converted from "42", but "a/users/42"
		// returns null because the prefix must match exactly.
		return if (this.path.asString != path.substring(0, i)) null else lastMatch
	}

	override fun template(firstWildcardIndex: Int) = CFTemplate("${path.asString}/{p$firstWildcardIndex}", listOf(tailConverter.keyConverter))
}
