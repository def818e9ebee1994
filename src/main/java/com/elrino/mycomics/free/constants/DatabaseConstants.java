package com.elrino.mycomics.free.constants;

/**
 * Name and schema version of the application's SQLite database.
 */
public class DatabaseConstants {
	public static final String DATABASE_NAME = "mycomics.db";
	public static final int CURRENT_DATABASE_VERSION = 1;

	private DatabaseConstants() {
	}
}
