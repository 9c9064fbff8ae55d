/*
 * Opens Android share and e-mail screens. Both share overloads build an ACTION_SEND intent and
 * hand it to sendShare. sendShare launches a system chooser that carries a broadcast IntentSender
 * for KwitSharingReceiver, and defers onShareAppOpened into display.aboutToGoToTheForeground under
 * the ON_SHARE key. The two overloads share one preventer flag, which is set before the intent is
 * built and cleared in finally, so a share started while another runs returns at once.
 * openMailEditor does not use the flag and needs only the FileProvider authority for its
 * attachments.
 */
package fr.evralix.applib.facades

import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.widget.Toast
import androidx.core.content.FileProvider
import fr.evralix.android.KwitSharingReceiver
import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.applib.Display
import fr.evralix.applib.android.storeBitmap
import fr.evralix.stdlib.ConcurrentRunPreventer
import kotlinx.coroutines.delay
import java.io.File

class ShareFacade(private val context:Context, private val fileProvider: String, private val display: Display) {
    /**
     * Both share overloads use this flag, so a text share is skipped while an image share is still
     * in progress, and the reverse.
     */
    private val preventer = ConcurrentRunPreventer()

    /** Call to open the share intent with text syntax (does nothing if [preventer] is
     * already running). */
    fun share(title:String, message:String, onShareAppOpened:(String)->Unit={}) {
        if(!preventer.isRunning) {
            preventer.isRunning = true
            try {
                val intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    type = "text/plain"
                    putExtra(Intent.EXTRA_SUBJECT, title)
                    putExtra(Intent.EXTRA_TEXT, message)
                }
                sendShare(intent, onShareAppOpened)
            } finally {
                preventer.isRunning = false
            }
        }
    }


    /** Call to open the share intent with image syntax */
    suspend fun share(image:()->Bitmap, subject:String, message:String, onShareAppOpened:(String)->Unit) {
        if(preventer.isRunning) return
        preventer.isRunning = true
        try {
            // image() runs only after the guard passes, so a skipped call never renders the
            // bitmap.
            val shareFile = context.storeBitmap(image(), "screenshot.jpg", 0.9f)
            // The stored file must lie in a path configured for the fileProvider authority,
            // otherwise getUriForFile throws and the finally block still clears the flag.
            val fileUri = FileProvider.getUriForFile(context, fileProvider, shareFile)

            val intent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "image/*"
                putExtra(Intent.EXTRA_SUBJECT, subject)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                putExtra(Intent.EXTRA_STREAM, fileUri)
                putExtra(Intent.EXTRA_TEXT, message)
            }

            // Grants read access on the URI to every package that resolves the send intent, so
            // whichever app is picked in the chooser can open the image.
            val resInfoList = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            for(resolveInfo in resInfoList) {
                val packageName = resolveInfo.activityInfo.packageName
                context.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            sendShare(intent, onShareAppOpened)
            // Keeps the flag set for 600 ms after the chooser is launched, so repeated taps in
            // that window are ignored.
            delay(600L)
        } finally {
            preventer.isRunning = false
        }
    }

    /** Contact [KwitSharingReceiver] and call the intent */
    private fun sendShare(shareIntent: Intent, onShareAppOpened:(String)->Unit) {
        // FLAG_MUTABLE lets the system fill in the chooser's result when it fires this broadcast,
        // and FLAG_UPDATE_CURRENT reuses the one PendingIntent with request code 4128 for every
        // share.
        val pendingIntent = PendingIntent.getBroadcast(context, 4128, Intent(context, KwitSharingReceiver::class.java), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
        // The callback is held on the receiver class, so each call replaces the callback set by
        // the previous share.
        KwitSharingReceiver.callback = {handler ->
            display.aboutToGoToTheForeground.put("ON_SHARE"){
                // The entry removes itself before calling onShareAppOpened, so it does not stay
                // registered after it runs.
                display.aboutToGoToTheForeground.remove("ON_SHARE")
                onShareAppOpened(handler)
            }
        }
        context.startActivity(Intent.createChooser(shareIntent, null, pendingIntent.intentSender))
    }

    /** Call to open an editing screen for an e-mail address with subject and attachments */
    fun openMailEditor(to:String, subject:String, attachments:Array<File> = arrayOf(), body:String?=null) {
        // ACTION_SEND_MULTIPLE allows adding attachments to the e-mail
        val intent = if(attachments.isNotEmpty()) {
            Intent(Intent.ACTION_SEND_MULTIPLE).setType("message/rfc822")
        } else { // ACTION_SENDTO does not allow adding attachments
            Intent(Intent.ACTION_SENDTO).apply {
                // The mailto URI carries no address; the recipient comes from EXTRA_EMAIL below.
                data = Uri.parse("mailto:")
            }
        }
        if (body != null) {
            intent.putExtra(Intent.EXTRA_TEXT, body)
        }
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        if(attachments.isNotEmpty()) {
            val uris = arrayListOf<Uri>()
            for(attachment in attachments) {
                // Makes each attachment readable by everyone, not only its owner, before it
                // becomes a content URI.
                attachment.setReadable(true, false)
                uris.add(FileProvider.getUriForFile(context, fileProvider, attachment))
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }

        // If no app can handle the chooser, a short toast is shown instead of letting the
        // exception escape.
        try {
            context.startActivity(Intent.createChooser(intent, getLocalized(R.string.commonEmail)))
        } catch (invalid:ActivityNotFoundException) {
            Toast.makeText(context, getLocalized(R.string.errorDeviceSupport), Toast.LENGTH_SHORT).show()
        }
    }
}
