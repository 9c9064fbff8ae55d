/*
 * Contract for opening a Url from the device.
 */
package fr.evralix.applib.services

import fr.evralix.stdlib.uri.Url

interface DeviceService {
    fun openLink(url: Url)
}
