/*
 * Stand-in for androidx.fragment.app.FragmentActivity (AndroidX Fragment is not served here):
 * a plain Activity subclass; its fragments are the platform FragmentManager's.
 */
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
