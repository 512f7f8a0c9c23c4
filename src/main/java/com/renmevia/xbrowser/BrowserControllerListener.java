/*
 * Declares the callbacks a listener implements to hear about page loads, URL overrides, downloads,
 * progress, titles, errors, favicons and closing; most pass the BrowserTab they concern.
 */
package com.renmevia.xbrowser;

import android.graphics.Bitmap;

import unnamed.BrowserTab;

public interface BrowserControllerListener {
    void onPageStarted(BrowserTab tab, String url, Bitmap favicon);

    void onPageFinished(BrowserTab tab, String url, boolean isReload);

    /**
     * Unlike the other callbacks, this one returns a boolean to its caller.
     */
    boolean shouldOverrideUrl(BrowserTab tab, String url, boolean isDownload, boolean handled);

    /**
     * Takes no BrowserTab, so the arguments alone do not identify the originating tab.
     */
    void onDownloadStart(String url, String userAgent, String contentDisposition,
                         String mimetype, String filename, long contentLength);

    /**
     * Takes no arguments, so no tab is identified here.
     */
    void onCloseRequested();

    void onProgressChanged(BrowserTab tab, int newProgress, boolean isMainFrame);

    void onTitleChanged(BrowserTab tab, String title);

    void onUrlChanged(BrowserTab tab, String url, boolean isReload);

    void onReceivedError(BrowserTab tab, int errorCode, String description, String failingUrl);

    void onFaviconReceived(BrowserTab tab, Bitmap icon, boolean isMainFrame);

    void onTabClosed(BrowserTab tab);
}
