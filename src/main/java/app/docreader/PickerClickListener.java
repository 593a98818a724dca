/*
 * Click handler that sends a system file-picker request through MainActivity, so the result is
 * delivered to that activity.
 */
package app.docreader;

import android.content.Intent;
import android.view.View;

/** Asks the system for any openable file; MainActivity.onActivityResult takes it (request 1234). */
public class PickerClickListener implements View.OnClickListener {

    public MainActivity activity;

    public PickerClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        // CATEGORY_OPENABLE limits the choices to content that can be opened as a stream, which
        // the app needs in order to read it.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The request code is the value MainActivity has to match to tell this result apart from
        // others.
        activity.startActivityForResult(intent, 1234);
    }
}
