package app.weather;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Opens HTTP connections and follows redirects by hand.
 */
public class HttpUtil {

	/**
	 * Called with every connection opened, before its reply is read, so that the request can be
	 * sent on it.
	 */
	public interface ConnectionListener {
		void onConnection(String url, HttpConnection connection) throws IOException;
	}

	/**
	 * Opens url and hands the connection to listener. While the reply is a redirect (301, 302, 303
	 * or 307), opens its Location instead and does the same. Returns the last connection.
	 */
	public static HttpConnection openConnectionFollowingRedirects(String url,
			ConnectionListener listener) throws IOException {
		HttpConnection connection = (HttpConnection) Connector.open(url);
		listener.onConnection(url, connection);
		int code = connection.getResponseCode();
		while (code == HttpConnection.HTTP_MOVED_PERM || code == HttpConnection.HTTP_MOVED_TEMP
				|| code == HttpConnection.HTTP_SEE_OTHER || code == HttpConnection.HTTP_TEMP_REDIRECT) {
			url = connection.getHeaderField("Location");
			connection.close();
			connection = (HttpConnection) Connector.open(url);
			listener.onConnection(url, connection);
			code = connection.getResponseCode();
		}
		return connection;
	}
}
