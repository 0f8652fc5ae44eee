package com.norvidor.galanzair.data.http;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * Base of the HTTP accessors: one client per accessor, the request under way and a stop flag that
 * the subclasses check while they work.
 */
public class HttpAccessor {

	private static final int TIMEOUT = 20000;

	protected Context mContext;

	/** The request under way; the subclasses abort it when they are done with it. */
	protected HttpUriRequest mHttpRequest;

	/** Set by stop(), from any thread. */
	protected volatile boolean mStoped;

	private int mRetryCount;
	private HttpClient mHttpClient;

	/**
	 * @param retryCount how many times a request that failed before it was sent is tried again
	 */
	public HttpAccessor(Context context, int retryCount) {
		mContext = context;
		mRetryCount = retryCount;
	}

	/**
	 * Plain HTTP only, which is all the app's addresses use: Android's own copies of the
	 * org.apache.http.conn.ssl classes shadow HttpClient's, so its SSLConnectionSocketFactory cannot
	 * load (NoSuchFieldError INSTANCE) and the client is built without it.
	 */
	protected HttpClient getHttpClient() {
		if (mHttpClient == null) {
			Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory())
					.build();
			RequestConfig config = RequestConfig.custom()
					.setConnectTimeout(TIMEOUT)
					.setSocketTimeout(TIMEOUT)
					.build();
			mHttpClient = HttpClients.custom()
					.setConnectionManager(new BasicHttpClientConnectionManager(registry))
					.setDefaultRequestConfig(config)
					.setRetryHandler(new DefaultHttpRequestRetryHandler(mRetryCount, false))
					.build();
		}
		return mHttpClient;
	}

	public void stop() {
		mStoped = true;
	}
}
