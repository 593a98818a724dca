/*
 * Reads the document named in the "filePath" extra into the content TextView. readContent chooses
 * plain text or Apache POI by suffix, and only a successful read is recorded by RecentFileStore.
 * The static helpers turn a content URI into a local file for other screens, as
 * ImagesToPdfActivity does.
 */
package com.alldocument.docreader.officeManager.officereader;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.alldocument.docreader.R;

import org.apache.poi.extractor.ExtractorFactory;
import org.apache.poi.extractor.POITextExtractor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.docreader.BaseActivity;
import app.docreader.RecentFileStore;

/** Shows a document (extra "filePath"): txt, csv and xml as text, html rendered, office files as their text. */
public class AppActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer);
        File file = new File(getIntent().getStringExtra("filePath"));
        TextView content = (TextView) findViewById(R.id.content);
        // The broad catch matters because POI also throws unchecked exceptions. Any failure shows
        // the message instead of ending the activity with a crash.
        try {
            content.setText(readContent(file));
            RecentFileStore.addRecent(this, file);
        } catch (Exception e) {
            Log.e("AppActivity", "cannot read " + file, e);
            content.setText(R.string.cannotOpen);
        }
    }

    public static CharSequence readContent(File file) throws Exception {
        String name = file.getName().toLowerCase();
        // The test runs on the lowercased name, so "NOTES.TXT" reads as text.
        if (name.endsWith("txt") || name.endsWith("csv") || name.endsWith("xml") || name.endsWith("html")) {
            // The bytes are decoded as UTF-8 whatever encoding the file itself declares.
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return name.endsWith("html") ? Html.fromHtml(text) : text;
        }
        // Every other suffix goes to ExtractorFactory, which detects the format from the file's
        // contents. Content it cannot recognise throws, as a .docx holding plain text does. The
        // extractor is closed once the text is taken.
        try (POITextExtractor extractor = ExtractorFactory.createExtractor(file)) {
            return extractor.getText();
        }
    }

    /** The content's suffix, from its MIME type, else from the URI itself. */
    public static String getExtension(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        // For example "image/png" maps to "png". An unknown type, or none, falls back to the URI's
        // own text, which can give an empty string.
        String extension = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        return extension != null ? extension : MimeTypeMap.getFileExtensionFromUrl(uri.toString());
    }

    /** The URI's last path segment without its suffix. */
    public static String getFileName(Uri uri) {
        String name = uri.getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        // Requiring dot > 0 keeps a name whose only dot comes first whole. "report.final.docx"
        // gives "report.final", ".nomedia" stays ".nomedia", and a null segment returns null.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static void copyToFile(Context context, Uri uri, File file) {
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read reports the end of the stream.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e("AppActivity", "cannot copy " + uri, e);
        }
    }
}
