package fr.evralix.applib.android

import android.net.Uri
import fr.evralix.stdlib.uri.Url

/** The Android Uri of the same percent-encoded text. */
fun Url.toUri(): Uri = Uri.parse(encoded.string)
