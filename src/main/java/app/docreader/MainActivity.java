/*
 * Home screen of a document reader. It gets storage access, scans external storage in the
 * background and sorts supported documents by extension into shared static lists, then shows a
 * count for each category, the recent files and device storage usage. onCreate creates the lists
 * before anything scans. scanStorage clears them on the UI thread, and scanDirectory fills them
 * off it. updateCounts reads them once the scan finishes. While a scan runs, isLoading blocks the
 * category and tool buttons. Most buttons first show an ad, and the real screen opens from the
 * ad's finish callback.
 */
package app.docreader;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alldocument.docreader.R;
import com.alldocument.docreader.officeManager.officereader.AppActivity;
import com.google.android.material.snackbar.Snackbar;
import com.pesonal.adsdk.AdManager;
import com.scanlibrary.ScanActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Category lists are static, so other screens can read the last scan by class name. Each found
     * document goes into exactly one of these eight category lists and also into allFiles.
     */
    public static ArrayList<FileItem> wordFiles;
    public static ArrayList<FileItem> excelFiles;
    public static ArrayList<FileItem> pptFiles;
    public static ArrayList<FileItem> textFiles;
    public static ArrayList<FileItem> xmlFiles;
    public static ArrayList<FileItem> htmlFiles;
    public static ArrayList<FileItem> pdfFiles;
    public static ArrayList<FileItem> csvFiles;
    public static ArrayList<FileItem> allFiles;
    public Activity hostActivity;
    public View allDocsButton;
    public TextView allFilesText;
    public View camScannerButton;

    public View csvButton;
    public TextView csvText;
    /**
     * Scratch value that scanDirectory sets for each file it visits. It holds 1 to 8 for a
     * supported extension and 0 otherwise, and picks the target list in the switch.
     */
    public int currentFileType = 0;
    public TextView docText;
    public View docButton;
    public View excelButton;
    public TextView excelText;
    public View htmlButton;
    public TextView htmlText;
    public View imageToPdfButton;
    /**
     * True from the start of a scan until its results are posted. onClick refuses button presses
     * while it is set.
     */
    public boolean isLoading = false;
    /**
     * Set from the most recent document picked with request 1234. The path points at a copy inside
     * the app's files directory, not at the picked source.
     */
    public String pickedFileName;
    public String pickedFilePath;
    public View pdfToImageButton;
    public TextView pdfText;
    public View pdfButton;
    public TextView pptText;
    public View pptButton;
    public TextView plainTextText;
    public View textButton;
    public SwipeRefreshLayout swipeRefresh;
    public TextView xmlText;
    public View xmlButton;
    public TextView recentClickView;
    public TextView recentLabel;
    public RecyclerView historyList;

    /**
     * Reads the stored recent entries and keeps only those whose file still exists on disk. A
     * missing file's path is also dropped from the separate stored path list. For example, with
     * three stored entries, one of them deleted, the list shows two rows and loses that one path.
     * The pruned lists are written back only when at least one entry survives. If none survive,
     * the recent section, its label and its "see all" view are hidden and storage is left as it
     * was.
     */
    public ArrayList<FileItem> loadRecentFiles() {
        ArrayList<FileItem> files = new ArrayList<>();
        ArrayList<String> recentPaths = RecentFileStore.getRecentPaths(hostActivity);
        for (FileItem fileData : RecentFileStore.getRecentFiles(hostActivity)) {
            if (new File(fileData.path).exists()) {
                files.add(fileData);
            } else {
                // ArrayList.remove(Object) removes only the first equal string, so a path stored
                // twice keeps one copy.
                recentPaths.remove(fileData.path);
            }
        }
        if (files.size() == 0) {
            historyList.setVisibility(View.GONE);
            recentLabel.setVisibility(View.GONE);
            recentClickView.setVisibility(View.GONE);
        } else {
            historyList.setVisibility(View.VISIBLE);
            recentLabel.setVisibility(View.VISIBLE);
            recentClickView.setVisibility(View.VISIBLE);
            RecentFileStore.saveFiles(hostActivity, files);
            RecentFileStore.savePaths(hostActivity, recentPaths);
            // A new adapter and layout manager are attached on every call, so calling this from
            // both onCreate and onResume simply rebuilds the list.
            RecentFilesAdapter recentFilesAdapter = new RecentFilesAdapter(hostActivity);
            historyList.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false));
            recentFilesAdapter.items = files;
            historyList.setAdapter(recentFilesAdapter);
        }
        return files;
    }

    /**
     * key is the category passed from onClick ("ALL", "DOC", "XLS" and so on). The file list
     * opens only after the ad callback runs.
     */
    public void openFileType(final String key) {
        // The ad manager keeps the category key through OpenTypeAdCallback, which receives this
        // activity and the key.
        AdManager.getInstance(hostActivity).showAd(hostActivity, new OpenTypeAdCallback(this, key), AdManager.placement, "");
    }

    /**
     * Walks the tree depth-first by recursion and runs on the background thread started by
     * scanStorage. listFiles returns null for a directory that cannot be read, and that directory
     * is skipped quietly. Any directory named "thumbnails", in any letter case, is not entered.
     */
    public void scanDirectory(File file) {
        File[] listFiles = file.listFiles();
        if (listFiles != null) {
            for (File child : listFiles) {
                if (child.isDirectory() && !child.getName().toLowerCase().equals("thumbnails")) {
                    scanDirectory(child);
                }
                if (child.isFile()) {
                    // Matching is done on the lowercased name, so "Notes.TXT" becomes "notes.txt",
                    // takes type 5, and goes to textFiles and allFiles. The tests check the name
                    // suffix only and do not look at the contents.
                    String lowerCase = child.getName().toLowerCase();
                    boolean isSupported;
                    if (lowerCase.endsWith("doc") || lowerCase.endsWith("docx")) {
                        this.currentFileType = 1;
                        isSupported = true;
                    } else if (lowerCase.endsWith("xls") || lowerCase.endsWith("xlsx")) {
                        this.currentFileType = 2;
                        isSupported = true;
                    } else if (lowerCase.endsWith("ppt") || lowerCase.endsWith("pptx")) {
                        this.currentFileType = 3;
                        isSupported = true;
                    } else if (lowerCase.endsWith("pdf")) {
                        this.currentFileType = 4;
                        isSupported = true;
                    } else if (lowerCase.endsWith("txt")) {
                        this.currentFileType = 5;
                        isSupported = true;
                    } else if (lowerCase.endsWith("csv")) {
                        this.currentFileType = 6;
                        isSupported = true;
                    } else if (lowerCase.endsWith("html")) {
                        this.currentFileType = 7;
                        isSupported = true;
                    } else if (lowerCase.endsWith("xml")) {
                        this.currentFileType = 8;
                        isSupported = true;
                    } else {
                        this.currentFileType = 0;
                        isSupported = false;
                    }
                    if (isSupported) {
                        // Size, its formatted text and the modification date are captured once at
                        // scan time. Later changes on disk show up only after the next scan.
                        FileItem fileData = new FileItem();
                        fileData.file = child;
                        fileData.name = child.getName();
                        fileData.path = child.getAbsolutePath();
                        fileData.size = child.length();
                        fileData.sizeText = formatFileSize(child);
                        fileData.lastModified = new Date(child.lastModified());
                        switch (this.currentFileType) {
                            case 1:
                                wordFiles.add(fileData);
                                break;
                            case 2:
                                excelFiles.add(fileData);
                                break;
                            case 3:
                                pptFiles.add(fileData);
                                break;
                            case 4:
                                pdfFiles.add(fileData);
                                break;
                            case 5:
                                textFiles.add(fileData);
                                break;
                            case 6:
                                csvFiles.add(fileData);
                                break;
                            case 7:
                                htmlFiles.add(fileData);
                                break;
                            case 8:
                                xmlFiles.add(fileData);
                                break;
                        }
                        allFiles.add(fileData);
                    }
                }
            }
        }
    }

    /**
     * Used on Android 11 and later, where broad file access is granted from a system settings
     * screen rather than a runtime prompt. The dialog cannot be dismissed by tapping outside, so
     * the user either opens settings or closes the activity with Cancel.
     */
    public void showStoragePermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle("Permissions Required");
        builder.setMessage("Dear User this App Required Storage Permission to work Properly.Please enable/allow Permission from settings");
        DialogInterface.OnClickListener openSettingsListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                try {
                    // First tries the all-files-access page for this package alone. If starting it
                    // throws, the catch opens the general all-files-access list instead. Both use
                    // request code 7658, which onActivityResult checks on return.
                    Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setData(Uri.parse(String.format("package:%s", MainActivity.this.getApplicationContext().getPackageName())));
                    MainActivity.this.startActivityForResult(intent, 7658);
                } catch (Exception e) {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
                    MainActivity.this.startActivityForResult(intent, 7658);
                }
            }
        };
        builder.setPositiveButton("Open Settings", openSettingsListener);
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                MainActivity.this.finish();
            }
        };
        builder.setNegativeButton("Cancel", cancelListener);
        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any other result than RESULT_OK for request 1010 shows a long snackbar.
        if (requestCode == 1010 && resultCode != RESULT_OK) {
            Snackbar.make(findViewById(android.R.id.content), "Installation Failed!", Snackbar.LENGTH_LONG).show();
        }
        // Request 1234 returns a document picked through a content Uri. The content is copied into
        // the app's files directory, and that copy is then opened.
        if (requestCode == 1234 && RESULT_OK == resultCode) {
            if (RESULT_OK != resultCode || intent == null) {
                Toast.makeText(this, "No file selected.", Toast.LENGTH_SHORT).show();
                return;
            }
            Uri data = intent.getData();
            if (data != null) {
                // getExtension returns the bare extension, so a dot is added here. For a picked
                // name "report" and extension "pdf", the copy becomes filesDir/report.pdf.
                String extension = "." + AppActivity.getExtension(this, data);
                String copiedPath = null;
                this.pickedFileName = AppActivity.getFileName(data);
                if (!TextUtils.isEmpty(this.pickedFileName)) {
                    // Wrapping the name in File and calling getName drops any directory parts the
                    // picked name might contain. This keeps the copy directly inside getFilesDir.
                    File file = new File(getFilesDir(), new File(this.pickedFileName + extension).getName());
                    AppActivity.copyToFile(this, data, file);
                    copiedPath = file.getAbsolutePath();
                }
                // When no usable name comes back, nothing is copied and the path is set to null,
                // so the viewer block below does not run.
                this.pickedFilePath = copiedPath == null ? null : String.valueOf(Uri.parse(copiedPath));
            }
            if (this.pickedFilePath != null) {
                // Only the eleven listed suffixes open a viewer; anything else shows the "please
                // select" toast.
                if (this.pickedFilePath.toLowerCase().endsWith("html") || this.pickedFilePath.toLowerCase().endsWith("doc") || this.pickedFilePath.toLowerCase().endsWith("docx") || this.pickedFilePath.toLowerCase().endsWith("xls") || this.pickedFilePath.toLowerCase().endsWith("xlsx") || this.pickedFilePath.toLowerCase().endsWith("ppt") || this.pickedFilePath.toLowerCase().endsWith("pptx") || this.pickedFilePath.toLowerCase().endsWith("txt") || this.pickedFilePath.toLowerCase().endsWith("xml") || this.pickedFilePath.toLowerCase().endsWith("pdf") || this.pickedFilePath.toLowerCase().endsWith("csv")) {
                    Intent viewIntent;
                    // PDFs go to PdfViewerActivity under the "path" extra. Every other type goes
                    // to AppActivity under "filePath", with "ALL" as the file group.
                    if (this.pickedFilePath.toLowerCase().endsWith("pdf")) {
                        viewIntent = new Intent(this, PdfViewerActivity.class);
                        viewIntent.putExtra("path", this.pickedFilePath);
                    } else {
                        viewIntent = new Intent(this, AppActivity.class);
                        viewIntent.putExtra("filePath", this.pickedFilePath);
                        viewIntent.putExtra("EXT_FILES", "ALL");
                        viewIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    }
                    startActivity(viewIntent);
                } else {
                    Toast.makeText(this, getString(R.string.pleaseselect), Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Return from the all-files-access settings screen. If access was granted, storage is
        // scanned and the recent list loaded. If not, the same dialog comes back, so the user
        // stays in this loop until access is granted or Cancel closes the screen.
        if (requestCode == 7658 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                scanStorage();
                loadRecentFiles();
                return;
            }
            showStoragePermissionDialog();
        }
    }

    @Override
    public void onClick(View v) {
        // While a scan is running every button is ignored, and a "please wait" toast is shown
        // instead.
        if (!this.isLoading) {
            switch (v.getId()) {
                case R.id.btnAllDocs:
                    openFileType("ALL");
                    return;
                case R.id.btnCamscanner:
                    // The scanner, image-to-PDF and PDF-to-image tools each open only from the
                    // ad's finish callback. Their extras are set there just before the tool's
                    // screen is started.
                    AdManager.getInstance(hostActivity).showAd(hostActivity, new AdManager.AdCallback() {
                        @Override
                        public void onAdFinished() {
                            Intent intent = new Intent(MainActivity.this, ScanActivity.class);
                            intent.putExtra("selectContent", 6);
                            MainActivity.this.startActivity(intent);
                        }
                    }, AdManager.placement, "");
                    return;

                case R.id.btnCsv:
                    openFileType("CSV");
                    return;
                case R.id.btnDocs:
                    openFileType("DOC");
                    return;
                case R.id.btnExcel:
                    openFileType("XLS");
                    return;
                case R.id.btnHtml:
                    openFileType("HTML");
                    return;
                case R.id.btnPPT:
                    openFileType("PPT");
                    return;
                case R.id.btnPdf:
                    openFileType("PDF");
                    return;
                case R.id.btnText:
                    openFileType("TXT");
                    return;
                case R.id.btnXml:
                    openFileType("XML");
                    return;

                case R.id.btnimgtopdf:
                    AdManager.getInstance(hostActivity).showAd(hostActivity, new AdManager.AdCallback() {
                        @Override
                        public void onAdFinished() {
                            Intent intent = new Intent(MainActivity.this, ImagesToPdfActivity.class);
                            intent.putExtra("bundle_data", "images_to_pdf");
                            MainActivity.this.startActivity(intent);
                        }
                    }, AdManager.placement, "");
                    return;
                case R.id.btnpdftoimg:
                    AdManager.getInstance(hostActivity).showAd(hostActivity, new AdManager.AdCallback() {
                        @Override
                        public void onAdFinished() {
                            Intent intent = new Intent(MainActivity.this.hostActivity, PdfToImageActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("EXT_FILES", "PDF");
                            intent.putExtra("covertt", true);
                            MainActivity.this.startActivity(intent);
                        }
                    }, AdManager.placement, "");
                    return;

                default:
                    return;
            }
        } else {
            // The earlier toast is cancelled first, so rapid taps replace the message instead of
            // queueing several.
            if (lastToast != null) {
                lastToast.cancel();
            }
            lastToast = Toast.makeText(this, getString(R.string.pleaseWait), Toast.LENGTH_SHORT);
            lastToast.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be inflated before any findViewById below. The recent-list views in
        // particular must exist before loadRecentFiles runs.
        setContentView(R.layout.dddooo_activity_main);
        hostActivity = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Starts loading an interstitial, a native ad and a banner, each using index 0 of the ad
        // manager's config arrays.
        AdManager.getInstance(this).preloadInterstitial(this, AdManager.interstitialIds[0], AdManager.interstitialKeys[0], AdManager.interstitialBackupIds[0], AdManager.interstitialSettings[0]);
        AdManager.getInstance(this).loadNative((ViewGroup) findViewById(R.id.native_container), AdManager.nativeIds[0], AdManager.nativeKeys[0], AdManager.nativeBackupIds[0], AdManager.nativeSettings[0]);
        AdManager.getInstance(this).loadBanner((ViewGroup) findViewById(R.id.banner_container), AdManager.bannerIds[0], AdManager.bannerKeys[0], AdManager.bannerBackupIds[0], AdManager.bannerSettings[0]);

        recentLabel = (TextView) findViewById(R.id.tv_recent);
        recentClickView = (TextView) findViewById(R.id.doc_recent_click);
        historyList = (RecyclerView) findViewById(R.id.historyListView);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        docButton = findViewById(R.id.btnDocs);
        excelButton = findViewById(R.id.btnExcel);
        pptButton = findViewById(R.id.btnPPT);
        pdfButton = findViewById(R.id.btnPdf);
        htmlButton = findViewById(R.id.btnHtml);
        xmlButton = findViewById(R.id.btnXml);
        textButton = findViewById(R.id.btnText);
        csvButton = findViewById(R.id.btnCsv);
        allDocsButton = findViewById(R.id.btnAllDocs);

        camScannerButton = findViewById(R.id.btnCamscanner);

        pdfToImageButton = findViewById(R.id.btnpdftoimg);
        imageToPdfButton = findViewById(R.id.btnimgtopdf);

        camScannerButton.setOnClickListener(this);
        pdfToImageButton.setOnClickListener(this);
        imageToPdfButton.setOnClickListener(this);
        docButton.setOnClickListener(this);
        excelButton.setOnClickListener(this);
        pptButton.setOnClickListener(this);
        pdfButton.setOnClickListener(this);
        htmlButton.setOnClickListener(this);
        xmlButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        csvButton.setOnClickListener(this);
        allDocsButton.setOnClickListener(this);


        docText = (TextView) findViewById(R.id.tvDocx);
        excelText = (TextView) findViewById(R.id.tvExcel);
        pptText = (TextView) findViewById(R.id.tvPPT);
        pdfText = (TextView) findViewById(R.id.tvPDF);
        htmlText = (TextView) findViewById(R.id.tvHTML);
        plainTextText = (TextView) findViewById(R.id.tvText);
        xmlText = (TextView) findViewById(R.id.tvXML);
        csvText = (TextView) findViewById(R.id.tvCSV);
        allFilesText = (TextView) findViewById(R.id.tvAllFiles);

        // The lists are created here, before scanStorage can run, because its onPreExecute calls
        // clear on each of them. This runs on every onCreate, so the static lists are replaced
        // with new, empty ones.
        allFiles = new ArrayList<>();
        wordFiles = new ArrayList<>();
        pptFiles = new ArrayList<>();
        excelFiles = new ArrayList<>();
        textFiles = new ArrayList<>();
        xmlFiles = new ArrayList<>();
        htmlFiles = new ArrayList<>();
        pdfFiles = new ArrayList<>();
        csvFiles = new ArrayList<>();

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new RefreshListener(this));

        findViewById(R.id.btnPicker).setOnClickListener(new PickerClickListener(this));
        findViewById(R.id.doc_recent_click).setOnClickListener(new RecentClickListener(this));
        findViewById(R.id.favourite_click).setOnClickListener(new FavouriteClickListener(this));

        // Without access, the request flow ends in onRequestPermissionsResult or in
        // onActivityResult with 7658, and either one starts the scan. With access, the scan and
        // recent list start right away.
        if (!hasStoragePermission()) {
            requestStoragePermission();
        } else {
            scanStorage();
            loadRecentFiles();
        }
        TextView textView = (TextView) findViewById(R.id.tvTotal);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.pbStorage);
        StatFs totalStats = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        // Block count times block size gives bytes, and dividing by 1.07374182E9f (1024 cubed)
        // gives GB. For example, 16,000,000 blocks of 4096 bytes come to 65,536,000,000 bytes,
        // about 61.04 GB. All three figures describe the data partition, not external storage.
        float totalSpace = (((float) totalStats.getBlockCount()) * ((float) totalStats.getBlockSize())) / 1.07374182E9f;
        StatFs usedStats = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        // Used space is total minus available blocks, each converted the same way.
        float usedSpace = ((((float) usedStats.getBlockCount()) * ((float) usedStats.getBlockSize())) / 1.07374182E9f) - ((((float) usedStats.getAvailableBlocks()) * ((float) usedStats.getBlockSize())) / 1.07374182E9f);
        StatFs freeStats = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        float freeSpace = (((float) freeStats.getAvailableBlocks()) * ((float) freeStats.getBlockSize())) / 1.07374182E9f;
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        ((TextView) findViewById(R.id.tvFreeSpace)).setText("Total " + decimalFormat.format(totalSpace) + " GB");
        if (textView != null) {
            textView.setText("Free Space " + decimalFormat.format(freeSpace) + " GB");
        }
        if (progressBar != null) {
            // The progress bar works on whole GB: a total of 61.04 becomes a max of 61, and the
            // used value is truncated the same way.
            progressBar.setMax((int) totalSpace);
            progressBar.setProgress((int) usedSpace);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array comes back when the request was interrupted, and then nothing
        // is done.
        if (permissions.length != 0) {
            if (grantResults.length > 0) {
                boolean permissionsPermanentlyDenied = false;
                for (String permission : permissions) {
                    // When Android would show a rationale, the user refused without choosing
                    // "don't ask again", so the request is simply repeated. Before Android 6 this
                    // check is skipped, and each permission falls to the grant check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(permission)) {
                        Log.e("denied", permission);
                        requestStoragePermission();
                    } else if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                        Log.e("allowed", permission);
                    } else {
                        Log.e("set to never ask again", permission);
                        permissionsPermanentlyDenied = true;
                    }
                }
                if (permissionsPermanentlyDenied) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
                    builder.setTitle("Permissions Required");
                    builder.setMessage("You have forcefully denied some of the required permissions for this action. Please open settings, go to permissions and allow them.");
                    DialogInterface.OnClickListener openSettingsListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // Opens this app's details page in system settings, where the user can
                            // allow the denied permissions by hand.
                            Uri fromParts = Uri.fromParts("package", MainActivity.this.getPackageName(), null);
                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", fromParts);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MainActivity.this.startActivity(intent);
                        }
                    };
                    builder.setPositiveButton("Settings", openSettingsListener);
                    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int which) {
                            MainActivity.this.finish();
                        }
                    };
                    builder.setNegativeButton("Cancel", cancelListener);
                    builder.setCancelable(false);
                    builder.create().show();
                }
            }
            // Whatever the dialogs above do, a scan starts as soon as storage access is present.
            if (hasStoragePermission()) {
                scanStorage();
                loadRecentFiles();
            }
        }
    }

    /**
     * Writes each list's current size into its label; for example, three PDFs give "PDF(3)". It
     * runs when a scan posts its results and again on every resume, so the counts shown come from
     * the last completed scan.
     */
    public void updateCounts() {
        if (wordFiles != null && excelFiles != null && pptFiles != null && htmlFiles != null && xmlFiles != null && textFiles != null && csvFiles != null && allFiles != null) {
            docText.setText("Word(" + wordFiles.size() + ")");
            excelText.setText("XLX(" + excelFiles.size() + ")");
            pptText.setText("PPT(" + pptFiles.size() + ")");
            pdfText.setText("PDF(" + pdfFiles.size() + ")");
            htmlText.setText("HTML(" + htmlFiles.size() + ")");
            xmlText.setText("XML(" + xmlFiles.size() + ")");
            plainTextText.setText("Text(" + textFiles.size() + ")");
            csvText.setText("CSV(" + csvFiles.size() + ")");
            allFilesText.setText("All(" + allFiles.size() + ")");
        }
    }

    /**
     * Each call starts a new AsyncTask that scans from the external storage root. onPreExecute
     * runs on the UI thread before the background work. It clears every list so a rescan does not
     * add duplicates, and it turns on the refresh spinner.
     */
    public void scanStorage() {
        final File root = new File(String.valueOf(Environment.getExternalStorageDirectory()));
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                scanDirectory(root);
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Back on the UI thread: unblocks the buttons, stops the spinner and shows the new
                // counts.
                isLoading = false;
                swipeRefresh.setRefreshing(false);
                updateCounts();
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                isLoading = true;
                swipeRefresh.setRefreshing(true);
                wordFiles.clear();
                excelFiles.clear();
                pptFiles.clear();
                textFiles.clear();
                xmlFiles.clear();
                htmlFiles.clear();
                pdfFiles.clear();
                csvFiles.clear();
                allFiles.clear();
            }
        }.execute();
    }

    /**
     * Below Android 11, read and write access are requested at runtime with request code 1, and
     * the answer arrives in onRequestPermissionsResult. On Android 11 and later, the settings
     * dialog is shown instead, but only if the activity is not finishing, so no dialog is attached
     * to a closing screen.
     */
    public final void requestStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            ActivityCompat.requestPermissions(this, permissions, 1);
        } else if (!isFinishing()) {
            showStoragePermissionDialog();
        }
    }

    @Override
    public void onBackPressed () {
        // If any of the six back or exit flags reads "on", back shows the exit ad and then closes
        // this screen. Otherwise a back ad runs, after which LauncherActivity is started and this
        // screen finishes.
        if (AdManager.backInterstitialFlag.equals("on") || AdManager.backNativeFlag.equals("on") || AdManager.backBannerFlag.equals("on") || AdManager.backOpenFlag.equals("on") || AdManager.backRewardFlag.equals("on") || AdManager.backExitFlag.equals("on")) {
            AdManager.getInstance(hostActivity).showExitAd(hostActivity, new AdManager.AdCallback() {
                @Override
                public void onAdFinished() {
                    finish();
                }
            }, "", AdManager.exitPlacement);
        } else {
            AdManager.getInstance(hostActivity).showBackAd(new AdManager.AdCallback() {
                @Override
                public void onAdFinished() {
                    Intent splashIntent = new Intent(hostActivity, LauncherActivity.class);
                    startActivity(splashIntent);
                    finish();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming does not rescan. It refreshes the counts from the existing lists and rebuilds
        // the recent list, which drops entries for files deleted while the app was away.
        if (hasStoragePermission()) {
            updateCounts();
            loadRecentFiles();
        }
    }
}
