package com.elrino.mycomics.free.constants;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The sponsors named in the navigation drawer, by name, with their web addresses.
 */
public class SponserGroupInfo {
	public static final Map<String, String> SPONSER_GROUPS;

	static {
		Map<String, String> sponserGroups = new HashMap<String, String>();
		sponserGroups.put("Bedrock City Comics", "https://www.bedrockcitycomics.com");
		SPONSER_GROUPS = Collections.unmodifiableMap(sponserGroups);
	}

	private SponserGroupInfo() {
	}
}
