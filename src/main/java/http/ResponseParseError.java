package http;

import com.android.volley.ParseError;

public class ResponseParseError extends ParseError {
    public ResponseParseError(Throwable cause) {
        super(cause);
    }
}
