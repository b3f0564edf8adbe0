// Small replacement, kept in stubs/, for the com.leocardz link-preview library, which no
// registry serves. Only what the app calls is here.
package com.leocardz.link.preview.library;

import java.util.ArrayList;
import java.util.List;

/**
 * The preview of one page, filled by TextCrawler. Strings are "" and images is empty when
 * nothing was found; finalUrl is "" after a failed fetch.
 */
public class SourceContent {
    String title = "";
    String description = "";
    String cannonicalUrl = "";
    String finalUrl = "";
    List<String> images = new ArrayList<String>();

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCannonicalUrl() {
        return cannonicalUrl;
    }

    public String getFinalUrl() {
        return finalUrl;
    }

    public List<String> getImages() {
        return images;
    }
}
