package fr.evralix.android.enums

import android.net.Uri

/**
 * Represents either a local image (by its id) or a remote image (by its [Uri]).
 */
sealed class KwitImageType {
    /**
     * Both subclasses are listed here, so a when on the sealed type can cover every case.
     */
    data class local(val id: Int) : KwitImageType()
    data class remote(val url: Uri) : KwitImageType()
}
