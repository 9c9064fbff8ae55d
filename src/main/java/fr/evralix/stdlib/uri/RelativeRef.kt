/*
 * A path with optional query and fragment, and the builders that derive new references from an
 * existing one. Every change goes through create, which returns the bare Path when there is
 * neither a query nor a fragment, and otherwise an Impl. An Impl keeps its parsed encoded bytes
 * when it has them, or else builds them with createEncoded. parse finds '#' first and then
 * searches for '?' only before it.
 */
package fr.evralix.stdlib.uri

import fr.evralix.stdlib.datatypes.PercentEncoded
import fr.evralix.stdlib.datatypes.PercentEncoding

sealed interface RelativeRef : PartialUrl {
	val path: Path
	val query: Query? get() = null
	val fragment: Fragment? get() = null
	override val host: PercentEncoded? get() = null
	override val relRef: RelativeRef get() = this
	/**
	 * Both div forms keep the query and fragment and change only the path.
	 */
	operator fun div(decodedSlug: String): RelativeRef = create(path / decodedSlug, query, fragment)
	operator fun div(slug: PercentEncoded): RelativeRef = create(path / slug, query, fragment)
	fun add(key: String, value: String): RelativeRef = add(PercentEncoding.query.encode(key), PercentEncoding.query.encode(value))
	fun add(key: PercentEncoded, value: PercentEncoded): RelativeRef = add(QueryEntry(key, value))
	/**
	 * With no query yet, the entry becomes the first item of a new Query.
	 */
	infix fun add(entry: QueryEntry): RelativeRef = create(path = path, query = query?.add(entry) ?: Query(entry), fragment = fragment)
	fun appendPathSegment(decodedSegment: String): RelativeRef = div(PercentEncoding.pathSegment.encode(decodedSegment))
	fun withFragment(decodedFragment: String): RelativeRef = create(path, query, Fragment.ofDecoded(decodedFragment))
	fun copy(path: Path = this.path, query: Query? = this.query, fragment: Fragment? = this.fragment): RelativeRef =
		create(path, query, fragment)

	class Impl(
		override val path: Path,
		override val query: Query?,
		override val fragment: Fragment?,
		encoded: PercentEncoded?
	) : AbstractUrlPart(encoded ?: createEncoded(path = path, query = query, fragment = fragment)), RelativeRef

	companion object {
		/**
		 * An empty path with an empty fragment.
		 */
		@JvmField val POUND = Impl(Path.empty, null, Fragment.empty, null)
		fun create(
			decodedPath: String,
			query: Query? = null,
			fragment: Fragment? = null
		): RelativeRef = create(Path.encode(decodedPath), query, fragment, null)
		/**
		 * Returning path itself requires Path to be a RelativeRef, and an empty query is dropped
		 * through nullIfEmpty.
		 */
		fun create(
			path: Path,
			query: Query? = null,
			fragment: Fragment? = null,
			encoded: PercentEncoded? = null
		): RelativeRef =
			if (query == null && fragment == null) path
			else Impl(
				path = path,
				query = query?.nullIfEmpty(),
				fragment = fragment,
				encoded = encoded
			)
		// A missing '#' or '?' is marked by an index equal to the end of the part that would precede it
		fun parse(
			encoded: PercentEncoded,
			poundIdx: Int = encoded.bytes.lastIndexOf('#'.code.toByte(), i = encoded.size),
			qmarkIdx: Int = encoded.bytes.indexOf('?'.code.toByte(), 0, poundIdx, poundIdx)
		): RelativeRef = create(
			path = Path.create(encoded.slice(0, qmarkIdx)),
			query = if (qmarkIdx == poundIdx) null else Query.parse(encoded.slice(qmarkIdx + 1, poundIdx)),
			fragment = if (poundIdx == encoded.size) null else Fragment.create(encoded.slice(poundIdx + 1)),
			encoded = encoded
		)
		/**
		 * For "a/b?x=1#f" the index of '#' is 7 and that of '?' is 3, so the path is bytes 0 to 3,
		 * the query is bytes 4 to 7 and the fragment is byte 8 onward.
		 */
		fun createEncoded(
			path: Path,
			query: Query?,
			fragment: Fragment?
		): PercentEncoded =
			if (query == null && fragment == null) path.encoded
			else {
				// Each present part adds one byte for its separator: a 3-byte path, a 3-byte query
				// and a 1-byte fragment give 9 bytes.
				var size = path.encoded.size
				if (query != null) size += query.encoded.size + 1
				if (fragment != null) size += fragment.encoded.size + 1
				val data = ByteArray(size)
				path.encoded.bytes.copyInto(data)
				var idx = path.encoded.bytes.size
				if (query != null) {
					data[idx++] = '?'.code.toByte()
					query.encoded.bytes.copyInto(data, targetStart = idx)
					idx += query.encoded.size
				}
				if (fragment != null) {
					data[idx++] = '#'.code.toByte()
					fragment.encoded.bytes.copyInto(data, targetStart = idx)
				}
				PercentEncoded(data)
			}
	}
}
