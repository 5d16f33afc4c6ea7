/*
 * A final subclass whose constructor only forwards its Android context to the superclass.
 */
package com.mintegral.msdk.a;

import android.content.Context;

public final class a extends com.mintegral.msdk.base.b.e.h.b_2 {

	public a(Context context) {
		super(context);
	}
}
