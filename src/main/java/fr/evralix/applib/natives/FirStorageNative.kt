/*
 * Looks up a storage bucket by URL and downloads files into local paths.
 */
package fr.evralix.applib.natives

import fr.evralix.stdlib.natives.AbsolutePath

interface FirStorageNative {

	fun getBucket(url: String): Bucket

	interface Bucket {

		val url: String

		suspend fun download(from: String, to: AbsolutePath)

	}

}
