package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for the appcompat-v7 AppCompatActivity, which no registry serves: a plain
 * FragmentActivity from the served support-v4 library.
 */
public class AppCompatActivity extends FragmentActivity {
}
