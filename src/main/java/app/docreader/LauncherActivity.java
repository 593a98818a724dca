/*
 * Entry screen with no state of its own: the click listener set in onCreate is all it does.
 */
package app.docreader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alldocument.docreader.R;

/** The start screen: its one button opens the home screen. */
public class LauncherActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        // setContentView must run first, or findViewById finds no button and this line throws.
        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LauncherActivity.this, MainActivity.class));
                // MainActivity's back opens a new start screen, so this one closes.
                finish();
            }
        });
    }
}
