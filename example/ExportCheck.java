import javax.net.ssl.SSLContext;

import com.ibm.jsse2.ExportControl;

/** Checks the cipher suites of the JDK's default SSL factories and engine against the allowed list. */
public class ExportCheck {
	public static void main(String[] args) throws Exception {
		SSLContext context = SSLContext.getDefault();
		check("socket factory", () -> ExportControl.checkCipherSuites(context.getSocketFactory()));
		check("server socket factory", () -> ExportControl.checkCipherSuites(context.getServerSocketFactory()));
		check("engine", () -> ExportControl.checkCipherSuites(context.createSSLEngine()));
	}

	private static void check(String what, Runnable check) {
		try {
			check.run();
			System.out.println(what + ": allowed");
		} catch (RuntimeException e) {
			System.out.println(what + ": refused");
		}
	}
}
