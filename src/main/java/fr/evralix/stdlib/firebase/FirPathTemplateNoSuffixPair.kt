/*
 * Adds one more map key below another template, so parameters nest as Pair(outer, key), and both
 * matching and template rendering recurse into the prefix.
 */
package fr.evralix.stdlib.firebase

class FirPathTemplateNoSuffixPair<T, P, K, V>(@JvmField val prefix: FirPathTemplate<in T, P, FirMap<K, V>>, override val tailConverter: FirMapConverter<K, V>): FirPathTemplateNoSuffix<T, Pair<P, K>, K, V> {
	override fun get(param: Pair<P, K>) = prefix[param.first] / param.second
	override fun matches(path: String): Pair<P, K>? {
		val i = path.lastIndexOf('/')
		if (i < 0) return null
		val lastMatch = tailConverter.keyConverter.invokeReverse(path.substring(i + 1)) ?: return null
		return prefix.matches(path.substring(0, i))?.let { Pair(it, lastMatch) }
	}

	operator fun<U> div(suffix: FirPath<in V, U>) = FirPathTemplateSuffixPair<T, P, K, V, U>(this, suffix)
	override fun template(firstWildcardIndex: Int): CFTemplate {
		val ret = prefix.template(firstWildcardIndex)
		// Numbers this wildcard after the prefix's own: if the prefix starts at 0 and uses one
		// converter, this key becomes {p1}.
		return CFTemplate("${ret.string}/{p${firstWildcardIndex + ret.wildcardConverters.size}}", ret.wildcardConverters + tailConverter.keyConverter)
	}
}
