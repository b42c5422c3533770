// Stand-in for the Facebook SDK's FacebookException (the sign-in service cannot be had here):
// what a failed sign-in or request reports.
package com.facebook;

public class FacebookException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public FacebookException(String message) {
        super(message);
    }

    public FacebookException(String message, Throwable cause) {
        super(message, cause);
    }
}
