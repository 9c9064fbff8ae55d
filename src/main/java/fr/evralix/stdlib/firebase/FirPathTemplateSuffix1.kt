/*
 * Template for a fixed sub-path below a one-key template: the suffix is appended to the prefix's
 * path, and matching strips the suffix before delegating to the prefix.
 */
package fr.evralix.stdlib.firebase

import fr.evralix.stdlib.Converter

class FirPathTemplateSuffix1<T, P, V, U>(@JvmField val prefix: FirPathTemplateNoSuffix1<in T, P, V>, @JvmField val suffix: FirPath<in V, U>): FirPathTemplate<T, P, U> {
	override val converter: Converter<U, Any> get() = suffix.converter
	override fun get(param: P) = prefix[param] / suffix
	/**
	 * With suffix "name", "users/42/name" is cut to "users/42" for the prefix; "users/42xname"
	 * fails because the character before the suffix must be '/'.
	 */
	override fun matches(path: String) = path.takeIf { suffix.asString.let { t -> t.length < path.length && path.endsWith(t) && path[path.length - t.length - 1] == '/' } }?.let { prefix.matches(path.substring(0, path.length - suffix.asString.length - 1)) }
	operator fun<U2> div(path: FirPath<in U, U2>) = FirPathTemplateSuffix1(prefix, suffix / path)
	override fun template(firstWildcardIndex: Int) = prefix.template(firstWildcardIndex).let { ret -> CFTemplate("${ret.string}/${suffix.asString}", ret.wildcardConverters) }
}
