// Stand-in for the Mintegral SDK (cannot be had here): the native ad type; no instance is ever served.
package com.mintegral.msdk.out;

public abstract class Campaign {
    public abstract String getAppName();

    public abstract String getAppDesc();

    public abstract String getAdCall();

    public abstract String getIconUrl();
}
