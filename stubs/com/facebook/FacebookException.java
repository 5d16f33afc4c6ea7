// Stand-in for the Facebook SDK (cannot be had here): the error a Facebook callback receives.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
