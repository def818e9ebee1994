package com.elrino.mycomics.free.scraper.previewsworld.model.html;

import org.jsoup.nodes.Element;

/**
 * Base class for the scraped model objects. Subclasses fill the id and class attributes in
 * parseElement.
 */
abstract public class HTMLSection {

	public static final String ATTRIBUTE_ID = "id";
	public static final String ATTRIBUTE_CLASS = "class";

	/**
	 * This stays null unless a subclass constructor assigns it.
	 */
	protected Element rootElement = null; 
	
	protected String attributeId = null;
	protected String attributeClass = null;
	
	/*
	 * This method will parse the provided html elements to construct this model
	 * object from those elements.
	 */
	abstract protected void parseElement(Element element);
	
	public HTMLSection() {
		
	}
	
	public HTMLSection(Element element) {
		
	}
	
	public Element getRootElement() {
		return rootElement;
	}
	
	public String getAttributeId() {
		return attributeId;
	}
}
