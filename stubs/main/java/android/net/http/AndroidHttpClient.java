/*
 * Stand-in for the device's android.net.http.AndroidHttpClient (part of its org.apache.http.legacy
 * library), which android-all lacks. It hands the work to httpclient's DefaultHttpClient and sends
 * the user agent that it was given.
 */
package android.net.http;

import android.content.Context;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient extends DefaultHttpClient {

    private AndroidHttpClient() {
        // Pooled, so one client can serve several threads.
        super(new PoolingClientConnectionManager());
    }

    /**
     * The context is ignored, unlike the device's client, which builds an SSL session cache from
     * it; no timeouts are set and redirects stay on.
     */
    public static AndroidHttpClient newInstance(String userAgent, Context context) {
        AndroidHttpClient client = new AndroidHttpClient();
        HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
        // As on the device, https goes through an org.apache.http SSLSocketFactory.
        client.getConnectionManager().getSchemeRegistry()
                .register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        return client;
    }
}
