/*
 * Parses one gallery image div into absolute URLs and an image id. The first link's href gives the
 * catalog page. The first img inside that link gives the preview path (dmd-purlni) and the
 * thumbnail path (src), each joined to a fixed site prefix. When the thumbnail is the loading
 * placeholder, the catalog page is downloaded and its og:image is used instead, so construction
 * can block on network input. The full-size image URL is derived from the thumbnail URL.
 */
package com.elrino.mycomics.free.scraper.previewsworld.model;

import com.elrino.mycomics.free.scraper.previewsworld.model.html.HTMLSection;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class NewReleaseGalleryItemImage extends HTMLSection {
	/**
	 * Attribute values are appended directly to these prefixes with no separator added, so a value
	 * that lacks a leading slash produces a malformed URL.
	 */
	public final static String URL_PREFIX_CATALOG = "https://previewsworld.com";
	public final static String URL_PREFIX_PREVIEW = "https://previewsworld.com";
	public final static String URL_PREFIX_THUMBNAIL = "https://previewsworld.com";
	
	public static final String ATTRIBUTE_REFERENCE_CATALOG = "href";
	public static final String ATTRIBUTE_REFERENCE_PREVIEW = "dmd-purlni";
	public static final String ATTRIBUTE_REFERENCE_THUMBNAIL = "src";
	
	public static final String IMAGE_REF_CATALOG = "CATALOG";
	public static final String IMAGE_REF_PREVIEW = "PREVIEW";
	public static final String IMAGE_REF_THUMBNAIL = "THUMBNAIL";
	
	/**
	 * Stays null unless both the link and its img are found.
	 */
	private String imageId = null;
	
	private String refCatalog = null;
	private String refThumbnailImage = null;
	private String refCatalogImage = null;
	private String refPreviewImage = null;
	
	public NewReleaseGalleryItemImage() {}
	
	/**
	 * Only parses the element. rootElement is left unset, so getRootElement returns null for
	 * objects built here.
	 */
	public NewReleaseGalleryItemImage(Element newReleaseGalleryItemImageElement) {
		parseElement(newReleaseGalleryItemImageElement);
	}

	@Override
	protected void parseElement(Element rootElement) {
		this.attributeId = rootElement.attr(ATTRIBUTE_ID); 
		this.attributeClass = rootElement.attr(ATTRIBUTE_CLASS);

		Element elementA = rootElement.selectFirst("a");
		if(elementA != null) {
			// A link with no href yields just the prefix, because attr returns an empty string.
			this.refCatalog = URL_PREFIX_CATALOG + elementA.attr(ATTRIBUTE_REFERENCE_CATALOG);
		
			Element elementImg = elementA.selectFirst("img");
			if(elementImg != null) {
				this.refPreviewImage = URL_PREFIX_PREVIEW + elementImg.attr(ATTRIBUTE_REFERENCE_PREVIEW);
				this.refThumbnailImage = URL_PREFIX_THUMBNAIL + elementImg.attr(ATTRIBUTE_REFERENCE_THUMBNAIL); 
				
				// Placeholder cover: take the real image from the catalog page's og:image
				if(this.refThumbnailImage.equalsIgnoreCase("https://previewsworld.com/Content/PreviewsWorld/images/LoadingCover.jpg")) {
					try {
						// A null charset lets jsoup detect the encoding from the page. The catalog
						// URL serves as the base for relative links.
						Document docCatalogPreviewPage = Jsoup.parse(new URL(this.refCatalog).openStream(), null, this.refCatalog);
						Element elementOgImage = docCatalogPreviewPage.selectFirst("meta[property=og:image]");
						// If the page cannot be read or has no og:image, the thumbnail keeps the
						// placeholder URL.
						if(elementOgImage != null) {
							// The og:image content is used as is, without the site prefix.
							this.refThumbnailImage = elementOgImage.attr("content");
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				// Example: a thumbnail ending in /CatalogThumbnail/ABC123.jpg gives
				// /CatalogImage/ABC123.jpg, and imageId becomes ABC123.jpg, the text after the
				// last slash. A URL without CatalogThumbnail is copied unchanged. With no slash at
				// all, lastIndexOf returns -1 and the whole string becomes the id.
				this.refCatalogImage = this.refThumbnailImage.replace("CatalogThumbnail", "CatalogImage");
					
				//Lets get that ID out there...
				this.imageId = this.refCatalogImage.substring(this.refCatalogImage.lastIndexOf("/") + 1);
			}
		} 
	}
	
	public String getImageId() {
		return this.imageId;
	}

	public String getCatalogReference() {
		return this.refCatalog;
	}
	
	public String getUrlCatalogImage() {
		return this.refCatalogImage;		
	}
	
	public String getUrlThumbnail() {
		return this.refThumbnailImage;		
	}
	
	public String getUrlPreview() {
		return this.refPreviewImage;
	}
}
