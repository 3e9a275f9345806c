package com.ibm.jsse2;

/** Switches read once from system properties; each is false when unset. */
final class SecurityFlags {
	private static final boolean FIPS_MODE = Boolean.getBoolean("security.fips");
	private static final boolean PROVIDER_ENABLED = Boolean.getBoolean("security.provider");

	/** Only FIPS 140 compatible suites are enabled. */
	static boolean isFipsMode() {
		return FIPS_MODE;
	}

	/** Key exchange objects come from the named provider. */
	static boolean isEnabled() {
		return PROVIDER_ENABLED;
	}
}
