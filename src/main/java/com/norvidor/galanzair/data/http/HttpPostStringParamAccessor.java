/*
 * Sends HTTP POST requests with a string body and turns the response into an object. There are two
 * public execute methods: one may AES-encrypt the body, and the other adds headers read from an
 * object's fields and serialises a non-String body with fastjson. Each delegates to a matching
 * access method, which stores the request in mHttpRequest, runs it with the inherited client,
 * reads the body in chunks and either returns the raw text or parses it with Gson. The mStoped
 * flag is checked after the request, during and after reading, and after parsing, and any stop
 * makes the result null. Exceptions go to onException and execute returns null.
 */
package com.norvidor.galanzair.data.http;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.norvidor.galanzair.common.DataParseUtils;
import com.norvidor.galanzair.common.EncryptUnit;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.SocketException;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;

public class HttpPostStringParamAccessor extends HttpAccessor {
	private static final String TAG = HttpPostStringParamAccessor.class.getName();
	
	private static final int LOAD_BUFF_SIZE = 8192;
	
	private Gson mGson;
	/**
	 * Off by default; when on, each raw response body is written to the debug log.
	 */
	private boolean mEnableJsonLog;
	
	/**
	 * When true, the raw body is returned cast to T whatever returnType is given, so the caller
	 * must expect a String or the assignment fails with a ClassCastException.
	 */
	private boolean mReturnString = false;
	
	public HttpPostStringParamAccessor(Context context) {
		super(context, 1);
		initGson();
	}

	/**
	 * Returns null on a non-200 status, an empty body, a stop request or an error thrown by access,
	 * which goes to onException.
	 */
	public <T> T execute(String url, String param, Class<T> returnType, boolean isEncrypt) {
		T returnValue = null;
		try {
			returnValue = access(url, param, returnType, isEncrypt);
		} catch (Exception e) {
			onException(e);
		}
		return returnValue;
	}
	
	/**
	 * Objects are serialised with fastjson while responses are parsed with Gson. A non-200 status
	 * is thrown inside access, reaches onException and makes this return null.
	 */
	public <T> T execute(String url, Object headerParam, Object param, Class<T> returnType) {
		T returnValue = null;
		try {
			String paramString;
			if(param instanceof String) {
				paramString = (String) param;
			} else {
				paramString = JSON.toJSONString(param);
			}
			returnValue = access(url, headerParam, paramString, returnType);
		} catch (Exception e) {
			onException(e);
		}
		return returnValue;
	}
	
