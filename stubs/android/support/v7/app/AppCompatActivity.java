package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's AppCompatActivity (com.android.support:appcompat-v7 is not
 * served): a plain platform Activity with no members of its own.
 */
public class AppCompatActivity extends Activity {
}
