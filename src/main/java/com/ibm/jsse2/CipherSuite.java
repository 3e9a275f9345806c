/*
 * Builds a fixed registry of SSL/TLS cipher suites when the class loads, and looks suites up by
 * 16-bit id or by name. The static block calls register for each full suite. register builds the
 * suite, deriving its MAC from the name ending and its enabled flag from key exchange, bulk cipher
 * and FIPS mode, then stores it in BY_ID and, only if enabled, in BY_NAME. registerId stores
 * id-only placeholders in BY_ID alone. forName returns only enabled suites, while forId falls back
 * to a new unregistered placeholder for unknown ids. The nested BulkCipher decides usability,
 * probing AES-256 once and caching the result.
 */
package com.ibm.jsse2;

import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * This class represents an SSL/TLS cipher suite.
 *
 * <p>Cipher suites define the details of the key agreement (authentication),
 * encryption, and data integrity schemes used by a network connection.
 */
final class CipherSuite implements Comparable, CipherSuiteConstants {
	static final int MAJOR_VERSION = 1;
	static final int LIMIT = 300;
	static final boolean ENABLED_DEFAULT = false;
	/**
	 * Read once at class initialization; every constructor call during the static block uses this
	 * cached value, while forName queries SecurityFlags again for its error hint.
	 */
	private static final boolean fipsMode = SecurityFlags.isFipsMode();

	// caches by id and name
	private static final Map BY_ID = new HashMap();
	/**
	 * BY_NAME holds only enabled suites; BY_ID holds every registered suite, including the id-only
	 * placeholders. Both maps must be initialized above the static block, because static
	 * initializers run in textual order.
	 */
	private static final Map BY_NAME = new HashMap();

	/** The <em>name</em> of this cipher suite. */
	final String name;

	/** The unique cipher suite identifier. */
	final int suiteId;

	/** Returns an integer describing the suite's priority. */
	final int priority;

	/**
	 * Null for suites built by the id-only constructor, as are bulkCipher and macAlgorithm.
	 */
	final KeyExchange keyExchange;

	final BulkCipher bulkCipher;

	/** Chosen from the ending of the <em>name</em>. */
	final MacAlgorithm macAlgorithm;

	/**
	 * Copied from the bulk cipher, so it is false for every suite whose cipher came from the
	 * non-AEAD BulkCipher constructor.
	 */
	final boolean aead;

	/**
	 * True only when the add flag, the key exchange's authenticated flag and the cipher's
	 * available flag all hold, and, in FIPS mode, the suite's FIPS flag as well.
	 */
	final boolean enabled;

	/** Suite with id 0x0000. */
	static final CipherSuite NULL_SUITE;

	/** Suite with id 0x00FF. */
	static final CipherSuite RENEGOTIATION_SUITE;

