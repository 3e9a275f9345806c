/*
 * Checks the bounds of DHKeyValidator.validate on a small group: the edge values are accepted and
 * the nearest values outside are refused.
 */
package com.ibm.jsse2.util;

import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.security.InvalidKeyException;

import javax.crypto.spec.DHPublicKeySpec;

import org.junit.Test;

public class DHKeyValidatorTest {
	/**
	 * With p = 23 the allowed range is 2 to 21, so 1 and 22 (p-1) are the nearest values that
	 * fail. G is needed only to build the spec, since validate reads y and p.
	 */
	private static final BigInteger P = BigInteger.valueOf(23);
	private static final BigInteger G = BigInteger.valueOf(5);

	private static DHPublicKeySpec spec(long y) {
		return new DHPublicKeySpec(BigInteger.valueOf(y), P, G);
	}

	@Test
	public void acceptsOnlyValuesFromTwoToPMinusTwo() throws Exception {
		DHKeyValidator.validate(spec(2));
		DHKeyValidator.validate(spec(21));
		for (long y : new long[] {1, 22}) {
			try {
				DHKeyValidator.validate(spec(y));
				fail("accepted y = " + y);
			} catch (InvalidKeyException expected) {
			}
		}
	}
}
