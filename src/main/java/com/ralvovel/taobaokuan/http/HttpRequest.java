/*
 * Sends the app's HTTP GET and POST requests through one shared AsyncHttpClient, held by a lazily
 * created singleton, and turns the client's responses into ActivityHttpCallback calls. The GET
 * treats a null body as a failure. The entity POST reads the "sessionid" cookie from the client's
 * cookie store after each success, and getSession returns it later. Every handler checks for a
 * null callback before forwarding. Failures report code 0, except when the entity POST gets an
 * HttpResponseException, which passes on the real HTTP status.
 */
package com.ralvovel.taobaokuan.http;

import android.content.Context;

import com.android.frame.app.ActivityHttpCallback;
import com.android.frame.http.AsyncHttpClient;
import com.android.frame.http.AsyncHttpResponseHandler;
import com.android.frame.http.RequestParams;
import com.android.frame.util.CommonLog;
import com.android.frame.util.LogFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpResponseException;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpRequest {
	
    private static final CommonLog log = LogFactory.createLog("HttpRequest");
    
    /**
     * One static client serves every request, so all calls share a single cookie store; the
     * session cookie read after a POST comes from here.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Created on the first getInstance call; every caller after that shares the same object and
     * its session field.
     */
    private static HttpRequest httpRequest;
    
    /**
     * Status passed to callbacks for failures that carry no HTTP status code.
     */
    private static final int FAILURE_CODE = 0;
    private static final String CONTENT_TYPE = "application/json";
    
    /**
     * Null until an entity POST succeeds; "" if the cookie store then holds no "sessionid" cookie.
     */
    private String session;//for login after register or login
    
    public static HttpRequest getInstance() {
    	if (httpRequest == null) {
    		httpRequest = new HttpRequest();
    	}
    	return httpRequest;
    }
    
    public String getSession() {
    	return session;
    }
    
    public void requestWithGet(Context context, String url, Map<String, String> mapKey, final ActivityHttpCallback callback) {
    	// A null or empty map leaves params null, so no query parameters are added to the URL.
    	RequestParams params = null;
    	if(mapKey != null && !mapKey.isEmpty()) {
    		params = new RequestParams(mapKey);
    	}
    	
    	// Allows the underlying Apache client to follow redirects that return to a URL already
    	// visited; it is set on the shared client, so it also applies to every later request.
    	client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
        client.get(context, url, params, new AsyncHttpResponseHandler() {
        	
            @Override
            public void onSuccess(int statusCode, String content) {
                log.v("GET : onSuccess result = " + content);
                if (callback != null) {
                	// A success with no body is reported as a failure with code 0 instead.
                	if (content == null) {
                		callback.onFailure(FAILURE_CODE, content);
                	}
                	else {
                		callback.onSuccess(statusCode, content);
                	}
                }
            }
            
            @Override
            public void onFailure(Throwable error, String content) {
                log.v("GET : onFailure result = " + content);
                if (callback != null) {
                	callback.onFailure(FAILURE_CODE, content);
                }
            }
            
        });
    }
    
    public void requestWithPost(Context context, String url, HttpEntity entity, String contentType, final ActivityHttpCallback callback) {

        client.post(context, url, entity, contentType, new AsyncHttpResponseHandler() {
            
        	@Override
            public void onSuccess(int statusCode, String content) {
                log.v("POST : onSuccess result = " + content + ", statusCode = " + statusCode);
                // Runs on every successful entity POST. The cookie store keeps cookies from
                // earlier responses, so the value can come from an earlier login even if this
                // response set no cookie.
                session = getCookie((DefaultHttpClient)client.getHttpClient(), "sessionid");
                if (callback != null) {
                    callback.onSuccess(statusCode, content);  
                }
            }
            
            @Override
            public void onFailure(Throwable error, String content) {
            	// Only HttpResponseException carries a status code, so a 404 response, for
            	// example, reaches the callback as 404, while network errors reach it as 0.
            	if (error instanceof HttpResponseException) {
            	    log.v("POST : onFailure error = " + error.toString() + "result = " + content
            	            + ", status code = " + ((HttpResponseException)error).getStatusCode());
            		if (callback != null) {
            		    callback.onFailure(((HttpResponseException)error).getStatusCode(),content);
            		}  
            	} else {
            	    if (callback != null) {
            	        callback.onFailure(FAILURE_CODE, content);
            	    }
            	}
            }
        });
    }
    
    public void requestWithPost(Context context, String url, Map<String, String> mapKey, final ActivityHttpCallback callback) {
    	// A null map is replaced with a new one; a map the caller passes in gets the "format"
    	// entry added to it and keeps it after the call.
    	if (mapKey == null) {
    		mapKey = new HashMap<String, String>();
    	}
    	mapKey.put("format", "json");
    	RequestParams params = new RequestParams(mapKey);

        // Unlike the entity overload, this path does not refresh the stored session.
        client.post(context, url, params, CONTENT_TYPE, new AsyncHttpResponseHandler() {
            
            @Override
            public void onSuccess(int statusCode, String content) {
                log.v("POST : onSuccess result = " + content);
                
                if (callback != null) {
                    callback.onSuccess(statusCode, content);  
                }
            }
            
            @Override
            public void onFailure(Throwable error, String content) {
                log.v("POST : onFailure error = " + error.toString() + ", result = " + content);
                
                if (callback != null) {
                    callback.onFailure(FAILURE_CODE, content);
                }
            }
        });
    }
    
    private String getCookie(DefaultHttpClient httpClient, String name) {
		CookieStore cookieStore = httpClient.getCookieStore();
		List<Cookie> cookies = cookieStore.getCookies();
		// Scans the cookies in order and returns the value of the first one whose name matches;
		// returns "" when none matches.
		for (int i = 0; i < cookies.size() ; i++) {
			Cookie cookie = cookies.get(i);
			String cookieName = cookie.getName();
			System.out.println("cookie name is : "+name);
			if (cookieName.equals(name)) {
				return cookie.getValue();
			}
		}
		return "";
	}
}
