/*
 * Plain record of one file, both as listed and as stored in JSON by RecentFileStore. sizeText
 * holds the size already formatted for display.
 */
package app.docreader;

import java.io.File;
import java.util.Date;

public class FileItem {
    public File file;
    public String name;
    public String path;
    public long size;
    public String sizeText;
    public Date lastModified;
}
