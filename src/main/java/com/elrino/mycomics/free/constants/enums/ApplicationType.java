package com.elrino.mycomics.free.constants.enums;

/**
 * Three application kinds; TEST is a separate value beside FREE and PREMIUM.
 */
public enum ApplicationType {
	FREE,
	PREMIUM,
	TEST
}
