package com.ibm.jsse2;

/** An SSL/TLS protocol version, as the two bytes of a record header. */
final class ProtocolVersion {
	static final ProtocolVersion TLS10 = new ProtocolVersion(0x0301);
	static final ProtocolVersion DEFAULT = TLS10;

	final int version;

	private ProtocolVersion(int version) {
		this.version = version;
	}
}
