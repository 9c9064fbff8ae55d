/*
 * Streams a JSON dump through a tree of mapping nodes and calls registered handlers only on the
 * subtrees they match. Handlers are registered with on before parse is called. Each template is
 * resolved into a chain of fixed-key or wildcard nodes, and the handler is attached to the last
 * node. During parse, ReadSession walks that tree in step with the JSON object nesting: it skips
 * keys that match nothing and turns wildcard keys into handler parameters. Setting abort stops the
 * walk at the next check.
 */
package fr.evralix.stdlib.jvm.firebase

import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import fr.evralix.stdlib.Converter
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.FirPath
import fr.evralix.stdlib.firebase.FirPathTemplate
import fr.evralix.stdlib.firebase.FirPathTemplateNoSuffix1
import fr.evralix.stdlib.firebase.FirPathTemplateNoSuffixPair
import fr.evralix.stdlib.firebase.FirPathTemplateSuffix1
import fr.evralix.stdlib.firebase.FirPathTemplateSuffixPair
import fr.evralix.stdlib.firebase.FirSchema
import fr.evralix.stdlib.jvm.google.nextValue
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.structures.pop

class FirebaseDumpParser<S : FirSchema> {
	/**
	 * Checked on entry to each node and after each child; once it is true, parse returns without
	 * consuming the rest of the reader.
	 */
	var abort = false

	private val root = MappingNode()

	fun parse(reader: JsonReader) {
		val session = ReadSession(reader)
		session.readNext(root, Unit)
	}

	fun <P, V> on(template: FirPathTemplate<in FirObj<S>, P, V>, callback: (P, V) -> Unit) {
		root.on(template, callback)
	}

	private inner class ReadSession(private val reader: JsonReader, private var logInterval: Int = 100_000) {
		private var logCount = 0
		private val path = mutableListOf<String>()

		/**
		 * param accumulates the converted wildcard keys: it is Unit at the root, then the first
		 * key's value, and after that a Pair of the previous param and the new key.
		 */
		fun readNext(node: MappingNode, param: Any?) {
			if (abort) return
			val callback = node.callback
			if (callback != null) {
				// A callback node reads its entire value at once, whatever its JSON shape. A
				// handler that throws is logged, and reading continues with the next key.
				val value = reader.nextValue()
				try {
					callback.invoke(param, value)
				} catch (e: Throwable) {
					if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "Failed to handle object at ${path.joinToString("/")}", e)
				}
			} else {
				reader.beginObject()
				while (reader.peek() != JsonToken.END_OBJECT) {
					val key = reader.nextName()
					path.add(key)
					// The counter wraps at logInterval, so with the default of 100000, every
					// 100000th key visited logs its path at debug level.
					logCount = (logCount + 1) % logInterval
					if (logCount == 0) {
						if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Handling path ${path.joinToString("/")}", null)
					}
					val fixedChild = node.fixedKeyChildren?.get(key)
					val wilcardChild = node.wildcardChild
					if (fixedChild != null) {
						readNext(fixedChild, param)
						if (abort) return
					} else if (wilcardChild != null) {
						// An unparsable key still gets visited, with Unit as its parameter
						val keyParam: Any = try {
							wilcardChild.first.invokeReverse(key)!!
						} catch (e: Exception) {
							if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "Failed to parse key '$key' at  ${path.joinToString("/")}", e)
							Unit
						}
						readNext(wilcardChild.second, if (param == Unit) keyParam else param to keyParam)
						if (abort) return
					} else
						reader.skipValue()
					// Popping the key after each child keeps path matching the current nesting for
					// later log messages.
					path.pop()
				}
				reader.endObject()
			}
		}
	}

	inner class MappingNode {
		var callback: ((Any?, Any?) -> Unit)? = null
		var fixedKeyChildren: MutableMap<String, MappingNode>? = null
		var wildcardChild: Pair<Converter<*, String>, MappingNode>? = null

		override fun toString(): String = "MappingNode(${this.callback ?: this.fixedKeyChildren ?: this.wildcardChild})"

		private fun <P, T> setCallback(converter: Converter<T, Any>, callback: (P, T) -> Unit) {
			val ocb = this.callback
			val cb = { p: Any?, v: Any? ->
				val t: T? = converter.invokeReverse(v)
				if (t == null) {
					if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Failed to parse value $v converter $converter", null)
				} else callback((p as P), t)
			}
			// Registering on the same node again chains the handlers, and the earlier one runs
			// first.
			this.callback = ocb?.let { { p: Any?, v: Any? -> ocb.invoke(p, v); cb.invoke(p, v) } } ?: cb
		}

		private fun getFixedChild(key: String): MappingNode {
			// A node that already holds a callback or a wildcard cannot gain fixed-key children;
			// trying fails an assertion.
			if (callback != null) assertionFailed("Ensure failed")
			if (wildcardChild != null) assertionFailed("Ensure failed")
			val children = fixedKeyChildren
			return if (children == null) MappingNode().also {
				fixedKeyChildren = mutableMapOf(key to it)
			} else children.getOrPut(key) { MappingNode() }
		}

		private fun getWildcard(converter: Converter<*, String>): MappingNode {
			if (callback != null) assertionFailed("Ensure failed")
			if (fixedKeyChildren != null) assertionFailed("Ensure failed")
			val wc = wildcardChild
			return if (wc == null) MappingNode().also {
				wildcardChild = converter to it
			} else {
				// At a given node, every template must use the same key converter for the
				// wildcard.
				if (wc.first != converter) assertionFailed("Ensure failed")
				wc.second
			}
		}

		/**
		 * Plain paths become chains of fixed keys, and the NoSuffix forms end in a wildcard node.
		 * The Suffix forms resolve the prefix, which ends at a wildcard, and then continue the
		 * suffix path from that node.
		 */
		private fun <T, P, V> follow(template: FirPathTemplate<T, P, V>): MappingNode =
			when (template) {
				is FirPath -> template.steps.fold(this) { node, step -> node.getFixedChild(step) }
				is FirPathTemplateNoSuffix1 -> follow(template.path).getWildcard(template.tailConverter.keyConverter)
				is FirPathTemplateNoSuffixPair -> follow(template.prefix).getWildcard(template.tailConverter.keyConverter)
				is FirPathTemplateSuffix1 -> follow(template.prefix).follow(template.suffix)
				is FirPathTemplateSuffixPair -> follow(template.prefix).follow(template.suffix)
			}

		fun <P, V> on(template: FirPathTemplate<*, P, V>, callback: (P, V) -> Unit) {
			follow(template).setCallback(template.converter, callback)
		}
	}
}
