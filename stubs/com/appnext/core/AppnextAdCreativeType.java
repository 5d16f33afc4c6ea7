// Stand-in for the Appnext SDK (cannot be had here): the creative type of a loaded ad (none ever loads).
package com.appnext.core;

public enum AppnextAdCreativeType {
}
