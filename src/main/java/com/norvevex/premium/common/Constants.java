/*
 * Holds a fixed set of four integer codes, which an instance initializer fills when the class
 * loads.
 */
package com.norvevex.premium.common;

import java.util.HashSet;

public class Constants {
    public static final HashSet<Integer> allowedCodes = new HashSet<Integer>()
    {{
        add(10001);
        add(10005);
        add(10009);
        add(10015);
    }};
}
