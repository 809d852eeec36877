/*
 * Shared base for the screens: onCreate fetches the Store, Sfx and Data through their get(this)
 * calls, so subclasses must call super.onCreate before using those fields. Every resume marks
 * today in the store and starts music, and every pause pauses it. Selecting the home item finishes
 * the activity.
 */
package com.fenvivio.quizgame;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

/** قاعدة مشتركة للشاشات: زر رجوع + موسيقى. */
public abstract class BaseActivity extends Activity {
    protected Store store;
    protected Sfx sfx;
    protected Data data;

    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        store = Store.get(this); sfx = Sfx.get(this); data = Data.get(this);
        ActionBar ab = getActionBar();
        if (ab != null) ab.setDisplayHomeAsUpEnabled(showBack());
    }
    @Override protected void onResume() { super.onResume(); store.markToday(); sfx.startMusic(); }
    @Override protected void onPause() { super.onPause(); sfx.pauseMusic(); }
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) { finish(); return true; }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Subclasses override this to hide the up arrow.
     */
    protected boolean showBack() { return true; }
    protected void toast(String s) { Toast.makeText(this, s, Toast.LENGTH_SHORT).show(); }
}
