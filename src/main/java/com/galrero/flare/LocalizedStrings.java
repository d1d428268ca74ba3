/*
 * Looks up the app's string resources by name at runtime for a GameActivity, and falls back to the
 * name itself when no resource can be read.
 */
package com.galrero.flare;

import android.content.res.Resources;

import com.google.androidgamesdk.GameActivity;

public class LocalizedStrings {

    private static final String resource_type = "string";

    private final Resources resources;

    private final String package_name;

    public LocalizedStrings(GameActivity activity) {
        package_name = activity.getPackageName();
        resources = activity.getResources();
    }

    /**
     * getIdentifier returns ID_NULL when the package has no string with that name. In that case,
     * and on NotFoundException, the name comes back unchanged, so "title_missing" returns
     * "title_missing".
     */
    public String getLocalizedString(String name) {
        final int resource_id = resources.getIdentifier(name, resource_type, package_name);
        if (resource_id != Resources.ID_NULL) {
            try {
                return resources.getText(resource_id).toString();
            } catch (Resources.NotFoundException e) {
                return name;
            }
        } else {
            return name;
        }
    }
}
