/*
 * Callback with a single onLoadMore method that callers invoke and implementers define.
 */
package com.sellaza.happiemorningnav.other;

public interface OnLoadMoreListener {
    public void onLoadMore();
}
