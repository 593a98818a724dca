// Stand-in for the camera scanner library's com.scanlibrary.ScanActivity, which no registry
// serves: it says that the scanner needs a camera, and closes.
package com.scanlibrary;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class ScanActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "The scanner needs a camera.", Toast.LENGTH_SHORT).show();
        finish();
    }
}
