/*
 * Tests that the null bulk cipher returns its input unchanged through all three update paths. It
 * also tests the block padding that addPadding writes and the parity fix that setOddParity applies
 * to key bytes.
 */
package com.ibm.jsse2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import org.junit.Test;

public class PaddedCipherTest {
	@Test
	public void nullCipherPassesBytesThrough() throws Exception {
		PaddedCipher cipher = CipherSuiteConstants.B_NULL.createCipher(ProtocolVersion.DEFAULT, new byte[0], new byte[0], true);
		assertTrue(cipher.isNullCipher());
		byte[] data = {1, 2, 3, 4, 5};
		assertEquals(5, cipher.update(data, 0, 5));
		assertEquals(5, cipher.updateUnpad(data, 0, 5, 0));
		ByteBuffer buffer = ByteBuffer.wrap(data);
		// The buffer path also reports 5 bytes, and the data array is still 1 to 5 afterwards.
		assertEquals(5, cipher.updateBuffer(buffer));
		assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, data);
	}

	@Test
	public void addPaddingFillsTheBlockWithThePadLength() {
		byte[] data = {1, 2, 3, 4, 5, 0, 0, 0};
		// Reaching the next multiple of 8 from 5 bytes needs 3 more bytes, each set to 2, and the
		// padded length 8 is returned.
		assertEquals(8, PaddedCipher.addPadding(data, 0, 5, 8));
		assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 2, 2, 2}, data);
		// A 7-byte array has no room for the 8 padded bytes.
		assertThrows(IllegalArgumentException.class, () -> PaddedCipher.addPadding(new byte[7], 0, 5, 8));
	}

	@Test
	public void setOddParityChangesOnlyLowBits() {
		// Each byte's low bit is set so that the byte has an odd number of 1 bits, for example
		// 0x00 becomes 0x01, 0x03 becomes 0x02 and 0xFF becomes 0xFE, while bytes that are already
		// odd stay as they are.
		byte[] key = {0x7D, 0x4A, 0x42, 0x5E, 0x48, 0x1B, (byte) 0xBA, (byte) 0x9D};
		PaddedCipher.setOddParity(key, 0);
		assertArrayEquals(new byte[] {0x01, 0x01, 0x02, 0x02, 0x10, 0x10, (byte) 0xFE, (byte) 0xFE}, key);
	}
}
