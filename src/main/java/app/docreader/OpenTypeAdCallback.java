/*
 * Deferred navigation for the home screen's category buttons. It carries the activity and a key
 * until AdManager calls onAdFinished, then opens FileListActivity for that key.
 */
package app.docreader;

import com.pesonal.adsdk.AdManager;

/** After the ad, opens the file list for a category key ("ALL", "DOC", "XLS" and so on). */
public class OpenTypeAdCallback implements AdManager.AdCallback {

    public MainActivity activity;
    public String key;

    public OpenTypeAdCallback(MainActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onAdFinished() {
        FileListActivity.open(activity, key);
    }
}
