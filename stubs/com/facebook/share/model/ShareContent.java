// Stand-in for the Facebook SDK's sharing (cannot be had here): content to share.
package com.facebook.share.model;

public abstract class ShareContent {
}
