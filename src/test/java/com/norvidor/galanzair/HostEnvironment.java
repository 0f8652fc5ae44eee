package com.norvidor.galanzair;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Environment as a phone has it: its external storage is mounted, so the app keeps its files there,
 * which the host places in each run's temporary folders.
 */
@Implements(Environment.class)
public class HostEnvironment extends ShadowEnvironment {

	@Implementation
	protected static String getExternalStorageState() {
		return Environment.MEDIA_MOUNTED;
	}
}
