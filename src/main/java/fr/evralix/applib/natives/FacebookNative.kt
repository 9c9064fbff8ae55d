/*
 * Opens a Facebook page by ID or URL, reporting the outcome as a Boolean.
 */
package fr.evralix.applib.natives

import fr.evralix.stdlib.uri.Url

interface FacebookNative {

	fun openPage(facebookId: Long?, url: Url): Boolean

}