	@SuppressWarnings("unchecked")
	protected <T> T access(String url, String param, Class<T> returnType, boolean isEncrypt) throws Exception {
		T returnValue = null;
		HttpPost httppost = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		try {
			httppost = new HttpPost();
			// Keeping the request in mHttpRequest lets the finally block abort it.
			mHttpRequest = httppost;
						
			// The encrypted path sends the AES-CBC bytes from EncryptUnit as a raw byte entity;
			// otherwise param goes as a UTF-8 string entity.
			if(isEncrypt) {
				byte[] cypherByte = EncryptUnit.aesCBCEncryptZeroBytePadding(param);
				ByteArrayEntity jsonEntityBuilder = new ByteArrayEntity(cypherByte);
				httppost.setEntity(jsonEntityBuilder);
			} else {
				StringEntity jsonEntityBuilder = new StringEntity(param, "UTF-8");
				httppost.setEntity(jsonEntityBuilder);
			}
			
			httppost.setURI(new URI(url));
						
			// Execute the POST call and store the result in a response
			
			HttpClient httpclient = getHttpClient();
			HttpResponse response = httpclient.execute(httppost);
			
			// A stop during the network call discards the response before the status is read; the
			// finally block still runs and aborts the request.
			if(mStoped) {
				return null;
			}
			
			// Report a bad response and return nothing.
			if (response.getStatusLine().getStatusCode() != 200) {
				System.out.println("Status Code : " + response.getStatusLine().getStatusCode());
			}else {
				bis = new BufferedInputStream(response.getEntity()
						.getContent());
				baos = new ByteArrayOutputStream();
				byte[] inBytes = new byte[LOAD_BUFF_SIZE];
				int bytesRead;
				// Reads up to LOAD_BUFF_SIZE bytes per pass; for example, a 20000-byte body
				// arrives as 8192, 8192 and 3616 bytes. A stop mid-read breaks out, and the check
				// after the loop returns null.
				while ((bytesRead = bis.read(inBytes, 0, inBytes.length)) != -1) {
					if(mStoped) {
						break;
					}
					baos.write(inBytes, 0, bytesRead);
				}
				
				if(mStoped) {
					return null;
				}
				
				// ByteArrayOutputStream.toString() decodes with the platform default charset, not
				// with the UTF-8 used for the request.
				String result = baos.toString();
				if(mEnableJsonLog) {
					Log.d(TAG, result);
				}
				// An empty body leaves returnValue null, and so does a null returnType when
				// mReturnString is false.
				if(result != null && result.length() > 0) {
					if(mReturnString) {
						returnValue = (T) result;
					} else if(returnType != null) {
						returnValue = mGson.fromJson(result, returnType);
						if(mStoped) {
							return null;
						}
					}
				}
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if(bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
			if(baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
			// Runs on every path, including success, so the request is always aborted once the
			// body has been copied or an error occurs.
			mHttpRequest.abort();
		}
		return returnValue;
	}
	
	@SuppressWarnings("unchecked")
	protected <T> T access(String url, Object headerParam, String param, Class<T> returnType) throws Exception {
		T returnValue = null;
		HttpPost httppost = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		try {
			httppost = new HttpPost();
			mHttpRequest = httppost;
						
			StringEntity jsonEntityBuilder = new StringEntity(param, "UTF-8");
			httppost.setEntity(jsonEntityBuilder);
			
			// Each field that DataParseUtils.getFields lists for the header object becomes a
			// header named after the field, and null fields are skipped. For example, a field
			// token holding "abc" sends the header token: abc. setHeader replaces any earlier
			// header of the same name.
			if(headerParam != null) {
				// 先获取所有属性(包括私有和公开)
				List<Field> headerFields = DataParseUtils.getFields(headerParam.getClass(), Object.class);
				for (Field field : headerFields) {
					field.setAccessible(true);
					if(field.get(headerParam) != null) {
						httppost.setHeader(field.getName(), String.valueOf(field.get(headerParam)));
					}
				}
			}
			
			httppost.setURI(new URI(url));
						
			// Execute the POST call and store the result in a response
			
			HttpClient httpclient = getHttpClient();
			HttpResponse response = httpclient.execute(httppost);
			
			if(mStoped) {
				return null;
			}
			
			// Throw an exception if we have received a bad response.
			if (response.getStatusLine().getStatusCode() != 200) {
				// Raising SocketException here sends a bad status down the same path as a network
				// failure: execute catches it, calls onException and returns null.
				throw new SocketException("Status Code : " + response.getStatusLine().getStatusCode());
			}
			
			bis = new BufferedInputStream(response.getEntity().getContent());
			baos = new ByteArrayOutputStream();
			byte[] inBytes = new byte[LOAD_BUFF_SIZE];
			int bytesRead;
			while ((bytesRead = bis.read(inBytes, 0, inBytes.length)) != -1) {
				if(mStoped) {
					break;
				}
				baos.write(inBytes, 0, bytesRead);
			}
			
			if(mStoped) {
				return null;
			}
			
			String result = baos.toString();
			if(mEnableJsonLog) {
				Log.d(TAG, result);
			}
			if(result != null && result.length() > 0) {
				if(mReturnString) {
					returnValue = (T) result;
				} else if(returnType != null) {
					returnValue = mGson.fromJson(result, returnType);
					if(mStoped) {
						return null;
					}
				}
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if(bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
			if(baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
			mHttpRequest.abort();
		}
		return returnValue;
	}
	
	/**
	 * Only logs; a subclass can override this to report errors in another way.
	 */
	protected void onException(Exception e) {
		Log.e(TAG, e.getMessage(), e);
	}
	
	/**
	 * Called from the constructor; a subclass can override it to build a configured Gson.
	 */
	protected void initGson() {
		mGson = new Gson();
	}
	
	public void enableJsonLog(boolean enable) {
		this.mEnableJsonLog = enable;
	}
	
	public void setReturnString(boolean enable) {
		this.mReturnString = enable;
	}
}
