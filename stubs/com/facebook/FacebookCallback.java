// Stand-in for the Facebook SDK (cannot be had here): the result callback the app implements.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
