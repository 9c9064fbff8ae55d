/*
 * Holds a private key with its certificate chain and derives names, a key pair and an expiry from
 * the first (leaf) certificate.
 */
package fr.evralix.stdlib.jvm.ssl

import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.common.jvm.asInstant

import java.security.KeyPair
import java.security.PrivateKey
import java.security.cert.X509Certificate

class SSLCreds(@JvmField val privateKey: PrivateKey, @JvmField val certChain: Array<X509Certificate>) {
    /**
     * An empty chain makes this throw.
     */
    val myCert = certChain[0]

    val commonName = myCert.subjectX500Principal.commonName

    val domainKeyPair = KeyPair(myCert.publicKey, privateKey)

    val expiresAt: Instant = myCert.notAfter.asInstant()

    // Only dNSName entries (type 2) are kept
    val alternateNames = myCert.subjectAlternativeNames?.mapNotNull { entry -> (entry as List<*>).takeIf { it[0] == 2 }?.get(1) as? String } ?: listOf()

    /**
     * The common name comes first, so a name that is also listed as an alternate name appears
     * twice.
     */
    val allNames = listOf(commonName) + alternateNames
}
