/*
 * Plain holder filled by UpdateCheckTask with the first asset's browser_download_url, the
 * release's tag_name and its body text.
 */
package com.melvirel.pompomon.scango.update.check;

/**
 * Release info of the latest published release.
 */
public final class ReleaseInfo {
    String downloadUrl;
    String tagName;
    String changelog;

    public ReleaseInfo(String downloadUrl, String tagName, String changelog) {
        this.downloadUrl = downloadUrl;
        this.tagName = tagName;
        this.changelog = changelog;
    }
}
