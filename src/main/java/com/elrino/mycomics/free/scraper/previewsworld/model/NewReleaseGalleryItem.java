/*
 * Builds one new-release entry from a gallery item element. The element constructor stores the
 * element and parses it straight away. Title, publisher and catalog come first from the element's
 * own dmd- attributes. When an nrgIC child div exists, text from its nested divs replaces those
 * values and supplies the cost, and its image divs are parsed into NewReleaseGalleryItemImage
 * objects. The scraped values are also printed to standard output as they are found.
 */
package com.elrino.mycomics.free.scraper.previewsworld.model;

import com.elrino.mycomics.free.scraper.previewsworld.model.html.HTMLSection;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NewReleaseGalleryItem extends HTMLSection {

	//Actual Attribute values for things we need
	private String title = null;
	private String publisher = null;
	private String catalog = null;
	/**
	 * Cost has no attribute fallback, so it stays null unless an nrGalleryItemSRP div is found
	 * inside nrgGrp.
	 */
	private String cost = null;
	
	/**
	 * Holds only the last image div parsed. With several image divs, earlier ones are replaced,
	 * and the field stays null when there are none.
	 */
	private NewReleaseGalleryItemImage newReleaseGalleryItemImage = null;
	
	/**
	 * Leaves every field null; parseElement is not run.
	 */
	public NewReleaseGalleryItem() {
		
	}
	
	public NewReleaseGalleryItem(Element newReleaseGalleryItemElement) {
		this.rootElement = newReleaseGalleryItemElement;
		parseElement(newReleaseGalleryItemElement);
	}
	
	@Override
	protected void parseElement(Element rootElement) {
		//Just get the basics out of it.
		attributeId = rootElement.attr(ATTRIBUTE_ID); 
		attributeClass = rootElement.attr(ATTRIBUTE_CLASS);
		
		// jsoup's attr returns an empty string for a missing attribute, so these start empty
		// rather than null when the attribute is absent.
		title = rootElement.attr("dmd-title");
		publisher = rootElement.attr("dmd-pub");
		catalog = rootElement.attr("dmd-cat");
		
		System.out.println("  - Title: " + title);
		
		// div[class=...] compares the whole class attribute, so a div that carries any extra class
		// is not matched and the attribute values are kept.
		Element elementNrgIc = rootElement.selectFirst("div[class=nrgIC]");
		
		if(elementNrgIc != null) {
			Elements elementsNrGalleryItemImage = elementNrgIc.select("div[class=nrGalleryItemImage]");
			for(Element elementNrGalleryItemImage : elementsNrGalleryItemImage) {
				newReleaseGalleryItemImage = new NewReleaseGalleryItemImage(elementNrGalleryItemImage);
				System.out.println("   - Catalog: " + newReleaseGalleryItemImage.getCatalogReference());
				System.out.println("   - CatalogImage: " + newReleaseGalleryItemImage.getUrlCatalogImage());
				System.out.println("   - Thumbnail: " + newReleaseGalleryItemImage.getUrlThumbnail());
				System.out.println("   - Preview: " + newReleaseGalleryItemImage.getUrlPreview());			
			}
			
			//Get the Catalog
			Element elementNrGalleryItemDmdNo = elementNrgIc.select("div[class=nrGalleryItemDmdNo]").first();
			// Only the first nrGalleryItemDmdNo div is used. Its link text replaces the dmd-cat
			// value only when both the div and an a element inside it exist.
			if(elementNrGalleryItemDmdNo != null) {
				Element elementA = elementNrGalleryItemDmdNo.selectFirst("a");
				if(elementA != null) {
					this.catalog = elementA.ownText();
				}			
			}
			
			//Get the Publisher
			Element elementNrGalleryItemPublisher = elementNrgIc.select("div[class=nrGalleryItemPublisher]").first();
			if(elementNrGalleryItemPublisher != null) {
				// ownText takes only this div's direct text, skipping text inside child elements.
				this.publisher = elementNrGalleryItemPublisher.ownText();
			}
			
			// Title and cost are read only from inside nrgGrp. Without that div, the title keeps
			// the dmd-title attribute value and the cost stays null.
			Element elementNrGalleryGrp = elementNrgIc.select("div[class=nrgGrp]").first();
			if(elementNrGalleryGrp != null) {
				Element elementNrGalleryItemTitle = elementNrGalleryGrp.selectFirst("div[class=nrGalleryItemTitle]");
				if(elementNrGalleryItemTitle != null) {
					this.title = elementNrGalleryItemTitle.ownText();
				}
				Element elementNrGalleryItemSRP = elementNrGalleryGrp.selectFirst("div[class=nrGalleryItemSRP]");		
				if(elementNrGalleryItemSRP != null) {
					this.cost = elementNrGalleryItemSRP.ownText();
				}
			}
		}
	}

	public String getCatalog() {
		return catalog;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getTitle() {
		return title;
	}
	
	public String getCost() {
		return cost;
	}
	
	public NewReleaseGalleryItemImage getNewReleaseGalleryItemImage() {
		return newReleaseGalleryItemImage;
	}
}
