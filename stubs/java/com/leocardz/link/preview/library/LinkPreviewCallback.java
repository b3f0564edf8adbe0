// Small replacement, kept in stubs/, for the com.leocardz link-preview library, which no
// registry serves. Only what the app calls is here.
package com.leocardz.link.preview.library;

/**
 * Answers of TextCrawler.makePreview: onPre before the fetch, onPos with the result on the
 * main thread. isNull is true when the page could not be read.
 */
public interface LinkPreviewCallback {
    void onPre();

    void onPos(SourceContent sourceContent, boolean isNull);
}
