/*
 * Reports which edition the app runs as, through one lazily created shared instance. The field
 * initializer sets the edition to FREE and nothing assigns it again, so isFreeVersion returns true
 * and isPremiumVersion returns false.
 */
package com.elrino.mycomics.free.versioning;

import com.elrino.mycomics.free.constants.enums.ApplicationType;

public class Versioning {
    private ApplicationType applicationType = ApplicationType.FREE;

    private static Versioning instance;

    public static Versioning getInstance() {
        if (instance == null) {
            instance = new Versioning();
        }

        return instance;
    }

    private Versioning() {
    }

    public ApplicationType getApplicationType() {
        return applicationType;
    }

    public boolean isPremiumVersion() {
        return this.applicationType == ApplicationType.PREMIUM;
    }

    public boolean isFreeVersion() {
        return this.applicationType == ApplicationType.FREE;
    }
}
