/*
 * Implements X509TrustManager by forwarding each client check, server check and accepted-issuer
 * query to the platform's default X509 trust manager, which is built once when the instance is
 * created.
 */
package com.selreria.update.sdkmvp.api

import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate

import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * 使用系统默认的证书校验
 */
class SSLTrustAllManager : X509TrustManager {
    private val delegate: X509TrustManager = defaultTrustManager()

    @Throws(CertificateException::class)
    override fun checkClientTrusted(x509Certificates: Array<X509Certificate>, authType: String) {
        delegate.checkClientTrusted(x509Certificates, authType)
    }

    @Throws(CertificateException::class)
    override fun checkServerTrusted(x509Certificates: Array<X509Certificate>, authType: String) {
        delegate.checkServerTrusted(x509Certificates, authType)
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        return delegate.acceptedIssuers
    }

    private fun defaultTrustManager(): X509TrustManager {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory use the system's default trusted certificates.
        factory.init(null as KeyStore?)
        // first() throws NoSuchElementException if the factory returns no X509 manager, so
        // construction fails.
        return factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

}
