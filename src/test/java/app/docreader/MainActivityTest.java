/*
 * Robolectric tests that drive the home screen, MainActivity, through its main paths: reaching it
 * from the launcher, asking for all-files access, scanning storage into counts per file type,
 * refusing taps while a scan runs, leaving on back, starting the scanner and opening a picked
 * file. Each test builds the activity through the inherited helpers and feeds it input through
 * Robolectric shadows: storage figures, app-op modes, activity results and the main looper. It
 * then checks the views, toasts and started intents that come out. Where work starts after the
 * screen is up, the test idles the main looper before reading the views.
 */
package app.docreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alldocument.docreader.R;
import com.alldocument.docreader.officeManager.officereader.AppActivity;
import com.pesonal.adsdk.AdManager;
import com.scanlibrary.ScanActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

public class MainActivityTest extends AppTest {

    @Test
    public void startOpensHomeScreenWithCountsAndStorage() {
        // 64 GiB in 4 KiB blocks, 4 GiB of them free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16777216, 1048576, 1048576);
        LauncherActivity launcher = start(LauncherActivity.class, null);
        launcher.findViewById(R.id.btnStart).performClick();
        MainActivity home = next(launcher, MainActivity.class);
        // Both labels are joined so that a failing assertion prints both figures at once.
        String figures = text(home, R.id.tvTotal) + "|" + text(home, R.id.tvFreeSpace);
        assertTrue(figures, figures.contains("Total 64 GB") && figures.contains("Free Space 4 GB"));
        ProgressBar bar = home.findViewById(R.id.pbStorage);
        // The bar is scaled in whole GB: max is the 64 GB total, and progress is the used space,
        // 64 - 4 = 60.
        assertEquals(64, bar.getMax());
        assertEquals(60, bar.getProgress());
        // Nothing was written to storage, so every category and the total count zero.
        assertEquals("Word(0) XLX(0) PPT(0) PDF(0) Text(0) CSV(0) HTML(0) XML(0) All(0)", counts(home));
    }

