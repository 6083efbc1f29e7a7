/*
 * Verifies SSL host names by passing every check to the platform's default verifier, so each
 * result matches what HttpsURLConnection itself would decide.
 */
package unnamed;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 按平台默认规则进行SSL证书的主机名验证
 * 
 */
public class AcceptAllHostnameVerifier implements HostnameVerifier{
	
	/**
	 * Read once when the class loads, so a default verifier installed later is not picked up here.
	 */
	private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
	
	public AcceptAllHostnameVerifier(SslConfig cfg) {
	}
	
	@Override
	public boolean verify(String hostname, SSLSession session) {
		return PLATFORM_VERIFIER.verify(hostname, session);
	}
}
