/*
 * End-to-end tests of opening documents. They check that categories list the scanned files, that
 * AppActivity and PdfViewerActivity show content or the cannotOpen message, that recents keep
 * newest-first order and drop deleted files, and that a long press toggles a favourite. Each test
 * writes its own files into the storage AppTest prepares, drives the screens by clicks, and reads
 * the outcome from views or from RecentFileStore.
 */
package app.docreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alldocument.docreader.R;
import com.alldocument.docreader.officeManager.officereader.AppActivity;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class DocumentsTest extends AppTest {

    public AppActivity read(File file) {
        // Starts the viewer directly with the same extra that BaseActivity.openFile puts.
        return start(AppActivity.class, new Intent().putExtra("filePath", file.getPath()));
    }

    public static ArrayList<String> names(RecyclerView list) {
        ArrayList<String> names = new ArrayList<>();
        // Reads the adapter's items rather than the row views, so rows off screen count too.
        for (FileItem item : ((RecentFilesAdapter) list.getAdapter()).items) {
            names.add(item.name);
        }
        return names;
    }

    @Test
    public void categoryTapListsThatCategoryAndATapOpensTheFile() throws Exception {
        File docx = write("a.docx", "x");
        // The .txt proves the DOC category filters, since only the .docx may be listed.
        write("b.txt", "x");
        MainActivity home = home();
        home.findViewById(R.id.btnDocs).performClick();
        FileListActivity list = next(home, FileListActivity.class);
        RecyclerView files = list.findViewById(R.id.fileList);
        assertEquals("[a.docx]", names(files).toString());
        // The tap goes through RecentFilesAdapter to openFile, which sends a non-PDF path to
        // AppActivity.
        row(files, 0).performClick();
        AppActivity viewer = next(list, AppActivity.class);
        assertEquals(docx.getPath(), viewer.getIntent().getStringExtra("filePath"));
    }

    @Test
    public void appActivityShowsEachKindOfDocumentOrAMessage() throws Exception {
        File docx = new File(storage, "letter.docx");
        // A real .docx built with POI, so the extractor finds the paragraph text.
        try (XWPFDocument document = new XWPFDocument(); FileOutputStream out = new FileOutputStream(docx)) {
            document.createParagraph().createRun().setText("Dear reader");
            document.write(out);
        }
        assertTrue(text(read(docx), R.id.content).contains("Dear reader"));
        // A .csv is shown as its plain text unchanged.
        assertEquals("a,b", text(read(write("t.csv", "a,b")), R.id.content));
        // The html is rendered, so the tags vanish; trim removes whitespace at the ends before
        // comparing.
        assertEquals("Big news", text(read(write("p.html", "<b>Big</b> news")), R.id.content).trim());
        // A .docx holding plain text makes POI throw, and AppActivity shows the message instead.
        AppActivity damaged = read(write("broken.docx", "not a document"));
        assertEquals(damaged.getString(R.string.cannotOpen), text(damaged, R.id.content));
    }

    @Test
    public void pdfViewerShowsEveryPageOrAMessage() throws Exception {
        PdfViewerActivity viewer = start(PdfViewerActivity.class, new Intent().putExtra("path", pdf("two.pdf", 2).getPath()));
        LinearLayout pages = viewer.findViewById(R.id.pages);
        // Two pages give three children because addView appends: child 0 was in the layout before,
        // and children 1 and 2 are the page images.
        assertEquals(3, pages.getChildCount());
        for (int i = 1; i < 3; i++) {
            assertTrue(((BitmapDrawable) ((ImageView) pages.getChildAt(i)).getDrawable()).getBitmap().getWidth() > 0);
        }
        // A file that is not a PDF fails inside writePages and shows the message.
        PdfViewerActivity damaged = start(PdfViewerActivity.class, new Intent().putExtra("path", write("bad.pdf", "x").getPath()));
        assertEquals(damaged.getString(R.string.cannotOpen), text(damaged, R.id.content));
    }

    @Test
    public void recentFilesShowNewestFirstAndDropDeletedOnes() throws Exception {
        // With no recents yet, the history list, its label and its click area are all hidden.
        MainActivity empty = home();
        assertEquals(View.GONE, empty.historyList.getVisibility());
        assertEquals(View.GONE, empty.recentLabel.getVisibility());
        assertEquals(View.GONE, empty.recentClickView.getVisibility());

        File first = write("first.txt", "1");
        // Opening first, then second, then first again makes addRecent move first back to the
        // front, giving [first, second] with no duplicate.
        read(first);
        File second = pdf("second.pdf", 1);
        start(PdfViewerActivity.class, new Intent().putExtra("path", second.getPath()));
        read(first);
        // The controller is kept so the same home screen can be paused and resumed after a
        // deletion.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        assertEquals("[first.txt, second.pdf]", names(home.historyList).toString());

        second.delete();
        // Resuming refreshes the recents: the deleted PDF leaves the list and both stored forms,
        // paths and FileItems.
        controller.pause().resume();
        assertEquals("[first.txt]", names(home.historyList).toString());
        assertEquals("[" + first.getAbsolutePath() + "]", RecentFileStore.getRecentPaths(home).toString());
        assertEquals(1, RecentFileStore.getRecentFiles(home).size());

        // The recent entry opens a list read from RecentFileStore, which now holds only first.txt.
        home.findViewById(R.id.doc_recent_click).performClick();
        FileListActivity recent = next(home, FileListActivity.class);
        assertEquals("[first.txt]", names((RecyclerView) recent.findViewById(R.id.fileList)).toString());
    }

    @Test
    public void longPressAddsAndRemovesAFavourite() throws Exception {
        write("a.docx", "x");
        MainActivity home = home();
        // The DOC list is opened directly; the earlier home() ran the scan that fills it.
        FileListActivity list = start(FileListActivity.class, new Intent().putExtra("EXT_FILES", "DOC"));
        row((RecyclerView) list.findViewById(R.id.fileList), 0).performLongClick();
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());

        // The favourites list is read when its screen is created, so it already shows a.docx.
        home.findViewById(R.id.favourite_click).performClick();
        FileListActivity favourites = next(home, FileListActivity.class);
        RecyclerView favouriteList = favourites.findViewById(R.id.fileList);
        assertEquals("[a.docx]", names(favouriteList).toString());
        // A second long press on the same path finds it in the store and removes it.
        row(favouriteList, 0).performLongClick();
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertTrue(RecentFileStore.getFavourites(home).isEmpty());
    }
}
