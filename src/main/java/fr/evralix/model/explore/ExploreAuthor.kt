/*
 * Holds one Explore author's id, name, bio, optional image name and link, and languages.
 */
package fr.evralix.model.explore

import android.net.Uri
import fr.evralix.stdlib.datatypes.LanguageCode

data class ExploreAuthor(
    val id: ExploreAuthorId,
    val name: String,
    val bio: String,
    val imageName: String?,
    val link: Uri?,
    val languages: List<LanguageCode>,
)
