/*
 * Builds one HttpClient over a pooled, thread-safe connection manager with plain and SSL schemes,
 * and hands it out through a lazily made singleton. Each fetch re-reads the zenronix.server
 * property and forces or clears one route for all requests. Because every caller shares this
 * client, cookies it stores apply to all of them. Callers must fetch through getHttpClient each
 * time for a changed property to take effect.
 */
package Extras;

import java.net.URI;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * Holds the one HttpClient that every request shares. It is safe for several threads and keeps
 * the session cookie the server sets at login. When the system property zenronix.server names a
 * server (for example http://127.0.0.1:8080), every request goes to that host and port.
 */
public class ClientManager {
	public static final String SERVER_PROPERTY = "zenronix.server";

	private static ClientManager instance;
	private final DefaultHttpClient client;
	private String routedTo;

	private ClientManager() {
		HttpParams params = new BasicHttpParams();
		SchemeRegistry schemes = new SchemeRegistry();
		schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// The same params object goes to the connection manager and the client, and the forced
		// route is later set in the client's params.
		client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemes), params);
	}

	/**
	 * Synchronized so that two first callers cannot build two clients.
	 */
	public static synchronized ClientManager getInstance() {
		if (instance == null) {
			instance = new ClientManager();
		}
		return instance;
	}

	public synchronized HttpClient getHttpClient() {
		String server = System.getProperty(SERVER_PROPERTY);
		// the shared parameters change only when the setting does, not under running requests
		if (server == null ? routedTo != null : !server.equals(routedTo)) {
			routedTo = server;
			// An empty value clears the forced route just as an unset one does, but routedTo keeps
			// the empty string, so later calls with it change nothing.
			if (server == null || server.equals("")) {
				client.getParams().removeParameter(ConnRoutePNames.FORCED_ROUTE);
			} else {
				URI uri = URI.create(server);
				// A URI without a port yields -1, which HttpHost takes as the scheme's default
				// port.
				HttpHost host = new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());
				client.getParams().setParameter(ConnRoutePNames.FORCED_ROUTE, new HttpRoute(host));
			}
		}
		return client;
	}
}
