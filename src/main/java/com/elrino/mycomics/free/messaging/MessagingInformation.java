package com.elrino.mycomics.free.messaging;

import java.util.TreeMap;

/**
 * Where a picked contact can be reached: each label (such as a phone type) with its number or
 * address, sorted by label.
 */
public class MessagingInformation {

	private TreeMap<String, String> recipientValueMap = new TreeMap<String, String>();

	public MessagingInformation() {
	}

	/**
	 * The map itself, not a copy, so entries are added through it.
	 */
	public TreeMap<String, String> getRecipientValueMap() {
		return recipientValueMap;
	}
}
