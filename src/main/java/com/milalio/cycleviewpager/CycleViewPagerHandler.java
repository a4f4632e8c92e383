/*
 * Handler tied to the looper of the thread that creates it, keeping the given Context in a
 * package-private field.
 */
package com.milalio.cycleviewpager;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {
	Context context;
	public CycleViewPagerHandler(Context context){
		super();
		this.context=context;
	}
}
