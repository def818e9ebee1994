package com.elrino.mycomics.free.model;

/**
 * A label and its value, such as a phone type and the number, shown for selection.
 */
public class IdValuePairListItem {

	private String identifier = null;
	private String value = null;
	private boolean selected = false;

	public IdValuePairListItem(String identifier, String value, boolean selected) {
		this.identifier = identifier;
		this.value = value;
		this.selected = selected;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getValue() {
		return value;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
