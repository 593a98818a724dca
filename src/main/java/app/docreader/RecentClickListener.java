/*
 * Click handler for the home screen's recent entry. It opens FileListActivity with "RECENT", which
 * reads the recents afresh from RecentFileStore.
 */
package app.docreader;

import android.view.View;

/** Opens the list of every recent file. */
public class RecentClickListener implements View.OnClickListener {

    public MainActivity activity;

    public RecentClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FileListActivity.open(activity, "RECENT");
    }
}
