package com.google.android.exoplayer.upstream;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer 1's HttpDataSource (not served): only its errors, which the app sorts
 * into kinds.
 */
public interface HttpDataSource {

    class HttpDataSourceException extends IOException {

        public HttpDataSourceException(String message) {
            super(message);
        }
    }

    final class InvalidResponseCodeException extends HttpDataSourceException {

        public final int responseCode;

        /**
         * Only the code; ExoPlayer's also takes header fields and a DataSpec.
         */
        public InvalidResponseCodeException(int responseCode) {
            super("Response code: " + responseCode);
            this.responseCode = responseCode;
        }
    }
}
