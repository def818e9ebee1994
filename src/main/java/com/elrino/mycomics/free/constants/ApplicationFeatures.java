package com.elrino.mycomics.free.constants;

import com.elrino.mycomics.free.constants.enums.ApplicationFeature;
import com.elrino.mycomics.free.versioning.Versioning;

/**
 * The switches of the optional features. Advertisements are shown while the application is the
 * free version; both notification services are available.
 */
public class ApplicationFeatures {
	public static final ApplicationFeature isAdvertisementsEnabled = Versioning.getInstance().isFreeVersion()
			? ApplicationFeature.FEATURE_ENABLED : ApplicationFeature.FEATURE_DISABLED;
	public static final ApplicationFeature isNewReleaseServiceEnabled = ApplicationFeature.FEATURE_ENABLED;
	public static final ApplicationFeature isNewFavoritesServiceEnabled = ApplicationFeature.FEATURE_ENABLED;

	private ApplicationFeatures() {
	}

	public static boolean isFeatureEnabled(ApplicationFeature applicationFeature) {
		return applicationFeature == ApplicationFeature.FEATURE_ENABLED;
	}
}
