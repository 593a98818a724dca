/*
 * Base for the Robolectric tests. Before each test it sets up a fake external storage root, and
 * its helpers write plain files and blank PDFs there and launch activities fully set up. next()
 * follows the intent an activity fired, so tests move from screen to screen as a user would, and
 * text, counts and row read what the screens show.
 */
package app.docreader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alldocument.docreader.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The device of the tests: one external storage with all-files access, and scans that run inline. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public File storage;

    @Before
    public void setUpDevice() {
        // The dir is registered before the lookup, so getExternalStoragePublicDirectory("")
        // resolves to a real folder that then serves as the storage root.
        ShadowEnvironment.addExternalDir("storage");
        storage = Environment.getExternalStoragePublicDirectory("");
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // Running AsyncTask work inline means a scan started by a screen is finished by the time
        // setup() returns, so counts and lists can be checked at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public File write(String name, String content) throws IOException {
        File file = new File(storage, name);
        // mkdirs lets a name such as "docs/a.txt" create its folder first.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    public File pdf(String name, int pages) throws IOException {
        File file = new File(storage, name);
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                // A PDPage with no argument has PDFBox's default size and no content, which is
                // enough for page counts and rendering.
                document.addPage(new PDPage());
            }
            document.save(file);
        }
        return file;
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume and makes it visible before
        // any assertion runs.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static MainActivity home() {
        return start(MainActivity.class, null);
    }

    /** Starts the activity that the last one started, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the recorded intent, so each call moves one step. The
        // class check fails at once if a tap went elsewhere.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The nine category counts as the home screen shows them. */
    public static String counts(Activity home) {
        String counts = "";
        // The order of ids here fixes the order of the numbers in the returned string.
        for (int id : new int[] {R.id.tvDocx, R.id.tvExcel, R.id.tvPPT, R.id.tvPDF, R.id.tvText, R.id.tvCSV, R.id.tvHTML, R.id.tvXML, R.id.tvAllFiles}) {
            counts += text(home, id) + " ";
        }
        return counts.trim();
    }

    public static View row(RecyclerView list, int position) {
        // Returns the row view for a position that has a holder; a position not laid out has none.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
