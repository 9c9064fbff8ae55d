/*
 * Platform hook that opens a given URL in a browser.
 */
package fr.evralix.applib.natives

import fr.evralix.stdlib.uri.Url

interface BrowserNative {

	fun openBrowser(url: Url)

}
