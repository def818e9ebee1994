package com.elrino.mycomics.free.constants;

import com.elrino.mycomics.free.R;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The release groups of the previews site that hold comic books, by the id of their div, with
 * their publisher names in the order the favorites dialog lists them. Every other group is of
 * type OTHER.
 */
public class ComicBookGroupInfo {
	public static final Map<String, String> COMIC_GROUPS;

	static {
		Map<String, String> comicGroups = new LinkedHashMap<String, String>();
		comicGroups.put("NewReleases_DARKHORSECOMICS", "Dark Horse Comics");
		comicGroups.put("NewReleases_DCCOMICS", "DC Comics");
		comicGroups.put("NewReleases_IDWPUBLISHING", "IDW Publishing");
		comicGroups.put("NewReleases_IMAGECOMICS", "Image Comics");
		comicGroups.put("NewReleases_MARVELCOMICS", "Marvel Comics");
		COMIC_GROUPS = Collections.unmodifiableMap(comicGroups);
	}

	private ComicBookGroupInfo() {
	}

	public static boolean isComicGroup(String id) {
		return COMIC_GROUPS.containsKey(id);
	}

	/**
	 * Looks the publisher name up in any case. An unknown publisher gives the empty id, which no
	 * group has.
	 */
	public static String getComicGroupIdFromDescription(String description) {
		for (Map.Entry<String, String> comicGroup : COMIC_GROUPS.entrySet()) {
			if (comicGroup.getValue().equalsIgnoreCase(description)) {
				return comicGroup.getKey();
			}
		}
		return "";
	}

	public static int getFolderDrawableId(String id) {
		return isComicGroup(id) ? R.drawable.folder_comics : R.drawable.folder_other;
	}
}
