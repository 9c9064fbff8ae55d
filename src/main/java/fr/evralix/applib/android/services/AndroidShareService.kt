/*
 * Shares plain text, a rendered snapshot of a view, or an email draft with file attachments
 * through Android chooser intents. Image and attachment sharing turns local files into content
 * URIs using the given FileProvider authority and grants read access so receiving apps can open
 * them. Chooser titles and the no-client toast text come from the i18n supplier, which is called
 * again each time an intent is launched.
 */
package fr.evralix.applib.android.services

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.Toast

import androidx.core.content.FileProvider

import fr.evralix.applib.KView
import fr.evralix.applib.android.androidKView
import fr.evralix.applib.android.storeBitmap
import fr.evralix.applib.android.takeSnapshot
import fr.evralix.applib.services.ShareService
import fr.evralix.stdlib.Size2D
import fr.evralix.stdlib.datatypes.MimeType

import java.io.File

import kotlin.math.min
import kotlin.math.roundToInt

class AndroidShareService(
	private val context: Context,
	private val fileProvider: String,
	private val i18n: () -> ShareService.I18n,
): ShareService {
	override fun share(message: String) {
		val intent = Intent().apply {
			action = Intent.ACTION_SEND
			type = MimeType.plainText.value
			putExtra(Intent.EXTRA_SUBJECT, "")
			putExtra(Intent.EXTRA_TEXT, message)
		}
		context.startActivity(Intent.createChooser(intent, i18n().Share))
	}

	/**
	 * The view is measured at exactly the requested width, with its height capped by
	 * viewSize.height, then laid out at the origin so it can be drawn off screen. maxWidth can
	 * only shrink the snapshot. For example, a measured width of 1080 with maxWidth 540 gives a
	 * scale of 0.5, while maxWidth 2000 gives min(1, 1.85) = 1.
	 */
	override fun share(subject: String, message: String, view: KView, viewSize: Size2D, maxWidth: Float?) {
		val androidView = view.androidKView!!.nativeView

		val width = View.MeasureSpec.makeMeasureSpec(viewSize.width.roundToInt(), View.MeasureSpec.EXACTLY)
		val height = View.MeasureSpec.makeMeasureSpec(viewSize.height.roundToInt(), View.MeasureSpec.AT_MOST)
		androidView.measure(width, height)
		val size = Size2D(androidView.measuredWidth.toFloat(), androidView.measuredHeight.toFloat())
		androidView.layout(0, 0, androidView.measuredWidth, androidView.measuredHeight)

		val scaleFactor = maxWidth?.let { min(1f, it / size.width) } ?: 1f
		val bitmap = androidView.takeSnapshot(size, scaleFactor)
		val file = context.storeBitmap(bitmap, "screenshot.jpg", 0.9f)
		val uri = FileProvider.getUriForFile(context, fileProvider, file)
		val intent = Intent().apply {
			action = Intent.ACTION_SEND
			type = MimeType.image.value
			putExtra(Intent.EXTRA_SUBJECT, subject)
			// Without this flag the app picked in the chooser could not open the content URI in
			// EXTRA_STREAM.
			addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
			putExtra(Intent.EXTRA_STREAM, uri)
			putExtra(Intent.EXTRA_TEXT, message)
		}
		context.startActivity(Intent.createChooser(intent, i18n().Share))
	}

	override fun openMailEditor(to: String, subject: String, attachments: Array<String>, body: String?) {
		val intent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
			type = MimeType.rfc822.value
			putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
			putExtra(Intent.EXTRA_SUBJECT, subject)
			body?.let {
				putExtra(Intent.EXTRA_TEXT, it)
			}
		}
		if (attachments.isNotEmpty()) {
			val uriList = ArrayList<Uri>()
			// Activities are resolved once, before the loop, from the intent as built so far, so
			// every attachment URI is granted to the same set of packages.
			val resInfoList = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
			for (s in attachments) {
				// Attachment names are paths relative to the app's external files directory, which
				// the FileProvider authority must expose, or getUriForFile fails.
				val uri = FileProvider.getUriForFile(
					context,
					fileProvider,
					File(context.getExternalFilesDir(null), s)
				)
				uriList.add(uri)
				// Every app that may handle the mail needs read access to the attachment
				for (resolveInfo in resInfoList) {
					val packageName = resolveInfo.activityInfo.packageName
					context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
				}
			}
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList)
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
		}
		try {
			context.startActivity(Intent.createChooser(intent, i18n().SendEmail))
		} catch (ex: ActivityNotFoundException) {
			Toast.makeText(context, i18n().NoEmailClients, Toast.LENGTH_SHORT).show()
		}
	}
}
