/*
 * Pairs an initialised TLS SSLContext with a client or server role and a client-auth flag. The
 * companion builds client factories from trust managers, and server factories from key managers,
 * credentials or freshly generated self-signed credentials.
 */
package fr.evralix.stdlib.jvm.ssl

import java.security.cert.X509Certificate

import javax.net.ssl.KeyManager
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager

class SSLEngineFactory(private val sslContext: SSLContext, @JvmField val isClient: Boolean, private val needClientAuth: Boolean) {
    companion object {
        /**
         * No key managers are given, so the client presents no certificate.
         */
        fun forClient(trustManagers: Array<TrustManager> = arrayOf(SSL.defaultTrustManager!!)) =
            SSLEngineFactory(SSLContext.getInstance("TLS").apply { init(null, trustManagers, null) }, true, false)

        fun forServer(keyManagers: Array<KeyManager>, trustManagers: Array<TrustManager>, needClientAuth: Boolean) =
            SSLEngineFactory(SSLContext.getInstance("TLS").apply { init(keyManagers, trustManagers, null) }, false, needClientAuth)

        fun forServer(selfSignedCreds: SSLCreds, clientCerts: List<X509Certificate>? = null) =
            forServer(
                keyManagers = selfSignedCreds.toKeyManagers(),
                trustManagers = clientCerts?.toTrustManagers() ?: arrayOf<TrustManager>(TrustAll),
                needClientAuth = clientCerts != null
            )

        /**
         * New credentials are generated on every call.
         */
        fun forSelfSignedServer(host: String, clientCerts: List<X509Certificate>? = null) = forServer(SSL.generateSelfSignedCreds(host), clientCerts)
    }
}
