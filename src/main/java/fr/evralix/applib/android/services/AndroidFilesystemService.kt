/*
 * Writes text, binary and zip files at paths under the app's external files directory, overwriting
 * text and binary files that exist. If getExternalFilesDir returns null, File uses the path on its
 * own.
 */
package fr.evralix.applib.android.services

import android.content.Context

import fr.evralix.applib.services.FilesystemService
import fr.evralix.stdlib.jvm.createZipFile

import java.io.File
import java.nio.charset.Charset

class AndroidFilesystemService(private val appContext: Context): FilesystemService {
	override fun createTextFile(path: String, content: String, charset: Charset) =
		File(appContext.getExternalFilesDir(null), path).writeText(content, charset)
	
	override fun createBinaryFile(path: String, bytes: ByteArray) =
		File(appContext.getExternalFilesDir(null), path).writeBytes(bytes)
	
	override fun createZipFile(path: String, files: Map<String, ByteArray>) {
		File(appContext.getExternalFilesDir(null), path).createZipFile(files)
	}
}
