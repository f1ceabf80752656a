/*
 * Names the image types by position, from STANDARD at 0 to RASTERIZED_VECTOR at 2.
 */
package com.fullstory.instrumentation.protocol;

@SuppressWarnings("unused")
public final class FSFBImageType {
	private FSFBImageType() {}

	public static final String[] imageTypeNames = {
		"STANDARD",
		"MASKED",
		"RASTERIZED_VECTOR",
	};
}
