/*
 * Keys Coil cache entries for a Firebase Storage reference by the reference's string form.
 */
package fr.evralix.applib.android

import coil.key.Keyer
import coil.request.Options

import com.google.firebase.storage.StorageReference

object FirebaseStorageKeyer : Keyer<StorageReference> {
    override fun key(data: StorageReference, options: Options): String = data.toString()
}
