/*
 * Wraps one new-release group div. The element constructor keeps the element for later item
 * parsing and reads the group name. Callers can set a cached flag with cache() and read it with
 * isCached(); nothing here clears it.
 */
package com.elrino.mycomics.free.scraper.previewsworld.model;

import com.elrino.mycomics.free.scraper.previewsworld.model.html.HTMLSection;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NewReleaseGroup extends HTMLSection {

	private String name = null;
	private boolean cached = false;
	
	public NewReleaseGroup() {
		super();
	}
	
	public NewReleaseGroup(Element newReleaseGroupElement) {
		this.rootElement = newReleaseGroupElement;
		
		parseElement(newReleaseGroupElement);
	}
	
	@Override
	protected void parseElement(Element rootElement) {
		//Just get the basics out of it.
		attributeId = rootElement.attr(ATTRIBUTE_ID); 
		attributeClass = rootElement.attr(ATTRIBUTE_CLASS);
				
		Elements elementDivNameGroup =  rootElement.select("div[class=GroupName]");
		// The name is taken only when exactly one GroupName div exists. With none or several, it
		// stays null.
		if(elementDivNameGroup.size() == 1) {
			this.name = elementDivNameGroup.first().ownText();	
		}
		System.out.println(" - Group: " + this.name);
	}
	
	public String getName() {
		return this.name;
	}
	
	public boolean isCached() {
		return this.cached;
	}
	
	@Override
	public Element getRootElement() {
		return this.rootElement;
	}
	
	public void cache() {
		this.cached = true;
	}
}