	/**
	 * Declared before the static block because register calls the constructor, which reads entries
	 * 0 through 4 to pick the MAC.
	 */
	private static String[] messages = new String[]{
		decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars(""))
	};

	static {
		// Ids 0x0000 and 0x00FF pass add=false, so they are never enabled and land only in BY_ID,
		// which is where forId finds them below.
		register(decodeString(decodeChars("")), 0x0000, 1, K_NULL, B_NULL, false, false);
		register(decodeString(decodeChars("")), 0x00FF, 2, K_NULL, B_NULL, false, false);
		// Arguments are name, id, priority, key exchange, bulk cipher, add flag and
		// FIPS-compatible flag. In FIPS mode 0x0004 (last flag false) stays disabled while 0x002F
		// (true) can still be enabled.
		register(decodeString(decodeChars("")), 0x0004, 950, K_RSA, B_RC4_128, true, false);
		register(decodeString(decodeChars("")), 0x0005, 940, K_RSA, B_RC4_128, true, false);
		register(decodeString(decodeChars("")), 0x002F, 830, K_RSA, B_AES_128, true, true);
		register(decodeString(decodeChars("")), 0x0035, 828, K_RSA, B_AES_256, true, true);
		register(decodeString(decodeChars("")), 0x0033, 825, K_DHE_RSA, B_AES_128,
				true, true);
		register(decodeString(decodeChars("")), 0x0039, 823, K_DHE_RSA, B_AES_256,
				true, true);
		register(decodeString(decodeChars("")), 0x0032, 820, K_DHE_DSS, B_AES_128,
				true, true);
		register(decodeString(decodeChars("")), 0x0038, 818, K_DHE_DSS, B_AES_256,
				true, true);
		register(decodeString(decodeChars("")), 0x000A, 650, K_RSA, B_3DES, true, true);
		register(decodeString(decodeChars("")), 0xFEFF, 645, K_RSA, B_3DES, true, true);
		register(decodeString(decodeChars("")), 0x0016, 640, K_DHE_RSA, B_3DES, true, true);
		register(decodeString(decodeChars("")), 0x0013, 630, K_DHE_DSS, B_3DES, true, true);
		register(decodeString(decodeChars("")), 0x0066, 600, K_DHE_DSS, B_RC4_128,
				true, false);
		register(decodeString(decodeChars("")), 0x0009, 550, K_RSA, B_DES, true, false);
		register(decodeString(decodeChars("")), 0xFEFE, 545, K_RSA, B_DES, true, false);
		register(decodeString(decodeChars("")), 0x0015, 540, K_DHE_RSA, B_DES, true, false);
		register(decodeString(decodeChars("")), 0x0012, 530, K_DHE_DSS, B_DES, true, false);
		register(decodeString(decodeChars("")), 0x0003, 350, K_RSA_EXPORT, B_RC4_40,
				true, false);
		register(decodeString(decodeChars("")), 0x0008, 340, K_RSA_EXPORT, B_DES_40,
				true, false);
		register(decodeString(decodeChars("")), 0x0006, 337, K_RSA_EXPORT, B_RC2_40,
				true, false);
		register(decodeString(decodeChars("")), 0x0014, 335, K_DHE_RSA, B_DES_40,
				true, false);
		register(decodeString(decodeChars("")), 0x0011, 330, K_DHE_DSS, B_DES_40,
				true, false);
		register(decodeString(decodeChars("")), 0x0020, 100, K_KRB5, B_RC4_128, true, false);
		register(decodeString(decodeChars("")), 0x0024, 90, K_KRB5, B_RC4_128, true, false);
		register(decodeString(decodeChars("")), 0x001F, 80, K_KRB5, B_3DES, true, false);
		register(decodeString(decodeChars("")), 0x0023, 75, K_KRB5, B_3DES, true, false);
		register(decodeString(decodeChars("")), 0x001E, 70, K_KRB5, B_DES, true, false);
		register(decodeString(decodeChars("")), 0x0022, 65, K_KRB5, B_DES, true, false);
		register(decodeString(decodeChars("")), 0x0028, 60, K_KRB5_EXPORT, B_RC4_40,
				true, false);
		register(decodeString(decodeChars("")), 0x002B, 50, K_KRB5_EXPORT, B_RC4_40,
				true, false);
		register(decodeString(decodeChars("")), 0x0026, 40, K_KRB5_EXPORT, B_DES_40,
				true, false);
		register(decodeString(decodeChars("")), 0x0029, 30, K_KRB5_EXPORT, B_DES_40,
				true, false);
		// These pass add=true, yet they end up enabled only if B_NULL reports itself available.
		register(decodeString(decodeChars("")), 0x0001, 250, K_RSA, B_NULL, true, false);
		register(decodeString(decodeChars("")), 0x0002, 240, K_RSA, B_NULL, true, false);
		// Anonymous exchanges are enabled only if K_DH_ANON is marked authenticated, because the
		// constructor ANDs that flag into enabled.
		register(decodeString(decodeChars("")), 0x0034, 190, K_DH_ANON, B_AES_128,
				true, true);
		register(decodeString(decodeChars("")), 0x003A, 185, K_DH_ANON, B_AES_256,
				true, true);
		register(decodeString(decodeChars("")), 0x0018, 182, K_DH_ANON, B_RC4_128,
				true, false);
		register(decodeString(decodeChars("")), 0x001B, 180, K_DH_ANON, B_3DES,
				true, true);
		register(decodeString(decodeChars("")), 0x001A, 150, K_DH_ANON, B_DES,
				true, false);
		register(decodeString(decodeChars("")), 0x0017, 130, K_DH_ANON, B_RC4_40,
				true, false);
		register(decodeString(decodeChars("")), 0x0019, 120, K_DH_ANON, B_DES_40,
				true, false);

		// suites that are only known by id and never enabled
		registerId(decodeString(decodeChars("")), 0x0007);
		registerId(decodeString(decodeChars("")), 0x000B);
		registerId(decodeString(decodeChars("")), 0x000C);
		registerId(decodeString(decodeChars("")), 0x000D);
		registerId(decodeString(decodeChars("")), 0x000E);
		registerId(decodeString(decodeChars("")), 0x000F);
		registerId(decodeString(decodeChars("")), 0x0010);
		registerId(decodeString(decodeChars("")), 0x001C);
		registerId(decodeString(decodeChars("")), 0x001D);
		registerId(decodeString(decodeChars("")), 0x0062);
		registerId(decodeString(decodeChars("")), 0x0063);
		registerId(decodeString(decodeChars("")), 0x0064);
		registerId(decodeString(decodeChars("")), 0x0065);
		registerId(decodeString(decodeChars("")), 0xFFE0);
		registerId(decodeString(decodeChars("")), 0xFFE1);
		registerId(decodeString(decodeChars("")), 0x0021);
		registerId(decodeString(decodeChars("")), 0x0025);
		registerId(decodeString(decodeChars("")), 0x0027);
		registerId(decodeString(decodeChars("")), 0x002A);

		// Must come after every registration; otherwise forId would return a new unregistered
		// placeholder rather than the registered suite.
		NULL_SUITE = CipherSuite.forId(0, 0);
		RENEGOTIATION_SUITE = CipherSuite.forId(0, 255);
	}

	/**
	 * Derives aead and the MAC from the name, then computes enabled.
	 */
	private CipherSuite(String name, int ident, int priority,
			KeyExchange kx, BulkCipher bulkcipher,
			boolean add, boolean fips140) {
		this.name = name;
		this.suiteId = ident;
		this.priority = priority;
		this.keyExchange = kx;
		this.bulkCipher = bulkcipher;

		this.aead = bulkcipher.aead;

		// The MAC algorithm is chosen by the ending of the suite name.
		if (name.endsWith(messages[0])) {
			macAlgorithm = M_MD5;
		} else if (name.endsWith(messages[3])) {
			macAlgorithm = M_SHA;
		} else if (name.endsWith(messages[1])) {
			macAlgorithm = M_NULL;
		} else if (name.endsWith(messages[4])) {
			macAlgorithm = M_NULL;
		} else {
			// An unrecognized name ending aborts construction; since register runs in the static
			// block, this would fail initialization of the whole class.
			throw new IllegalArgumentException(messages[2] + name);
		}

		// Example: add=true and authenticated=true but available=false yields a disabled suite,
		// whatever the FIPS setting.
		boolean tmpEnabled = (add & kx.authenticated & bulkcipher.available);
		if (fipsMode) {
			tmpEnabled &= fips140;
		}
		this.enabled = tmpEnabled;
	}

	/**
	 * Used for id-only and unknown suites: enabled is false and the algorithm fields stay null, so
	 * callers must check enabled before using them.
	 */
	private CipherSuite(String name, int ident) {
		this.name = name;
		this.suiteId = ident;
		this.enabled = false;
		this.priority = 0;
		this.keyExchange = null;
		this.bulkCipher = null;
		this.macAlgorithm = null;
		this.aead = false;

	}

	boolean isAvailable() {
		// enabled is tested first, so the short-circuit never dereferences the null bulkCipher of
		// a placeholder suite.
		return (enabled && bulkCipher.isUsable());
	}

	boolean isSupported(ProtocolVersion pv) {
		// From TLS 1.0 upward every suite is supported; below it only suites whose cipher is
		// B_AES_128 or B_AES_256, compared by reference, are rejected.
		if (pv.version >= ProtocolVersion.TLS10.version) {
			return true;
		}
		if (bulkCipher == B_AES_128 || bulkCipher == B_AES_256) {
			return false;
		} else {
			return true;
		}
	}

	// higher priority sorts first
	public int compareTo(Object obj) {
		// Priorities here lie between 0 and 950, so the subtraction cannot overflow. Example:
		// this=830, other=950 gives 120 > 0, so this sorts after the higher one. A non-CipherSuite
		// argument throws ClassCastException.
		return ((CipherSuite) obj).priority - this.priority;
	}

	/** Returns the cipher suite's name. */
	public String toString() {
		return name;
	}

	/**
	 * Returns the interned <em>CipherSuite</em> for a given name.
	 *
	 * @param name identifies the desired cipher suite
	 */
	static CipherSuite forName(String name) {
		CipherSuite suite;

		if (name == null) {
			throw new IllegalArgumentException(messages[11]);
		}
		// Names with this prefix lose their first three characters, and messages[12] is prepended;
		// the lookup and any error message then use the rewritten name.
		if (name.startsWith(messages[9])) {
			name = messages[12] + name.substring(3);
		}
		suite = (CipherSuite) BY_NAME.get(name);

		// only enabled suites are returned
		if (suite != null && suite.enabled) {
			return suite;
		}

		// An unknown name and a disabled suite both end here with the same exception; the FIPS
		// hint is appended only when FIPS mode is reported now.
		String hint1 = "";
		if (SecurityFlags.isFipsMode()) {
			hint1 = messages[13];
		}
		throw new IllegalArgumentException(
				messages[10] + name + hint1);
	}

	/**
	 * Returns the interned <em>CipherSuite</em> for a given suiteID number.
	 *
	 * @param id1 id1&255 is the high byte of the cipher suite ID.
	 * @param id2 id2&255 is the low byte of the cipher suite ID.
	 */
	static CipherSuite forId(int id1, int id2) {
		String name;
		// Only the low byte of each argument is kept. Example: forId(0x00, 0x2F) gives 0x002F,
		// forId(0x100, 0x2F) gives 0x002F too, and -1 contributes 0xFF.
		int ident = ((255 & id1) << 8) | (255 & id2);
		CipherSuite suite = (CipherSuite) BY_ID.get(new Integer(ident));

		// An unknown id gets a new object that is not stored, so repeated calls return distinct
		// objects. Each byte is written in hex without zero padding, e.g. (0x0A, 0x05) gives "a"
		// and "5" around the separator.
		if (suite == null) {
			name = Integer.toString((255 & id1), 16);
			name += messages[5];
			name += Integer.toString((255 & id2), 16);
			suite = new CipherSuite(messages[6] + name, ident);
		}
		return suite;
	}

	/**
	 * Returns all enabled <em>CipherSuite</em> objects.
	 */
	static Collection values() {
		// Returns the map's own values view, which contains only enabled suites in hash order
		// rather than priority order; callers sort with compareTo when order matters.
		return BY_NAME.values();
	}

	private static void
		register(String name, int id, int priority,
		KeyExchange kx, BulkCipher bCipher,
		boolean add, boolean fipsCompatible)
		{
		CipherSuite suite;

		suite = new CipherSuite(name, id, priority, kx, bCipher, add, fipsCompatible);
		// A duplicate id throws during the static block and so fails class initialization. BY_ID
		// is written before BY_NAME, so every suite, enabled or not, is checked for id clashes.
		if (BY_ID.put(new Integer(id), suite) != null) {
			// shouldn't be possible
			throw new RuntimeException(messages[7] + id
					+ messages[8] + name);
		}

		/*
		 * Only enabled suites go into the table of named suites, while
		 * every suite is in the BY_ID table, so forId can find even
		 * disabled suites.
		 */
		if (suite.enabled && BY_NAME.put(name, suite) != null) {
			// shouldn't be possible
			throw new RuntimeException(messages[7] + id
					+ messages[8] + name);
		}
	}

	private static void
		registerId(String name, int id)
		{
		CipherSuite suite;

		suite = new CipherSuite(name, id);
		// Shares BY_ID with register, so an id-only entry clashing with any earlier suite also
		// throws.
		if (BY_ID.put(new Integer(id), suite) != null) {
			// shouldn't be possible
			throw new RuntimeException(messages[7] + id
					+ messages[8] + name);
		}
	}

	/**
	 * An empty array comes back unchanged, a one-character array has its character XORed with 75,
	 * and longer arrays are returned untouched.
	 */
	private static char[] decodeChars(String chars0) {
		char[] chars = chars0.toCharArray();
		int len = chars.length;
		while (len < 2) {
			if (len == 0) {
				return chars;
			}
			chars[0] = (char) (chars[0] ^ 75);
			return chars;
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		// Each character is XORed in place with one of five keys chosen by index mod 5; e.g. index
		// 7 gives 7 % 5 = 2 and key 6. The result is interned, so equal names share one String
		// instance.
		for (int i = 0, len = chars.length; i < len; i++) {
			int val = chars[i];
			switch (i % 5) {
			case 0:
				val = val ^ 18;
				break;
			case 1:
				val = val ^ 104;
				break;
			case 2:
				val = val ^ 6;
				break;
			case 3:
				val = val ^ 76;
				break;
			default:
				val = val ^ 75;
			}
			chars[i] = (char) val;
		}
		return new String(chars).intern();
	}

	/** MAC algorithms and their properties. */
	static final class MacAlgorithm {

		final String name;
		final int macBits;
		final int macBytes;
		final int hashBlockSize;

		MacAlgorithm(String name, int macBits, int macBytes, int hashBlockSize) {
			this.name = name;
			this.macBits = macBits;
			this.macBytes = macBytes;
			this.hashBlockSize = hashBlockSize;
		}

		/**
		 * Passes this algorithm, the protocol version and the key to MacInstance;
		 * NoSuchAlgorithmException propagates to the caller.
		 */
		MacInstance createMac(ProtocolVersion pv, byte[] macKey)
				throws NoSuchAlgorithmException {
			return new MacInstance(this, pv, macKey);
		}

		public String toString() {
			return name;
		}
	}

	static final class BulkCipher {
		/**
		 * Keyed by BulkCipher identity, since the class does not override equals or hashCode; it
		 * is read and written only inside the synchronized probe.
		 */
		private static final Map USABILITY_CACHE = new HashMap(8);

		final String name;
		final boolean available;
		final int keySize;
		final int keyBytes;
		final int ivBytes;
		final boolean aead;

		private static final String probeData;

		static {
			// The same position-mod-5 XOR scheme with different keys; the interned result is the
			// plaintext encrypted during a probe.
			char[] chars = "".toCharArray();
			for (int i = 0, len = chars.length; i < len; i++) {
				int val = chars[i];
				switch (i % 5) {
				case 0:
					val = val ^ 108;
					break;
				case 1:
					val = val ^ 118;
					break;
				case 2:
					val = val ^ 104;
					break;
				case 3:
					val = val ^ 6;
					break;
				default:
					val = val ^ 46;
				}
				chars[i] = (char) val;
			}
			probeData = new String(chars).intern();
		}

		/**
		 * AEAD variant: keyBytes is given separately from keySize, and aead is set to true.
		 */
		BulkCipher(String algName, int keySize, int keybytes, int ivbytes, boolean avail) {
			this.name = algName;
			this.keySize = keySize;
			this.ivBytes = ivbytes;
			this.available = avail;
			this.keyBytes = keybytes;
			this.aead = true;
		}

		/**
		 * Non-AEAD variant: keyBytes is simply keySize.
		 */
		BulkCipher(String algName, int keySize, int ivbytes, boolean avail) {
			this.name = algName;
			this.keySize = keySize;
			this.ivBytes = ivbytes;
			this.available = avail;
			this.keyBytes = keySize;
			this.aead = false;
		}

		PaddedCipher createCipher(
				ProtocolVersion pv, byte[] rawKey, byte[] iv, boolean encrypting)
						throws NoSuchAlgorithmException {
			return PaddedCipher.getInstance(pv, this, rawKey, iv, encrypting);
		}

		// Returns true if the cipher can be used.
		boolean isUsable() {
			// Only B_AES_256 is actually probed; every other available cipher is assumed usable
			// without trying it.
			if (!available) {
				return false;
			} else if (this == CipherSuiteConstants.B_AES_256) {
				return probe(this);
			} else {
				return true;
			}
		}

		static synchronized void clearCache() {
		}

		// Each cipher is probed once and the result is cached.
		private static synchronized boolean probe(BulkCipher bc) {
			PaddedCipher	 cipher = null;
			// The cache is consulted first, so the cipher is constructed at most once per
			// BulkCipher.
			Boolean	usable = (Boolean) USABILITY_CACHE.get(bc);

			if (usable == null) {
				try {
					// Fresh key and IV arrays sized from keyBytes and ivBytes are enough to test
					// whether an encrypting cipher can be built for the default version;
					// NoSuchAlgorithmException marks the cipher unusable.
					byte[] key = new byte[bc.keyBytes];
					byte[] iv = new byte[bc.ivBytes];
					cipher = bc.createCipher(ProtocolVersion.DEFAULT, key, iv, true);
					usable = Boolean.TRUE;
				} catch (NoSuchAlgorithmException e) {
					usable = Boolean.FALSE;
				}
				// The result is cached before the probe data is encrypted, and that encryption
				// happens only when construction succeeded.
				USABILITY_CACHE.put(bc, usable);
				if (cipher != null) {
					cipher.doFinal(probeData.getBytes());
				}
			}
			return usable.booleanValue();
		}

		public String toString() {
			return name;
		}
	}

	static final class KeyExchange {
		final String name;
		/**
		 * A false value keeps every suite using this exchange disabled, because the CipherSuite
		 * constructor ANDs it into enabled.
		 */
		final boolean authenticated;

		KeyExchange(String name, boolean authenticated) {
			this.name = name;
			this.authenticated = authenticated;
		}

		public String toString() {
			return name;
		}
	}
}
