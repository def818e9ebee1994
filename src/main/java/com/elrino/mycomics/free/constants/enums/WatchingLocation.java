package com.elrino.mycomics.free.constants.enums;

/**
 * A fixed set of three places where an item can be watched.
 */
public enum WatchingLocation {
	AMAZON,
	EBAY,
	STORE
}
