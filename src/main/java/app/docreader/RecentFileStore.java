/*
 * Persists recent files and favourites in one private SharedPreferences file named "recent_files".
 * "files" and "favourites" hold JSON arrays of FileItems, and "paths" holds the same recents as
 * newline-joined paths. Viewers call addRecent after a successful open, RecentFilesAdapter calls
 * toggleFavourite on a long press, and FileListActivity reads the lists back. Each call reads and
 * rewrites a whole list, and addRecent writes both recent forms in the same order.
 */
package app.docreader;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * The recent files, newest first, kept twice in SharedPreferences: as FileItems and as their
 * paths. The favourites are kept beside them as FileItems.
 */
public class RecentFileStore {

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("recent_files", Context.MODE_PRIVATE);
    }

    public static ArrayList<String> getRecentPaths(Context context) {
        String paths = prefs(context).getString("paths", "");
        // An absent key gives "", and splitting "" would yield one empty path, so that case
        // returns an empty list. The result is a new ArrayList because Arrays.asList is fixed-size
        // and callers add and remove.
        return paths.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(paths.split("\n")));
    }

    public static void savePaths(Context context, ArrayList<String> paths) {
        // apply updates the in-memory preferences at once and writes to disk later, so a read
        // straight after sees the new value.
        prefs(context).edit().putString("paths", TextUtils.join("\n", paths)).apply();
    }

    public static ArrayList<FileItem> getRecentFiles(Context context) {
        return readFiles(context, "files");
    }

    public static void saveFiles(Context context, ArrayList<FileItem> files) {
        writeFiles(context, "files", files);
    }

    public static ArrayList<FileItem> getFavourites(Context context) {
        return readFiles(context, "favourites");
    }

    /** A viewer that opened the file puts it first in both stores. */
    public static void addRecent(BaseActivity activity, File file) {
        FileItem fileData = new FileItem();
        fileData.file = file;
        fileData.name = file.getName();
        fileData.path = file.getAbsolutePath();
        fileData.size = file.length();
        // sizeText is formatted now and stored, so later reads show the size as it was when the
        // file was opened.
        fileData.sizeText = activity.formatFileSize(file);
        fileData.lastModified = new Date(file.lastModified());
        ArrayList<FileItem> files = getRecentFiles(activity);
        // Removing before inserting keeps each path once. Recents [a.txt, b.pdf] with b.pdf opened
        // again become [b.pdf, a.txt].
        removePath(files, fileData.path);
        files.add(0, fileData);
        saveFiles(activity, files);
        ArrayList<String> paths = getRecentPaths(activity);
        // remove(Object) drops the first equal string, the same rule removePath applies to the
        // FileItem list.
        paths.remove(fileData.path);
        paths.add(0, fileData.path);
        savePaths(activity, paths);
    }

    /** Adds the file to the favourites, or removes it when it is there. Returns true when added. */
    public static boolean toggleFavourite(Context context, FileItem fileData) {
        ArrayList<FileItem> favourites = getFavourites(context);
        // removePath reports whether the path was there, so one call both removes and decides. A
        // new favourite goes to the front.
        boolean added = !removePath(favourites, fileData.path);
        if (added) {
            favourites.add(0, fileData);
        }
        writeFiles(context, "favourites", favourites);
        return added;
    }

    /**
     * Compares by path only and removes just the first match, changing the list in place. It
     * returns whether a match was found.
     */
    public static boolean removePath(ArrayList<FileItem> files, String path) {
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).path.equals(path)) {
                files.remove(i);
                return true;
            }
        }
        return false;
    }

    public static ArrayList<FileItem> readFiles(Context context, String key) {
        ArrayList<FileItem> files = new ArrayList<>();
        try {
            // A missing key reads as "[]", an empty list.
            JSONArray array = new JSONArray(prefs(context).getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                FileItem fileData = new FileItem();
                fileData.path = object.getString("path");
                fileData.file = new File(fileData.path);
                fileData.name = object.getString("name");
                fileData.size = object.getLong("size");
                fileData.sizeText = object.getString("sizeText");
                fileData.lastModified = new Date(object.getLong("lastModified"));
                files.add(fileData);
            }
        } catch (JSONException e) {
            // Any malformed or incomplete entry throws, and clearing discards the entries already
            // read. The caller gets an empty list, never a partial one.
            files.clear();
        }
        return files;
    }

    /**
     * Overwrites the key with the whole list. The File field is not stored; readFiles rebuilds it
     * from the path.
     */
    public static void writeFiles(Context context, String key, ArrayList<FileItem> files) {
        JSONArray array = new JSONArray();
        try {
            for (FileItem fileData : files) {
                array.put(new JSONObject().put("path", fileData.path).put("name", fileData.name).put("size", fileData.size)
                        .put("sizeText", fileData.sizeText).put("lastModified", fileData.lastModified.getTime()));
            }
        } catch (JSONException e) {
            // The keys are literals and the values are strings and longs, so the checked exception
            // is rethrown unchecked and callers need no handler.
            throw new IllegalStateException(e);
        }
        prefs(context).edit().putString(key, array.toString()).apply();
    }
}
