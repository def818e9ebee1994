package com.elrino.mycomics.free.constants.enums;

/**
 * Only two groups exist: COMICS, and OTHER for any other group.
 */
public enum GroupType {
	COMICS,
	OTHER
}
