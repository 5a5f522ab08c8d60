/*
 * Retrofit OkClient that checks the device's active network before each request. With no network
 * connected or connecting, it throws NoConnectivityException, an IOException, without sending.
 * Otherwise the request goes to the wrapped OkHttpClient unchanged.
 */
package jp.dormetro.tomodachi.core.rest;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;

import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;

public class ConnectivityAwareOkClient extends OkClient {

	private ConnectivityManager cm;

	public ConnectivityAwareOkClient(OkHttpClient client, ConnectivityManager cm) {
		super(client);
		this.cm = cm;
	}

	private boolean isConnect() {
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as connected, so such a request is still sent.
		return info != null && info.isConnectedOrConnecting();
	}

	@Override
	public Response execute(Request request) throws IOException {
	    if (!isConnect()) {
	    	throw new NoConnectivityException("No connectivity");
	    }
	    return super.execute(request);
	}

    /**
     * Inner, non-static class; callers can catch it by type to tell "offline" apart from other IO
     * failures.
     */
    public class NoConnectivityException extends IOException {

		public NoConnectivityException(String detailMessage) {
	        super(detailMessage);
	    }
	}
}
