// Stand-in for the StartApp banner, used when the app runs under Robolectric here; no ad is fetched.
package com.startapp.android.publish.banner;

import android.content.Context;
import android.view.View;

/**
 * An empty view: the app adds it to its banner container.
 */
public class Banner extends View {

	public Banner(Context context) {
		super(context);
	}
}