    /**
     * Sets the all-files-access app op for this app's uid and package in the shadow AppOpsManager;
     * MODE_ERRORED makes the access read as denied, and MODE_ALLOWED as granted.
     */
    public static void allFilesAccess(int mode) {
        AppOpsManager appOps = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        int uid = RuntimeEnvironment.getApplication().getApplicationInfo().uid;
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, "com.alldocument.docreader", mode);
    }

    @Test
    public void storageAccessDialogOpensSettingsUntilGranted() throws Exception {
        // One Word file is written first, so the count shows whether a scan ran after the grant.
        write("a.docx", "a");
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        MainActivity home = home();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button sends the user to the system settings page for all-files access,
        // started for a result so that the activity can check again on return.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so that work posted by the click has run before the started
        // intent is read.
        shadowOf(home.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(7658, settings.requestCode);
        assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", settings.intent.getAction());

        // Coming back while access is still denied shows a new dialog instead of the old one, and
        // no scan runs, so the file list stays empty.
        shadowOf(home).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
        assertEquals(0, MainActivity.allFiles.size());

        // The result code is ignored: once access is granted, the same RESULT_CANCELED return
        // starts the scan, which finds the one Word file after the looper is idled.
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(home).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        shadowOf(home.getMainLooper()).idle();
        assertEquals("Word(1)", text(home, R.id.tvDocx));

        // The dialog shown earlier still answers its buttons, and declining closes the home
        // screen.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(home.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void scanCountsEachCategorySkipsThumbnailsAndRefreshes() throws Exception {
        // Ten files give eight documents: b.XLS counts as Excel, so the suffix match ignores case;
        // docs/h.xml counts, so subfolders are searched; DCIM/thumbnails/i.pdf is skipped, and
        // j.png is not a document type.
        for (String name : new String[] {"a.docx", "b.XLS", "c.pptx", "d.pdf", "e.txt", "f.csv", "g.html", "docs/h.xml", "DCIM/thumbnails/i.pdf", "j.png"}) {
            write(name, "x");
        }
        MainActivity home = home();
        assertEquals("Word(1) XLX(1) PPT(1) PDF(1) Text(1) CSV(1) HTML(1) XML(1) All(8)", counts(home));

        write("k.doc", "x");
        // The refresh listener has no public getter, so it is read from SwipeRefreshLayout's
        // private mListener field, which ties the test to that field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.swipeRefresh)).onRefresh();
        shadowOf(home.getMainLooper()).idle();
        // The refresh rebuilds the counts instead of adding to them: the new k.doc gives Word(2)
        // and All(9), where appending to the old list would give All(17).
        assertEquals("Word(2) XLX(1) PPT(1) PDF(1) Text(1) CSV(1) HTML(1) XML(1) All(9)", counts(home));
    }

    @Test
    public void tapDuringScanOnlySaysPleaseWait() {
        // The no-op executor never runs AsyncTask background work, so the scan started by the home
        // screen stays unfinished for the whole test.
        ShadowPausedAsyncTask.overrideExecutor(runnable -> { });
        MainActivity home = home();
        // Each tap during the scan replaces the previous toast: the first is cancelled when the
        // second tap shows pleaseWait, and neither tap opens a screen.
        home.findViewById(R.id.btnDocs).performClick();
        Toast first = ShadowToast.getLatestToast();
        home.findViewById(R.id.btnPdf).performClick();
        assertTrue(shadowOf(first).isCancelled());
        assertEquals(home.getString(R.string.pleaseWait), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backOpensLauncherOrWithABackFlagOnLeaves() {
        MainActivity home = home();
        // With backNativeFlag off, back closes the home screen and returns to the launcher.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        next(home, LauncherActivity.class);

        // The flag is static and shared by every test in the process, so it is reset in finally
        // even if an assertion fails.
        AdManager.backNativeFlag = "on";
        try {
            MainActivity other = home();
            // With the flag on, back only finishes, and nothing is started.
            other.onBackPressed();
            assertTrue(other.isFinishing());
            assertNull(shadowOf(other).getNextStartedActivity());
        } finally {
            AdManager.backNativeFlag = "off";
        }
    }

    @Test
    public void scannerTapStartsScanActivity() {
        MainActivity home = home();
        home.findViewById(R.id.btnCamscanner).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), intent.getComponent().getClassName());
        // The default of 0 in this read makes a missing selectContent extra fail the check.
        assertEquals(6, intent.getIntExtra("selectContent", 0));
    }

    @Test
    public void pickedFileIsCopiedAndOpenedBySuffix() throws Exception {
        MainActivity home = home();
        home.findViewById(R.id.btnPicker).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1234, picker.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // Starting the picker also queues it as a started activity, so the queue is cleared here;
        // otherwise the getNextStartedActivity calls below would return the picker instead of the
        // viewer.
        shadowOf(home).clearNextStartedActivities();

        File docx = write("picked/report.docx", "report");
        // A picked .docx is copied into the app's files directory under its own name, and the
        // copy, not the picked file, is opened in AppActivity through the filePath extra.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(docx)));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), opened.getComponent().getClassName());
        File copy = new File(home.getFilesDir(), "report.docx");
        assertEquals(copy.getAbsolutePath(), opened.getStringExtra("filePath"));
        assertEquals("report", new String(Files.readAllBytes(copy.toPath())));

        // A picked .pdf goes to PdfViewerActivity instead.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf("picked/book.pdf", 1))));
        assertEquals(PdfViewerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // An unsupported suffix opens nothing and asks the user to pick another file.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(write("picked/song.mp3", "x"))));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.pleaseselect), ShadowToast.getTextOfLatestToast());

        // A content Uri with no provider behind it cannot be read, and the activity opens nothing
        // without throwing.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs")));
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
