package fr.evralix.stdlib.datatypes

class MimeType(@JvmField val type:String, @JvmField val subtype:String?, @JvmField val shouldCompress:Boolean):ContentType(type+'/'+(subtype ?: "*"), null, null) {
	init {
		mime = this
	}
	override fun toString() = value
	companion object {
		const val APPLICATION = "application"
		const val IMAGE = "image"
		const val MESSAGE = "message"
		const val TEXT = "text"

		/**
		 * Declared before the predefined vals so that it is already initialized when their
		 * constructors add entries.
		 */
		private val cache = mutableMapOf<String, MimeType>()
		/**
		 * Stores the new instance under its value, so a later call with the same value replaces
		 * the earlier entry.
		 */
		fun newCachedMimeType(type:String, subtype:String?, mayBeGzipped:Boolean) = MimeType(type, subtype, mayBeGzipped).also { cache[it.value] = it }

		/**
		 * Splits at the first slash, so "video/mp4" gives "video" and "mp4". A string with no
		 * slash gives index -1, and substring(0, -1) throws.
		 */
		operator fun invoke(string:String) = cache[string] ?: string.indexOf('/').let { MimeType(string.substring(0, it), string.substring(it+1), false) }
		val cachedTypes get() = cache.values
		
		@JvmField val apk = newCachedMimeType("application", "vnd.android.package-archive", false)
		@JvmField val atom = newCachedMimeType("application", "atom+xml", false)
		@JvmField val css = newCachedMimeType("text", "css", true)
		@JvmField val eot = newCachedMimeType("application", "vnd.ms-fontobject", true)
		@JvmField val eventStream = newCachedMimeType("text", "event-stream", false)
		@JvmField val gif = newCachedMimeType("image", "gif", false)
		@JvmField val html = newCachedMimeType("text", "html", true)
		@JvmField val ico = newCachedMimeType("image", "x-icon", true)
		@JvmField val image = newCachedMimeType("image", null, false)
		@JvmField val javascript = newCachedMimeType("application", "javascript", true)
		@JvmField val jpeg = newCachedMimeType("image", "jpeg", false)
		@JvmField val json = newCachedMimeType("application", "json", true)
		@JvmField val manifestJson = newCachedMimeType("application", "manifest+json", true)
		@JvmField val octetStream = newCachedMimeType("application", "octet-stream", false)
		@JvmField val otf = newCachedMimeType("application", "x-font-opentype", true)
		@JvmField val pdf = newCachedMimeType("application", "pdf", false)
		@JvmField val plainText = newCachedMimeType("text", "plain", true)
		@JvmField val png = newCachedMimeType("image", "png", false)
		@JvmField val rfc822 = newCachedMimeType("message", "rfc822", false)
		@JvmField val rss = newCachedMimeType("application", "rss+xml", false)
		@JvmField val svg = newCachedMimeType("image", "svg+xml", true)
		@JvmField val textJson = newCachedMimeType("text", "json", true)
		@JvmField val ttf = newCachedMimeType("application", "x-font-truetype", true)
		@JvmField val woff = newCachedMimeType("application", "font-woff", false)
		@JvmField val woff2 = newCachedMimeType("application", "font-woff2", false)
		@JvmField val xml = newCachedMimeType("application", "xml", true)
		@JvmField val xWwwFormUrlEncoded = newCachedMimeType("application", "x-www-form-urlencoded", false)
	}
}
