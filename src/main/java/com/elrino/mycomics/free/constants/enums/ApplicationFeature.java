/*
 * Enumeration with two constants for a setting that is either enabled or disabled.
 */
package com.elrino.mycomics.free.constants.enums;

public enum ApplicationFeature {
	FEATURE_ENABLED,
	FEATURE_DISABLED
}
