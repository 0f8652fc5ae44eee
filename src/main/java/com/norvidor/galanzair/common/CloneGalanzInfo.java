package com.norvidor.galanzair.common;

import com.norvidor.blgalanzparse.data.GalanzInfo;

/**
 * Copies of an air conditioner's state, for editing without touching the original and for the
 * snapshot a failed send restores.
 */
public class CloneGalanzInfo {

	/** A copy of the state (see GalanzInfo.clone); null gives null. */
	public static GalanzInfo cloneGalanzInfo(GalanzInfo galanzInfo) {
		if (galanzInfo == null) {
			return null;
		}
		try {
			return (GalanzInfo) galanzInfo.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
