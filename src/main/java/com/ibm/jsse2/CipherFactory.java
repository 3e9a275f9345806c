package com.ibm.jsse2;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/** Makes the JCE ciphers that records are encrypted with. */
final class CipherFactory {
	static Cipher getCipher(String transformation) throws NoSuchAlgorithmException {
		try {
			return Cipher.getInstance(transformation);
		} catch (NoSuchPaddingException e) {
			throw new NoSuchAlgorithmException(e.getMessage(), e);
		}
	}
}
