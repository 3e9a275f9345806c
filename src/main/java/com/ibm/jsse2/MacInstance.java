package com.ibm.jsse2;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.ibm.jsse2.CipherSuite.MacAlgorithm;

/** The record MAC of a cipher suite: HMAC keyed with the MAC key, none for M_NULL. */
final class MacInstance {
	final Mac mac;

	MacInstance(MacAlgorithm algorithm, ProtocolVersion pv, byte[] macKey)
			throws NoSuchAlgorithmException {
		String name;
		if (algorithm == CipherSuiteConstants.M_MD5) {
			name = "HmacMD5";
		} else if (algorithm == CipherSuiteConstants.M_SHA) {
			name = "HmacSHA1";
		} else {
			mac = null;
			return;
		}
		mac = Mac.getInstance(name);
		try {
			mac.init(new SecretKeySpec(macKey, name));
		} catch (InvalidKeyException e) {
			throw new NoSuchAlgorithmException(name, e);
		}
	}
}
