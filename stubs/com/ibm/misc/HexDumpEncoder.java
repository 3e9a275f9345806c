/*
 * Stand-in for the outside hex dump encoder that PaddedCipher traces records
 * with: a small working replacement that hands the dump to Apache Commons IO.
 */
package com.ibm.misc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import org.apache.commons.io.HexDump;

/** Writes a hex dump (offset, 16 bytes a line in hex, their printable characters) of all that remains. */
public class HexDumpEncoder {
	public void encodeBuffer(InputStream in, OutputStream out) throws IOException {
		dump(in.readAllBytes(), out);
	}

	public void encodeBuffer(ByteBuffer buffer, OutputStream out) throws IOException {
		byte[] bytes = new byte[buffer.remaining()];
		buffer.get(bytes);
		dump(bytes, out);
	}

	private static void dump(byte[] bytes, OutputStream out) throws IOException {
		if (bytes.length > 0) {
			HexDump.dump(bytes, 0, out, 0);
		}
	}
}
