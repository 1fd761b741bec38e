/*
 * Under Robolectric, returns the MIME type stored on a download's request instead of reading the
 * missing cursor column.
 */
package com.melvirel.pompomon.scango;

import android.app.DownloadManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Host shim, set in robolectric.properties: Robolectric's download cursor has no media type
 * column, so the platform's lookup of a finished download's type throws. The type is the one the
 * request gave, null when it gave none.
 */
@Implements(DownloadManager.class)
public class DownloadTypeShadow extends ShadowDownloadManager {

    @Implementation
    protected String getMimeTypeForDownloadedFile(long id) {
        // Shadow.extract reaches the ShadowRequest kept for this id. Its type is a CharSequence,
        // so it is turned into a String.
        ShadowRequest request = Shadow.extract(getRequest(id));
        return request.getMimeType() == null ? null : request.getMimeType().toString();
    }
}
