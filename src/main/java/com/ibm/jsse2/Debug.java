package com.ibm.jsse2;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Tracing switched on by name in the javax.net.debug system property; "all" turns on every name. */
final class Debug {
	private static final List<String> ON = Arrays.asList(
			System.getProperty("javax.net.debug", "").toLowerCase(Locale.ROOT).split("[\\s,:]+"));

	/** Returns a Debug when tracing is on for the name, else null. */
	static Debug getInstance(String name) {
		return isOn(name) ? new Debug() : null;
	}

	static boolean isOn(String name) {
		return ON.contains("all") || (name.length() > 0 && ON.contains(name.toLowerCase(Locale.ROOT)));
	}
}
