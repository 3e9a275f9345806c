package com.ibm.jsse2.util;

import java.math.BigInteger;
import java.security.InvalidKeyException;

import javax.crypto.spec.DHPublicKeySpec;

/** Checks a Diffie-Hellman public value against its group. */
public final class DHKeyValidator {
	private static final BigInteger TWO = BigInteger.valueOf(2);

	/** Refuses a public value y outside 2 .. p-2. */
	public static void validate(DHPublicKeySpec spec) throws InvalidKeyException {
		BigInteger y = spec.getY();
		if (y.compareTo(TWO) < 0 || y.compareTo(spec.getP().subtract(TWO)) > 0) {
			throw new InvalidKeyException("Diffie-Hellman public value y is outside 2 .. p-2");
		}
	}
}
