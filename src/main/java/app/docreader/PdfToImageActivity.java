/*
 * Reuses FileListActivity's list screen but overrides openFile, so a tap on a row converts the PDF
 * instead of viewing it. writePages does the rendering and is shared with PdfViewerActivity, which
 * calls it with a cache folder.
 */
package app.docreader;

import android.widget.Toast;

import com.alldocument.docreader.R;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** The list of PDFs, where a tap writes each page as a PNG into a folder named after the PDF. */
public class PdfToImageActivity extends FileListActivity {

    @Override
    public void openFile(String path) {
        File pdf = new File(path);
        // The case-insensitive pattern strips only a final ".pdf", so "Report.PDF" gives a folder
        // "Report" inside the app's external files directory.
        File folder = new File(getExternalFilesDir(null), pdf.getName().replaceAll("(?i)\\.pdf$", ""));
        try {
            int count = writePages(pdf, folder).size();
            Toast.makeText(this, count + " images saved in " + folder, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, getString(R.string.cannotOpen), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates the folder if needed and returns the written files in page order; a PDF with no
     * pages gives an empty list. Files left from an earlier, longer PDF in the same folder are
     * neither deleted nor returned.
     */
    public static ArrayList<File> writePages(File pdf, File folder) throws IOException {
        folder.mkdirs();
        ArrayList<File> pages = new ArrayList<>();
        try (PDDocument document = Loader.loadPDF(pdf)) {
            PDFRenderer renderer = new PDFRenderer(document);
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                // Names count from 1, so the first page is page_1.png.
                File page = new File(folder, "page_" + (i + 1) + ".png");
                // 96 DPI against the PDF's 72 points an inch scales by 4/3, so a 612 by 792 point
                // page becomes an 816 by 1056 pixel image.
                ImageIO.write(renderer.renderImageWithDPI(i, 96, ImageType.RGB), "png", page);
                pages.add(page);
            }
        }
        return pages;
    }
}
