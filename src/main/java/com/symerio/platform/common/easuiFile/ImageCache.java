package com.symerio.platform.common.easuiFile;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Only holds RetainFragment. setRetainInstance keeps that fragment alive across configuration
 * changes.
 */
public class ImageCache {

	/**
	 * A simple non-UI Fragment that is retained over configuration changes.
	 */
	public static class RetainFragment extends Fragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// Make sure this Fragment is retained over a configuration change
			setRetainInstance(true);
		}
	}

}
