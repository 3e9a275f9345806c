/*
 * Checks that createMac yields an HMAC giving the RFC 2202 results for key bytes 0x0b and the data
 * "Hi There", and that M_NULL yields an instance with no Mac.
 */
package com.ibm.jsse2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigInteger;
import java.util.Arrays;

import org.junit.Test;

public class MacAlgorithmTest {
	private static String hmac(CipherSuite.MacAlgorithm algorithm, int keyLength) throws Exception {
		byte[] key = new byte[keyLength];
		Arrays.fill(key, (byte) 0x0b);
		MacInstance instance = algorithm.createMac(ProtocolVersion.DEFAULT, key);
		// Signum 1 reads the MAC bytes as an unsigned number, and the zero-padded width of
		// 2*macBytes keeps leading zero bytes visible in the hex.
		return String.format("%0" + 2 * algorithm.macBytes + "x",
				new BigInteger(1, instance.mac.doFinal("Hi There".getBytes("US-ASCII"))));
	}

	@Test
	public void createMacGivesTheRfc2202HmacOrNone() throws Exception {
		assertEquals("b617318655057264e28bc0b6fb378c8ef146be00", hmac(CipherSuiteConstants.M_SHA, 20));
		assertEquals("9294727a3638bb1c13f48ef8158bfc9d", hmac(CipherSuiteConstants.M_MD5, 16));
		// M_NULL accepts an empty key and leaves mac null.
		assertNull(CipherSuiteConstants.M_NULL.createMac(ProtocolVersion.DEFAULT, new byte[0]).mac);
	}
}
