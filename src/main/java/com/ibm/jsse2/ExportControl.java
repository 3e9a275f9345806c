/*
 * Verifies that every cipher suite reported as supported by an SSL socket factory, server socket
 * factory or engine belongs to a fixed allowed set, and throws a RuntimeException otherwise. Each
 * public checkCipherSuites overload fetches the supported names and passes them to isExportable.
 * That method compares each upper-cased name with the set and stores the verdict in a shared cache
 * keyed by the list of names. The debug name, the allowed names and the message texts are all
 * built at class initialization by passing literals through toXorChars and then decodeString.
 */
package com.ibm.jsse2;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;

/**
 * Checks that the cipher suites supported by an SSL socket factory,
 * server socket factory or engine are all in the allowed set.
 */

public class ExportControl {

    /**
     * Created once when the class loads, and log prints nothing while this is null, so tracing
     * depends on Debug.getInstance returning an instance for the decoded name.
     */
    private static final Debug debug = Debug.getInstance(
        decodeString(toXorChars("")));

    // Allowable ciphersuites
    private final static HashSet allowedCipherSuites =
	new HashSet(Arrays.asList(new String[] {
        decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	}));

    /**
     * Cache for the results of the check.  The key is the list of
     * cipher suite names, the value is a Boolean that indicates
     * whether all of them are allowed.
     */
    private static Hashtable resultCache = new Hashtable(5);

    /**
     * Prints message to standard output only when debug exists and Debug.isOn reports the option
     * held in encodedStrings[11] as on, and otherwise drops it. It reads encodedStrings, which is
     * filled in only once class initialization has finished.
     */
    private static void log(String message) {

	if ((debug != null) &&
		    Debug.isOn(encodedStrings[11])) {
	    System.out.println(message);
	}
    }

    /**
     * Checks whether every ciphersuite in the list is allowed.
     * The result for each list is cached, so a list that has been
     * checked before is answered from the cache.
     */
    private static final boolean isExportable(String[] cipherSuiteNames) {

	log(encodedStrings[6]);

	// Starts true and is only ever cleared, so a single disallowed name makes the whole list fail.
	boolean exportable = true;

	// get out early if possible
	if ((cipherSuiteNames == null) || (cipherSuiteNames.length == 0)) {
	    // A null or empty list passes without touching the cache, so the callers never throw for a
	    // source that reports no suites.
	    return exportable;
	}

	// The List from Arrays.asList bases equals and hashCode on its elements in order, so an array
	// with the same names in the same order finds this entry, while a reordered one is checked
	// again.
	List arrayList = Arrays.asList(cipherSuiteNames);
	Boolean value = (Boolean)resultCache.get(arrayList);
	// A miss means this exact sequence of names has not been checked yet.
	if (value == null) {
	    log(encodedStrings[2]);

	    // if not there, look the hard way
	    for (int i = 0; i < cipherSuiteNames.length; ++i) {
		// A name matches only if its upper-case form is in the set, so other spellings of the same
		// letters are judged by that form. The loop does not stop at the first failure, so every
		// disallowed name gets logged.
		if (allowedCipherSuites.contains(
			    cipherSuiteNames[i].toUpperCase()) == false) {
		    log(encodedStrings[7] +
			cipherSuiteNames[i]);
		    exportable = false;
		}
	    }

	    // and add to the cache
	    synchronized (ExportControl.class) {
		// If two threads miss at the same time, both compute the same verdict, and the later put
		// replaces the entry with an equal value.
		resultCache.put(arrayList, 
			exportable == true ? Boolean.TRUE : Boolean.FALSE);
	    }

	    // The piece in encodedStrings[4] is inserted only for a failing list, so one log line
	    // serves both outcomes.
	    log(encodedStrings[3] +	(exportable == true ? "" : 
	    	encodedStrings[4]) + encodedStrings[0]);
	} else {
	    // A cached verdict is returned without reading the allowed set again.
	    exportable = value.booleanValue();
	    log(encodedStrings[5] + (exportable == true ? "" : 
            	encodedStrings[4]) + encodedStrings[1]);
	}

	return exportable;
    }

    public final static void checkCipherSuites(SSLSocketFactory sslSocketFactory) {
	// The check uses the supported suites, so a factory fails as soon as it could offer any suite
	// outside the set. A null factory raises NullPointerException here before any check.
	if (isExportable(sslSocketFactory.getSupportedCipherSuites()) == false) {
	    // Each overload uses its own message: index 10 here, 9 for server socket factories and 8
	    // for engines.
	    throw new RuntimeException(encodedStrings[10]);
	}
    }

    public final static void checkCipherSuites(SSLServerSocketFactory sslServerSocketFactory) {
	if (isExportable(sslServerSocketFactory.getSupportedCipherSuites()) == false) {
	    throw new RuntimeException(encodedStrings[9]);
	}
    }

    public final static void checkCipherSuites(SSLEngine sslEngine) {
	// An engine is checked the same way as the factories, sharing the same cache.
	if (isExportable(sslEngine.getSupportedCipherSuites()) == false) {
	    throw new RuntimeException(encodedStrings[8]);
	}
    }

    /**
     * First step of decoding an encoded string: returns its characters,
     * with a single-character string masked.
     **/
    private static char[] toXorChars(String in) {
	// toCharArray returns a fresh array, so the in-place xor in decodeString never alters the
	// literal.
	char[] result = in.toCharArray();

	// Arrays of length zero or one return here. A one-character input has that character xored
	// with 'I', and decodeString later xors index 0 again with 31.
	if (result.length < 2) {
	    // only a single character is masked here
	    if (result.length == 1)
		result[0] ^= 'I';
	    return result;
	}

	// Inputs of two or more characters come back unchanged, leaving all masking to decodeString.
	return result;
    }

    /**
     * Second step of decoding: xors every character with a five-value
     * key and returns the interned result.
     **/
    private static String decodeString(char[] in) {
	char chars[] = in;
	char decoded[];

	// decoded is the same array as in, so the loop overwrites the caller's array instead of a
	// copy.
	decoded = chars;
	
        for (int _i = 0; _i < in.length; _i++) {	   
            int key = 0;
	    // The key cycles by position with period five. For example, index 7 gives 7 % 5 = 2 and
	    // key '(', while index 10 gives 0 and key 31.
	    switch (_i % 5) {
		case 0: key = 31; break;
		case 1: key = (int)'L'; break;
		case 2: key = (int)'('; break;
		case 3: key = (int)']'; break;
		default: key = (int)'I'; break;
	    }
            // Both operands fit in 16 bits, so casting the int result back to char loses nothing.
            decoded[_i] = (char)(decoded[_i] ^ key);
	}	 

	// intern returns the pooled instance, so equal decoded texts share one String object.
	return new String(decoded).intern();
    }
	
    /**
     * Log, debug and error message strings.
     */
    private static String[] encodedStrings = {
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
    };
}
