/*
 * Stores and looks up X.509 certificates, one per user id, in a PKCS12 key store kept as
 * certificates.p12 in the app's files directory. Every call reloads the file with the given
 * password. importCert writes the whole store back after adding its entry, so every call must use
 * the same password. Both public methods synchronize on the single instance, so an import's load,
 * change and write cannot interleave with another call.
 */
package com.jalvirex.mobile.account_pa.certificate;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 证书管理: keeps each user's X.509 certificate under the user's id in a password-protected
 * PKCS12 key store in the app's private files.
 */
public class CertificateManager {
	private static CertificateManager instance;

	private CertificateManager() {
	}

	/**
	 * Lazily creates the one shared instance. Being synchronized, two first calls cannot create
	 * two instances.
	 */
	public static synchronized CertificateManager getInstance(Context context, String license) {
		if (instance == null) {
			instance = new CertificateManager();
		}
		return instance;
	}

	/**
	 * Keeps the PEM certificate in content under userId; throws when content is not a certificate.
	 */
	public synchronized void importCert(Context context, String userId, String content, String pwd) throws Exception {
		X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(content.getBytes("UTF-8")));
		KeyStore store = load(context, pwd);
		// An entry already stored under the same userId is replaced.
		store.setCertificateEntry(userId, certificate);
		// The file is rewritten in full from the store just loaded, so other users' entries
		// survive.
		OutputStream out = new FileOutputStream(storeFile(context));
		try {
			store.store(out, pwd.toCharArray());
		} finally {
			out.close();
		}
	}

	/**
	 * The user's certificate, or null when the user has none.
	 */
	public synchronized CertificateInfo getCertificateInfo(Context context, String userId, String pwd) throws Exception {
		// An unknown userId gives null from getCertificate, and so a null result.
		X509Certificate certificate = (X509Certificate) load(context, pwd).getCertificate(userId);
		return certificate == null ? null : new CertificateInfo(certificate);
	}

	private static KeyStore load(Context context, String pwd) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		File file = storeFile(context);
		// With no file yet, load(null, pwd) yields an empty store, so the first import creates the
		// file.
		InputStream in = file.exists() ? new FileInputStream(file) : null;
		try {
			// For an existing file, a wrong password makes KeyStore.load throw, which the public
			// methods pass on.
			store.load(in, pwd.toCharArray());
		} finally {
			if (in != null) {
				in.close();
			}
		}
		return store;
	}

	private static File storeFile(Context context) {
		return new File(context.getFilesDir(), "certificates.p12");
	}
}
