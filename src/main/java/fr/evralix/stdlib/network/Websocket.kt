/*
 * A closeable connection typed as a Duplex with String on both sides.
 */
package fr.evralix.stdlib.network

import fr.evralix.stdlib.extensions.Duplex
import java.io.Closeable

interface Websocket : Closeable, Duplex<String, String>
