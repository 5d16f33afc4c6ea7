/*
 * Four constants that ResolutionInfo's constructor takes as its last argument.
 */
package com.norvevex.premium.bean;

public enum ResolutionNote {
	HD, MHD, LHD, XLHD;
}
