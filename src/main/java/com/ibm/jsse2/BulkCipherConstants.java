package com.ibm.jsse2;

import com.ibm.jsse2.CipherSuite.BulkCipher;

/** The bulk ciphers of the suite table under the names that PaddedCipher checks. */
interface BulkCipherConstants {
	BulkCipher NULL_CIPHER = CipherSuiteConstants.B_NULL;
	BulkCipher AES_128_CBC = CipherSuiteConstants.B_AES_128;
	BulkCipher AES_256_CBC = CipherSuiteConstants.B_AES_256;
	BulkCipher DES_CBC = CipherSuiteConstants.B_DES;
	BulkCipher TRIPLE_DES_CBC = CipherSuiteConstants.B_3DES;
	BulkCipher TRIPLE_DES_EDE_CBC = CipherSuiteConstants.B_3DES;
	BulkCipher DES_EDE_CBC = CipherSuiteConstants.B_3DES;
	BulkCipher RC2_CBC = CipherSuiteConstants.B_RC2_40;

	// no suite of the table uses IDEA
	BulkCipher IDEA_CBC = new BulkCipher("IDEA", 16, 8, false);
}
