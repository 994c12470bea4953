/*
 * Performs one blocking HTTP GET with Apache's DefaultHttpClient, adding each entry of the given
 * header map to the request. It returns the status code, the whole body read as a string and the
 * value of the expires header, all packed into a ResponseObject. Failures from execute or from
 * reading the body are thrown to the caller.
 */
package com.soltebex.util;

import com.soltebex.global.MNGConstants;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MNGWebClient {
	public static ResponseObject executeHttpGet(String url,
			HashMap<String, String> mngHeader) throws IOException, Exception {

		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(url);

		// build adding all MNG header
		for (Map.Entry<String, String> entry : mngHeader.entrySet()) {
			request.addHeader(entry.getKey(), entry.getValue());

		}

		HttpResponse response = client.execute(request);

		// The body is read in full whatever the status, so an error page comes back too, and the
		// caller must check responseCode.
		String responseBody = EntityUtils.toString(response.getEntity());

		int responseCode = response.getStatusLine().getStatusCode();

		// find expires Header
		String expires = "";
		// Header names are compared without regard to case, and the first match wins.
		for (Header header : response.getAllHeaders())
			if (header.getName().equalsIgnoreCase(MNGConstants.WebService.EXPIRES_KEY)) {
				expires = header.getValue();
				break;
			}
		// Shutting down the connection manager closes its connections after the body is already
		// held in memory.
		client.getConnectionManager().shutdown();

		return new ResponseObject(responseCode, responseBody, expires);

	}

	/**
	 * Holds one response. The no-argument constructor leaves the code at 0 and both strings null.
	 */
	public static class ResponseObject {
		private int responseCode;
		private String responseBody;
		private String expires;

		/**
		 * Defaut constructor
		 */
		public ResponseObject() {
		}

		public ResponseObject(int responseCode, String responseBody,
				String expires) {
			this.responseCode = responseCode;
			this.responseBody = responseBody;
			this.expires = expires;
		}

		public int getResponseCode() {
			return responseCode;
		}

		public void setResponseCode(int responseCode) {
			this.responseCode = responseCode;
		}

		public String getResponseBody() {
			return responseBody;
		}

		public void setResponseBody(String responseBody) {
			this.responseBody = responseBody;
		}

		public String getExpires() {
			return expires;
		}

		public void setExpires(String expires) {
			this.expires = expires;
		}

		@Override
		public String toString() {
			return "ResponseObject [responseCode=" + responseCode
					+ ", responseBody=" + responseBody + ", expires=" + expires
					+ "]";
		}

	}
}
