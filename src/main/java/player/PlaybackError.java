/*
 * Sorts a playback exception into an ErrorType and sets a display name and message. The
 * constructor runs classify once. The checks go in order: ParserException, then
 * ExoPlaybackException, then HttpDataSourceException, then anything else, and the first matching
 * type wins.
 */
package player;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ParserException;
import com.google.android.exoplayer.upstream.HttpDataSource;

public class PlaybackError {

    public String errorMessage;
    public ErrorType errorType;
    public String errorName;

    public PlaybackError(Exception e) {
        classify(e);
    }

    public final void classify(Exception e) {
        // Defaults come first: the class name, the exception's own message and type unknown. Every
        // branch below replaces the type, so unknown never survives classify, and ignore is never
        // chosen here.
        errorName = e.getClass().getSimpleName();
        errorMessage = e.getMessage();
        errorType = ErrorType.unknown;
        if (e instanceof ParserException) {
            errorName = "ParserException:" + e.getMessage();
            errorMessage = "ERROR 1: Probably theres no stream happening or not ready yet.... ParserException";
            errorType = ErrorType.streamError;
        } else if (e instanceof ExoPlaybackException) {
            Throwable cause = e.getCause();
            errorName = e.getClass().getSimpleName();
            if (cause != null) {
                // Example: an ExoPlaybackException that wraps an InvalidResponseCodeException gets
                // the name ExoPlaybackException,cause:InvalidResponseCodeException and the type
                // streamError.
                errorName += ",cause:" + cause.getClass().getSimpleName();
                // An InvalidResponseCodeException cause means streamError; any other cause, or none, is treated as
                // userConnectivity.
                if (cause instanceof HttpDataSource.InvalidResponseCodeException) {
                    errorMessage = "Exception invalid response code. probably 404";
                    errorType = ErrorType.streamError;
                } else {
                    errorMessage = "Not sure, we assume its userConnectivity";
                    errorType = ErrorType.userConnectivity;
                }
            } else {
                errorMessage = "Cause is null, we assume its userConnectivity";
                errorType = ErrorType.userConnectivity;
            }
        } else if (e instanceof HttpDataSource.HttpDataSourceException) {
            // An InvalidResponseCodeException thrown directly, not wrapped, is a subclass of
            // HttpDataSourceException, so it lands here as generic rather than streamError.
            errorName = e.getClass().getSimpleName();
            // This local errorMessage shadows the field, so the field keeps the message set at the
            // top. The local only feeds the name and the connectivity text test.
            String errorMessage = ((HttpDataSource.HttpDataSourceException) e).getMessage();
            errorName += ",message: " + errorMessage;
            if (errorMessage != null && errorMessage.contains("Unable to connect")) {
                errorType = ErrorType.userConnectivity;
            } else {
                errorType = ErrorType.generic;
            }
        } else {
            errorType = ErrorType.generic;
        }
    }

    public ErrorType getKind() {
        return errorType;
    }

    public enum ErrorType {
        streamError,
        userConnectivity,
        generic,
        unknown,
        ignore
    }
}
