/*
 * Shared base of the app's screens. It offers a storage-permission check, a readable file size and
 * the one routing point that opens a path in the right viewer. RecentFileStore uses formatFileSize
 * when it records a file. RecentFilesAdapter and ImagesToPdfActivity send their paths through
 * openFile, which a subclass such as PdfToImageActivity can override to change what a tap does.
 */
package app.docreader;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.format.Formatter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alldocument.docreader.officeManager.officereader.AppActivity;

import java.io.File;

public class BaseActivity extends AppCompatActivity {

    public Toast lastToast;

    /** All-files access from API 30, the runtime storage permission below it. */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    public String formatFileSize(File file) {
        // Formatter needs a Context for its locale and units, which is why this is an instance
        // method and not a static one.
        return Formatter.formatFileSize(this, file.length());
    }

    /** Opens a file by suffix: PDFs in PdfViewerActivity under "path", the rest in AppActivity under "filePath". */
    public void openFile(String path) {
        Intent intent;
        // Lowercasing first lets "Scan.PDF" reach the PDF viewer too. Every other suffix, unknown
        // ones included, goes to AppActivity.
        if (path.toLowerCase().endsWith("pdf")) {
            // The two viewers read different extra keys, so each branch must pair its class with
            // its own key.
            intent = new Intent(this, PdfViewerActivity.class);
            intent.putExtra("path", path);
        } else {
            intent = new Intent(this, AppActivity.class);
            intent.putExtra("filePath", path);
        }
        startActivity(intent);
    }
}
