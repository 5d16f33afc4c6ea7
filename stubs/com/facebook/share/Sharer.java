// Stand-in for the Facebook SDK's sharing (cannot be had here): the result type of a share.
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
