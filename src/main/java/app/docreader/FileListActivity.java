/*
 * Shows one list of FileItems chosen by a string key. open() puts the key in the intent, onCreate
 * reads it back, and filesFor maps it to a list that a RecentFilesAdapter then shows. Category
 * keys return MainActivity's static lists directly, while "RECENT" and "FAVOURITE" read fresh
 * copies from RecentFileStore each time the screen is created.
 */
package app.docreader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alldocument.docreader.R;

import java.util.ArrayList;

/** The files of one key (extra "EXT_FILES"): a category of the scan, "RECENT" or "FAVOURITE". */
public class FileListActivity extends BaseActivity {

    /**
     * It is static and takes any Activity, so listeners and ad callbacks can open a list without
     * an instance of this class.
     */
    public static void open(Activity activity, String key) {
        Intent intent = new Intent(activity, FileListActivity.class);
        intent.putExtra("EXT_FILES", key);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_list);
        RecentFilesAdapter adapter = new RecentFilesAdapter(this);
        // The adapter gets the list object itself, not a copy. For a category this is the very
        // list MainActivity holds; for recents and favourites it is the list read at this moment.
        adapter.items = filesFor(getIntent().getStringExtra("EXT_FILES"));
        RecyclerView fileList = (RecyclerView) findViewById(R.id.fileList);
        fileList.setLayoutManager(new LinearLayoutManager(this));
        fileList.setAdapter(adapter);
    }

    /**
     * Any key not named below, such as "ALL", falls through to the list of every scanned file.
     */
    public ArrayList<FileItem> filesFor(String key) {
        switch (key) {
            case "DOC":
                return MainActivity.wordFiles;
            case "XLS":
                return MainActivity.excelFiles;
            case "PPT":
                return MainActivity.pptFiles;
            case "PDF":
                return MainActivity.pdfFiles;
            case "TXT":
                return MainActivity.textFiles;
            case "XML":
                return MainActivity.xmlFiles;
            case "HTML":
                return MainActivity.htmlFiles;
            case "CSV":
                return MainActivity.csvFiles;
            case "RECENT":
                return RecentFileStore.getRecentFiles(this);
            case "FAVOURITE":
                return RecentFileStore.getFavourites(this);
            default:
                return MainActivity.allFiles;
        }
    }
}
