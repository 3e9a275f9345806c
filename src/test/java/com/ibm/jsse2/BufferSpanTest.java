/*
 * Tests both directions of BufferSpan: gathering several source buffers into one target and
 * scattering one source into several destinations. It also tests that restoring afterwards resets
 * positions and limits, and which arguments the constructors refuse.
 */
package com.ibm.jsse2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;
import java.util.Arrays;

import org.junit.Test;

public class BufferSpanTest {
	@Test
	public void gathersFromTwoBuffersAndRestores() {
		ByteBuffer[] sources = {ByteBuffer.wrap(new byte[] {1, 2, 3}), ByteBuffer.wrap(new byte[] {4, 5, 6})};
		ByteBuffer target = ByteBuffer.allocate(8);
		BufferSpan span = new BufferSpan(sources, 0, 2, target);

		// Asking for 5 bytes takes all 3 bytes of the first source and 2 of the second, so the
		// last 3 target bytes stay zero.
		span.fillTarget(5);
		assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 0, 0, 0}, target.array());
		assertEquals(5, span.getBytesWritten());
		assertEquals(5, span.getConsumed());

		// After the restores, the target is back at position 0 with limit 8 and each source at
		// position 0 with limit 3, which undoes what fillTarget moved.
		span.restorePositions();
		span.restoreLimits();
		assertEquals(0, target.position());
		assertEquals(8, target.limit());
		for (ByteBuffer source : sources) {
			assertEquals(0, source.position());
			assertEquals(3, source.limit());
		}
	}

	@Test
	public void scattersAcrossTwoBuffers() {
		ByteBuffer source = ByteBuffer.wrap(new byte[] {1, 2, 3, 4, 5});
		ByteBuffer[] destinations = {ByteBuffer.allocate(3), ByteBuffer.allocate(4)};
		BufferSpan span = new BufferSpan(source, destinations, 0, 2);

		// The 5 source bytes fill the 3-byte first destination, and the other 2 go to the second,
		// whose last 2 bytes stay zero.
		span.fillFrom(source);
		assertArrayEquals(new byte[] {1, 2, 3}, destinations[0].array());
		assertArrayEquals(new byte[] {4, 5, 0, 0}, destinations[1].array());
		assertEquals(5, span.getConsumed());
	}

	@Test
	public void refusesBadArguments() {
		ByteBuffer buffer = ByteBuffer.allocate(4);
		ByteBuffer[] buffers = {ByteBuffer.allocate(4), ByteBuffer.allocate(4)};
		// A null target or a null array is refused with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> new BufferSpan(buffers, 0, 2, null));
		assertThrows(IllegalArgumentException.class, () -> new BufferSpan(null, 0, 0, buffer));
		// Offset 1 plus count 2 reaches index 3 in a 2-element array, so it is out of bounds, as
		// is a negative offset.
		assertThrows(IndexOutOfBoundsException.class, () -> new BufferSpan(buffers, 1, 2, buffer));
		assertThrows(IndexOutOfBoundsException.class, () -> new BufferSpan(buffers, -1, 1, buffer));
		assertThrows(IllegalArgumentException.class,
				() -> new BufferSpan(new ByteBuffer[] {buffer, null}, 0, 2, ByteBuffer.allocate(4)));
		// The span writes into its target and destinations, so a read-only buffer in either place
		// is refused.
		assertThrows(ReadOnlyBufferException.class,
				() -> new BufferSpan(buffers, 0, 2, buffer.asReadOnlyBuffer()));
		assertThrows(ReadOnlyBufferException.class,
				() -> new BufferSpan(buffer, new ByteBuffer[] {buffers[0].asReadOnlyBuffer()}, 0, 1));
	}
}
