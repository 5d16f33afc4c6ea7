// Stand-in for Google Play services (cannot be had here): the failure of a Google API call, by status code.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(int statusCode) {
        super(statusCode + ": sign-in failed");
    }
}
