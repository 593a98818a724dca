/*
 * Renders the PDF named in the intent to PNG files through PdfToImageActivity.writePages. It then
 * decodes each file into an ImageView appended to the pages layout in page order.
 */
package app.docreader;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alldocument.docreader.R;

import java.io.File;
import java.io.IOException;

/** Shows every page of a PDF (extra "path") as an image, one under another. */
public class PdfViewerActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer);
        File pdf = new File(getIntent().getStringExtra("path"));
        LinearLayout pages = (LinearLayout) findViewById(R.id.pages);
        try {
            // Every PDF opened here uses the same cache folder "pages", so each open overwrites
            // page_1.png onward.
            for (File page : PdfToImageActivity.writePages(pdf, new File(getCacheDir(), "pages"))) {
                ImageView imageView = new ImageView(this);
                imageView.setAdjustViewBounds(true);
                imageView.setImageBitmap(BitmapFactory.decodeFile(page.getPath()));
                pages.addView(imageView);
            }
            // The file is recorded as recent only after every page has rendered. An unreadable PDF
            // jumps to the catch and stays out of the recents.
            RecentFileStore.addRecent(this, pdf);
        } catch (IOException e) {
            ((TextView) findViewById(R.id.content)).setText(R.string.cannotOpen);
        }
    }
}
