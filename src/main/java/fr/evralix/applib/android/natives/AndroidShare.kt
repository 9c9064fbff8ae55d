/*
 * Shares text or a snapshot of a view through the system chooser, and opens an email composer with
 * optional file attachments. Files handed to other apps are exposed as content URIs from the given
 * FileProvider authority, with URI grants on the intent. Chooser titles and the toast text come
 * from the i18n provider, which is called again at each use.
 */
package fr.evralix.applib.android.natives

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.core.content.FileProvider
import fr.evralix.applib.KView
import fr.evralix.applib.android.androidKView
import fr.evralix.applib.android.storeBitmap
import fr.evralix.applib.android.takeSnapshot
import fr.evralix.applib.natives.ShareNative
import fr.evralix.stdlib.Size2D
import fr.evralix.stdlib.datatypes.MimeType
import fr.evralix.stdlib.jvm.getAsFile
import fr.evralix.stdlib.natives.AbsolutePath
import kotlin.math.min
import kotlin.math.roundToInt

class AndroidShare(private val context: Context, private val fileProvider: String, private val i18n: () -> ShareNative.I18n) : ShareNative {
    /**
     * Plain text share with an empty subject.
     */
    override fun share(message: String) {
        val intent = Intent();
        intent.action = Intent.ACTION_SEND;
        intent.type = MimeType.plainText.value
        intent.putExtra(Intent.EXTRA_SUBJECT,"")
        intent.putExtra(Intent.EXTRA_TEXT,message)
        context.startActivity(Intent.createChooser(intent, i18n().Share))
    }
    /**
     * Lays the view out, renders it to a bitmap, saves it as a JPEG and shares that image together
     * with the subject and message.
     */
    override fun share(subject: String, message: String, view: KView, viewSize: Size2D, maxWidth: Float?) {
        val skiaView = view.androidKView!!.nativeView
        val measuredWidth = viewSize.width.roundToInt()
        val measuredHeight = viewSize.height.roundToInt()
        // Width is forced while height may shrink to the content: a viewSize of 300.4×800 gives
        // specs of exactly 300 and at most 800.
        val spec1 = View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY);
        val spec2 = View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.AT_MOST);
        skiaView.measure(spec1, spec2);
        val size = Size2D(skiaView.measuredWidth.toFloat(), skiaView.measuredHeight.toFloat())
        skiaView.layout(0, 0, skiaView.measuredWidth, skiaView.measuredHeight);

        // Scale is maxWidth over the measured width, capped at 1 so the snapshot only shrinks:
        // width 1000 with maxWidth 500 gives 0.5, while a null or larger maxWidth gives 1.
        val bitmap = skiaView.takeSnapshot(size, maxWidth?.let { min(1f, it/size.width) } ?: 1f)
        // Saved under a fixed file name at quality 0.9.
        val file = context.storeBitmap(bitmap, "screenshot.jpg", 0.9f)
        val uri = FileProvider.getUriForFile(context, fileProvider, file)
        val intent = Intent();
        intent.action = Intent.ACTION_SEND;
        intent.type = MimeType.image.value;
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        // The read grant lets the receiving app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        context.startActivity(Intent.createChooser(intent, i18n().Share))
    }
    override fun openMailEditor(to: String, subject: String, attachments: Array<AbsolutePath>, body: String?) {
        val intent: Intent
        // With attachments, ACTION_SEND_MULTIPLE with the rfc822 MIME type carries the streams.
        // Without them, ACTION_SENDTO on a bare mailto: limits the handlers to mail apps.
        if (attachments.isNotEmpty()) {
            intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            intent.type = MimeType.rfc822.value
        } else {
            intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        }
        body?.let { intent.putExtra(Intent.EXTRA_TEXT, body) }
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        if (attachments.isNotEmpty()) {
            val uris = ArrayList<Uri>()
            for (attachment in attachments) {
                // Each file is made readable by all and then mapped to a content URI;
                // getUriForFile throws IllegalArgumentException for a file outside the provider's
                // configured paths.
                val file = attachment.getAsFile().apply { setReadable(true, false) }
                uris.add(FileProvider.getUriForFile(context, fileProvider, file))
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        try {
            context.startActivity(Intent.createChooser(intent, i18n().SendEmail))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, i18n().NoEmailClients, Toast.LENGTH_SHORT).show()
        }
    }
}
