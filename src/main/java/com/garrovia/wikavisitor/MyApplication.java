package com.garrovia.wikavisitor;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley queue that every request goes through. When the system property
 * visitor.server names a server (such as http://127.0.0.1:8080), requests for the web service
 * go to it instead.
 */
public class MyApplication extends Application {
    static final String SERVICE_URL = "https://api.visitor-service.example";

    private static MyApplication instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            final String server = System.getProperty("visitor.server");
            HurlStack stack = new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    if (server == null || !originalUrl.startsWith(SERVICE_URL)) {
                        return originalUrl;
                    }
                    return server + originalUrl.substring(SERVICE_URL.length());
                }
            });
            requestQueue = Volley.newRequestQueue(getApplicationContext(), stack);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
