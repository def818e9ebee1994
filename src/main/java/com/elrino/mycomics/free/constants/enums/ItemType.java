package com.elrino.mycomics.free.constants.enums;

/**
 * Stored by name in wish_list_items; renaming a constant breaks reading older rows.
 */
public enum ItemType {
	CATALOG,
	CUSTOM
}
