/*
 * Tests that ExportControl.checkCipherSuites returns normally for a factory that offers no cipher
 * suites. It also tests that it throws a RuntimeException for the default JDK socket factory and
 * the default engine.
 */
package com.ibm.jsse2;

import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.net.ServerSocket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;

import org.junit.Test;

public class ExportControlTest {
	@Test
	public void letsThroughAFactoryWithNoSuites() {
		// Both suite lists are empty, and every create method throws, so the test passes only if
		// the check reads the lists and never opens a socket.
		ExportControl.checkCipherSuites(new SSLServerSocketFactory() {
			public String[] getSupportedCipherSuites() {
				return new String[0];
			}

			public String[] getDefaultCipherSuites() {
				return new String[0];
			}

			public ServerSocket createServerSocket(int port) {
				throw new UnsupportedOperationException();
			}

			public ServerSocket createServerSocket(int port, int backlog) {
				throw new UnsupportedOperationException();
			}

			public ServerSocket createServerSocket(int port, int backlog, InetAddress address) {
				throw new UnsupportedOperationException();
			}
		});
	}

	@Test
	public void refusesTheDefaultSocketFactoryAndEngine() throws Exception {
		// The empty catch is the passing path, and fail runs only if the check returns without
		// throwing.
		try {
			ExportControl.checkCipherSuites((SSLSocketFactory) SSLSocketFactory.getDefault());
			fail("socket factory allowed");
		} catch (RuntimeException expected) {
		}
		try {
			ExportControl.checkCipherSuites(SSLContext.getDefault().createSSLEngine());
			fail("engine allowed");
		} catch (RuntimeException expected) {
		}
	}
}
