/*
 * Carries the check outcome from the background work to onPostExecute, together with the release
 * when one was parsed.
 */
package com.melvirel.pompomon.scango.update.check;

public final class UpdateResult {
    // 1 = update available, 2 = check failed, 3 = already up to date
    int state;
    ReleaseInfo release;

    public UpdateResult(int state, ReleaseInfo release) {
        this.state = state;
        this.release = release;
    }
}
