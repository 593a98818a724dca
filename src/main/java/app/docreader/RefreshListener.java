/*
 * Pull-to-refresh handler that forwards the gesture to MainActivity.scanStorage. It holds no state
 * besides the activity.
 */
package app.docreader;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Pull to refresh: scans the storage again. */
public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public MainActivity activity;

    public RefreshListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.scanStorage();
    }
}
