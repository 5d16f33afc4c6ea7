// Stand-in for the Mintegral SDK (cannot be had here): a frame of native ads; none is ever served.
package com.mintegral.msdk.out;

public abstract class Frame {
}
