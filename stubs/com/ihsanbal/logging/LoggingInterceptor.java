// Stand-in for com.ihsanbal.logging (LoggingInterceptor), written from the app's callers.
package com.ihsanbal.logging;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Logs each request and its response, bodies included, to logcat under the request and response
 * tags (okhttp's HttpLoggingInterceptor does the formatting); logs nothing unless loggable.
 */
public class LoggingInterceptor implements Interceptor {

    private final HttpLoggingInterceptor delegate;

    private LoggingInterceptor(Builder builder) {
        final String requestTag = builder.requestTag != null ? builder.requestTag : builder.tag;
        final String responseTag = builder.responseTag != null ? builder.responseTag : builder.tag;
        // Lines come out in okhttp's plain format, one logcat call each, whereas the library
        // prints each request and response as a framed block with JSON bodies indented.
        delegate = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            private String current = requestTag;

            @Override
            public void log(String message) {
                if (message.startsWith("-->")) current = requestTag;
                else if (message.startsWith("<--")) current = responseTag;
                Log.i(current, message);
            }
        });
        delegate.setLevel(builder.loggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }

    public static class Builder {
        private String tag = "LoggingI";
        private String requestTag;
        private String responseTag;
        private boolean loggable;

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            this.responseTag = tag;
            return this;
        }

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
