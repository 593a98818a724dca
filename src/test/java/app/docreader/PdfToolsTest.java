/*
 * Robolectric tests for the two PDF tools reached from the home screen's buttons: turning each
 * page of a stored PDF into a PNG file, and building a PDF from picked images and opening it in
 * the viewer. Inputs are written to test storage through the inherited helpers and ImageIO. The
 * tools are driven by taps and faked activity results, and the outputs are checked as real files,
 * read back with BitmapFactory and PDFBox.
 */
package app.docreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.alldocument.docreader.R;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class PdfToolsTest extends AppTest {

    @Test
    public void pdfToImageWritesEveryPageAsPng() throws Exception {
        // Three pages, so the output must hold one image per page.
        pdf("book.pdf", 3);
        MainActivity home = home();
        home.findViewById(R.id.btnpdftoimg).performClick();
        PdfToImageActivity tool = next(home, PdfToImageActivity.class);
        assertTrue(tool.getIntent().getBooleanExtra("covertt", false));
        // Tapping the first row, the only PDF on storage, converts it at once; the pages go into a
        // folder named after the file without its .pdf suffix, inside the app's external files
        // directory.
        row((RecyclerView) tool.findViewById(R.id.fileList), 0).performClick();
        File folder = new File(tool.getExternalFilesDir(null), "book");
        String[] pages = folder.list();
        // File.list gives no fixed order, so the names are sorted; page numbers start at 1.
        Arrays.sort(pages);
        assertEquals("[page_1.png, page_2.png, page_3.png]", Arrays.toString(pages));
        // Decoding the last page shows that it is a readable image, not just a file with the right
        // name.
        assertNotNull(BitmapFactory.decodeFile(new File(folder, "page_3.png").getPath()));
        assertEquals("3 images saved in " + folder, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imagesToPdfMakesOnePageAnImageAndOpensIt() throws Exception {
        Uri[] images = new Uri[2];
        for (int i = 0; i < 2; i++) {
            // Widths 40 and 41 differ so that each PDF page can be matched to its image.
            File image = new File(storage, "photo" + i + ".png");
            ImageIO.write(new BufferedImage(40 + i, 30, BufferedImage.TYPE_INT_RGB), "png", image);
            images[i] = Uri.fromFile(image);
        }
        MainActivity home = home();
        home.findViewById(R.id.btnimgtopdf).performClick();
        ImagesToPdfActivity tool = next(home, ImagesToPdfActivity.class);
        assertEquals("images_to_pdf", tool.getIntent().getStringExtra("bundle_data"));
        tool.findViewById(R.id.btnPickImages).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(tool).getNextStartedActivityForResult();
        assertEquals("image/*", picker.intent.getType());
        assertTrue(picker.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        shadowOf(tool).clearNextStartedActivities();

        // Cancelling the picker only shows a toast: no viewer starts, and the public Documents
        // folder stays empty.
        shadowOf(tool).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals("No image selected.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tool).getNextStartedActivity());
        File documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        assertEquals("[]", Arrays.toString(documents.list()));

        // A multiple selection arrives as ClipData items, not as the intent's data Uri, and this
        // is the path taken here.
        ClipData clipData = ClipData.newRawUri("images", images[0]);
        clipData.addItem(new ClipData.Item(images[1]));
        Intent picked = new Intent();
        picked.setClipData(clipData);
        shadowOf(tool).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        // The PDF is written to the public Documents folder, and its path is passed to the viewer
        // in the path extra.
        PdfViewerActivity viewer = next(tool, PdfViewerActivity.class);
        File pdf = new File(viewer.getIntent().getStringExtra("path"));
        assertEquals(documents, pdf.getParentFile());
        try (PDDocument document = Loader.loadPDF(pdf)) {
            assertEquals(2, document.getNumberOfPages());
            // The second page is 41 points wide, the pixel width of the second image, so the pages
            // keep the picking order and take their width from the image.
            assertEquals(41, document.getPage(1).getMediaBox().getWidth(), 0);
        }
    }
}
