/*
 * Defines the shared key exchange, bulk cipher and MAC algorithm objects that cipher suites are
 * built from. Other code tells them apart by identity: BulkCipherConstants reuses B_3DES and
 * B_RC2_40 under other names, and MacInstance compares against M_MD5 and M_SHA, so each object
 * must stay a single shared instance.
 */
package com.ibm.jsse2;

import com.ibm.jsse2.CipherSuite.BulkCipher;
import com.ibm.jsse2.CipherSuite.KeyExchange;
import com.ibm.jsse2.CipherSuite.MacAlgorithm;

/** Key exchanges, bulk ciphers and MAC algorithms that cipher suites are made of. */
interface CipherSuiteConstants {
	KeyExchange K_NULL = new KeyExchange("NULL", false);
	KeyExchange K_RSA = new KeyExchange("RSA", true);
	KeyExchange K_RSA_EXPORT = new KeyExchange("RSA_EXPORT", true);
	KeyExchange K_DHE_RSA = new KeyExchange("DHE_RSA", true);
	KeyExchange K_DHE_DSS = new KeyExchange("DHE_DSS", true);
	KeyExchange K_DH_ANON = new KeyExchange("DH_anon", false);
	KeyExchange K_KRB5 = new KeyExchange("KRB5", true);
	KeyExchange K_KRB5_EXPORT = new KeyExchange("KRB5_EXPORT", true);

	// name, key bytes, IV bytes, available
	BulkCipher B_NULL = new BulkCipher("NULL", 0, 0, true);
	BulkCipher B_RC4_128 = new BulkCipher("RC4_128", 16, 0, true);
	BulkCipher B_DES = new BulkCipher("DES", 8, 8, true);
	/**
	 * The 24 key bytes are three 8-byte DES keys (3 × 8 = 24), and the 8 IV bytes are one DES
	 * block.
	 */
	BulkCipher B_3DES = new BulkCipher("3DES", 24, 8, true);
	BulkCipher B_AES_128 = new BulkCipher("AES_128", 16, 16, true);
	BulkCipher B_AES_256 = new BulkCipher("AES_256", 32, 16, true);

	// name, key bytes, expanded key bytes, IV bytes, available
	BulkCipher B_RC4_40 = new BulkCipher("RC4_40", 5, 16, 0, true);
	/**
	 * The 40-bit ciphers keep 5 secret key bytes (5 × 8 = 40) and expand them to the key size of
	 * the full cipher, which is 16 for RC4 and RC2 and 8 for DES, matching B_DES.
	 */
	BulkCipher B_RC2_40 = new BulkCipher("RC2_40", 5, 16, 8, true);
	BulkCipher B_DES_40 = new BulkCipher("DES_40", 5, 8, 8, true);

	MacAlgorithm M_NULL = new MacAlgorithm("NULL", 0, 0, 0);
	/**
	 * MacInstance builds an HMAC only for M_MD5 (HmacMD5) and M_SHA (HmacSHA1), matched by
	 * identity, so any other MacAlgorithm, M_NULL included, gets a null Mac.
	 */
	MacAlgorithm M_MD5 = new MacAlgorithm("MD5", 128, 16, 64);
	MacAlgorithm M_SHA = new MacAlgorithm("SHA", 160, 20, 64);
}
