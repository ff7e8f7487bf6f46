/*
 * Immutable holder for one X.509 certificate, which CertificateManager returns instead of the raw
 * store entry.
 */
package com.jalvirex.mobile.account_pa.certificate;

import java.security.cert.X509Certificate;

/**
 * 证书信息: the certificate read back from the store.
 */
public class CertificateInfo {
	public final X509Certificate certificate;

	public CertificateInfo(X509Certificate certificate) {
		this.certificate = certificate;
	}
}
