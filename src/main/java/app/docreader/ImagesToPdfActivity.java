/*
 * Turns images chosen in the system picker into a single PDF. The button launches the picker, and
 * onActivityResult collects the returned URIs and copies each into the cache. It then adds a page
 * sized to each image with PDFBox and saves the file into the public Documents folder. Finally it
 * hands the path to openFile, which routes a .pdf path to PdfViewerActivity.
 */
package app.docreader;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.alldocument.docreader.R;
import com.alldocument.docreader.officeManager.officereader.AppActivity;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/** Picks one or more images and makes them one PDF, one image a page, then opens it. */
public class ImagesToPdfActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_to_pdf);
        findViewById(R.id.btnPickImages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // EXTRA_ALLOW_MULTIPLE lets the picker return several items through ClipData. A
                // picker that returns just one may put it in getData instead.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        ArrayList<Uri> images = new ArrayList<>();
        // A cancelled pick has a result other than RESULT_OK, so it ends at the "No image
        // selected." toast with no PDF written.
        if (resultCode == RESULT_OK && intent != null) {
            ClipData clipData = intent.getClipData();
            for (int i = 0; clipData != null && i < clipData.getItemCount(); i++) {
                images.add(clipData.getItemAt(i).getUri());
            }
            // getData is read only when ClipData gave nothing, so one selection reported in both
            // places is not added twice.
            if (images.isEmpty() && intent.getData() != null) {
                images.add(intent.getData());
            }
        }
        if (images.isEmpty()) {
            Toast.makeText(this, "No image selected.", Toast.LENGTH_SHORT).show();
            return;
        }
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        folder.mkdirs();
        // The millisecond timestamp gives each run its own name, so earlier PDFs are not
        // overwritten.
        File pdf = new File(folder, "images_" + System.currentTimeMillis() + ".pdf");
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < images.size(); i++) {
                // Cache copies are named by index (image0, image1 and so on) and are replaced by
                // the next run. Each copy keeps the suffix taken from its content's MIME type.
                File image = new File(getCacheDir(), "image" + i + "." + AppActivity.getExtension(this, images.get(i)));
                AppActivity.copyToFile(this, images.get(i), image);
                PDImageXObject imageObject = PDImageXObject.createFromFile(image.getPath(), document);
                // The page takes the image's pixel size as its size in points. A 1200 by 800 image
                // gets a 1200 by 800 page, so drawing it at the origin at its natural size fills
                // the page exactly.
                PDPage page = new PDPage(new PDRectangle(imageObject.getWidth(), imageObject.getHeight()));
                document.addPage(page);
                // Each page's content stream is closed before the next page starts. The outer try
                // still closes the document if a later image fails.
                try (PDPageContentStream contentStream = new PDPageContentStream(document, page)) {
                    contentStream.drawImage(imageObject, 0, 0);
                }
            }
            document.save(pdf);
        } catch (IOException e) {
            // save runs only after every page is added, so a failure anywhere in the loop ends
            // here with no PDF written and nothing opened.
            Toast.makeText(this, getString(R.string.cannotOpen), Toast.LENGTH_SHORT).show();
            return;
        }
        // finish removes this screen, so back from the viewer does not return to the picker
        // button.
        openFile(pdf.getPath());
        finish();
    }
}
