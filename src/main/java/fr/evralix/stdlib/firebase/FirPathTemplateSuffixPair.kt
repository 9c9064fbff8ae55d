/*
 * Builds and matches paths made of a prefix template followed by a fixed suffix path. get appends
 * the suffix to the prefix's path, matches strips the suffix and asks the prefix, and template
 * joins both strings.
 */
package fr.evralix.stdlib.firebase

class FirPathTemplateSuffixPair<T, P, K, V, U>(@JvmField val prefix:FirPathTemplateNoSuffixPair<in T, P, K, V>, @JvmField val suffix:FirPath<in V, U>): FirPathTemplate<T, Pair<P, K>, U> {
	override fun get(param: Pair<P, K>)=prefix.get(param)/suffix
	override fun matches(path: String):Pair<P, K>? {
		val suffixStr=suffix.asString
		// For suffix "b/c" and path "x/b/c", the char before the suffix is '/', so the prefix gets
		// "x".
		if(suffixStr.length>=path.length||!path.endsWith(suffixStr)||path[path.length-suffixStr.length-1]!='/') return null
		// Strip the suffix and its leading separator
		return prefix.matches(path.substring(0, path.length-suffixStr.length-1))
	}
	override val converter get()=suffix.converter
	fun <U2:Any> div(path:FirPath<in U, U2>)=FirPathTemplateSuffixPair(prefix, suffix/path)
	override fun template(firstWildcardIndex:Int):CFTemplate {val pTemplate=prefix.template(firstWildcardIndex); return CFTemplate("${pTemplate.string}/${suffix.asString}", pTemplate.wildcardConverters)}
}
