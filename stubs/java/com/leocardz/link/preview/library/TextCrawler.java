// Small replacement, kept in stubs/, for the com.leocardz link-preview library, which no
// registry serves. Only what the app calls is here.
package com.leocardz.link.preview.library;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.net.URL;

/**
 * Reads a page with jsoup on a background thread and reports its title, description,
 * canonical URL, final URL and images to the callback on the main thread.
 */
public class TextCrawler {

    public void makePreview(final LinkPreviewCallback callback, final String url) {
        callback.onPre();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SourceContent content = new SourceContent();
                boolean isNull = false;
                try {
                    // redirects are followed; response.url() is the address after them
                    Connection.Response response = Jsoup.connect(url).followRedirects(true).execute();
                    Document doc = response.parse();
                    content.finalUrl = response.url().toString();

                    content.title = meta(doc, "meta[property=og:title]", "content");
                    if (content.title.equals("")) {
                        content.title = doc.title();
                    }
                    content.description = meta(doc, "meta[property=og:description]", "content");
                    if (content.description.equals("")) {
                        content.description = meta(doc, "meta[name=description]", "content");
                    }
                    content.cannonicalUrl = meta(doc, "link[rel=canonical]", "abs:href");
                    if (content.cannonicalUrl.equals("")) {
                        content.cannonicalUrl = meta(doc, "meta[property=og:url]", "content");
                    }
                    if (content.cannonicalUrl.equals("")) {
                        content.cannonicalUrl = new URL(content.finalUrl).getHost();
                    }

                    String image = meta(doc, "meta[property=og:image]", "abs:content");
                    if (!image.equals("")) {
                        content.images.add(image);
                    } else {
                        for (Element img : doc.select("img[src]")) {
                            String src = img.attr("abs:src");
                            if (!src.equals("")) {
                                content.images.add(src);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d("TextCrawler", "preview failed " + e.toString());
                    isNull = true;
                    content.finalUrl = "";
                }

                final boolean finalIsNull = isNull;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPos(content, finalIsNull);
                    }
                });
            }
        }).start();
    }

    /**
     * The attribute of the first element matching the query, or "" when there is none.
     */
    private static String meta(Document doc, String query, String attr) {
        Element element = doc.select(query).first();
        if (element == null) {
            return "";
        }
        return element.attr(attr).trim();
    }
}
