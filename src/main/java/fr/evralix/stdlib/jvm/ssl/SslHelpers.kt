/*
 * Helpers for the SSL package: they load keystores from files, list their X.509 certificates, wrap
 * SSLCreds in key managers, and read common names from principals and peer sessions through Bouncy
 * Castle's X500Name.
 */
package fr.evralix.stdlib.jvm.ssl

import java.io.File
import java.security.KeyStore
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import java.util.Collections

import javax.net.ssl.KeyManager
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLEngine
import javax.net.ssl.SSLPeerUnverifiedException
import javax.security.auth.x500.X500Principal

import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x500.style.BCStyle
import org.bouncycastle.asn1.x500.style.IETFUtils
import org.bouncycastle.cert.jcajce.JcaX500NameUtil

@JvmField
val privateKeyPassword = "KEYSTORE_PASSWORD_PLACEHOLDER".toCharArray()

fun File.loadKeystore(password: CharArray, type: String = "JKS"): KeyStore =
    KeyStore.getInstance(type).also { keyStore -> inputStream().use { keyStore.load(it, password) } }

fun File.loadKeyManagers(password: CharArray, type: String = "JKS"): Array<KeyManager> {
    val keystore = loadKeystore(password, type)
    // The keystore password also unlocks the key entries, so a store whose keys use a different
    // password fails here.
    return KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).also { it.init(keystore, password) }.keyManagers
}

fun KeyStore.getCertificates(): List<X509Certificate> =
    Collections.list(aliases()).mapNotNull { getCertificate(it) as? X509Certificate }

fun SSLCreds.toKeyManagers(): Array<KeyManager> {
    // The key entry is stored and unlocked with the same privateKeyPassword, and its alias is the
    // certificate's common name.
    val store = SSL.newKeystore().apply { setKeyEntry(myCert.subjectX500Principal.commonName, privateKey, privateKeyPassword, certChain as Array<Certificate?>) }
    return KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).also { it.init(store, privateKeyPassword) }.keyManagers
}

// Common name of the peer certificate, or null when the peer is not verified
fun SSLEngine.getClientName() =
    try {
        (session.peerCertificates[0] as X509Certificate).subjectX500Principal.commonName
    } catch (t: SSLPeerUnverifiedException) {
        null
    }

/**
 * Takes the first value of the first CN RDN; a name with no CN makes first() throw
 * NoSuchElementException.
 */
val X500Name.commonName get() = IETFUtils.valueToString(getRDNs(BCStyle.CN).first().first.value)
val X500Principal.commonName get() = JcaX500NameUtil.getX500Name(this).commonName
