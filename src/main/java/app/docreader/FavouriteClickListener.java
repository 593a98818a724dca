/*
 * Click handler for the home screen's favourites entry. It opens FileListActivity with the
 * "FAVOURITE" key, which reads what RecentFileStore saved.
 */
package app.docreader;

import android.view.View;

/** Opens the list of favourite files. */
public class FavouriteClickListener implements View.OnClickListener {

    public MainActivity activity;

    public FavouriteClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FileListActivity.open(activity, "FAVOURITE");
    }
}
