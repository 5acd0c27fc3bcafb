/*
 * Runs the same font cache logic as Typefaceact but with its own static table, so fonts loaded
 * through one class are not shared with the other.
 */
package com.dortanex.timebar;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class Typefacesvc {

	static Hashtable<String, Typeface> cache = null;

	// Create a new Font
	public static Typeface get(boolean releaseAll, boolean useAssets,
			Context c, int createFrom, String assetPath) {
		// The table is created on first use, and each call then locks on it while reading or
		// filling it.
		if (cache == null) {
			cache = new Hashtable<String, Typeface>();
		}

		synchronized (cache) {
			if (releaseAll) {
				cache.clear();
				System.gc();
			} else {
				// A path is loaded only when it is absent, so a cached font is returned even if a
				// later call passes a different createFrom.
				if (!cache.containsKey(assetPath)) {
					Typeface t = null;

					switch (createFrom) {
					case 1:
						try {
							t = Typeface.createFromFile(assetPath);
						} catch (Exception e) {
							return (null);
						}
						break;
					case 0:
						try {
							t = Typeface.createFromAsset(c.getAssets(),
									assetPath);
						} catch (Exception e) {
							return (null);
						}
						break;
					case -1:
						try {
							// The first asset load is discarded; the second one is kept.
							Typeface.createFromAsset(c.getAssets(), assetPath);
							t = Typeface.createFromAsset(c.getAssets(),
									assetPath);
						} catch (Exception e) {
							return (null);
						}
						break;
					}
					if (t != null) {
						try {
							cache.put(assetPath, t);
						} catch (Exception e) {
							return (null);
						}
					}
				}
				return (cache.get(assetPath));
			}
		}
		return (null);
	}
}
