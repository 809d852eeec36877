/*
 * Shows a splash screen built in code while a background thread named "bank-loader" loads the
 * question bank through Data.get, then moves to WelcomeActivity on the UI thread and finishes
 * itself. Any Throwable from loading is caught, so the app continues to the welcome screen even
 * when loading fails. Back presses do nothing while the splash is shown.
 */
package com.fenvivio.quizgame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** شاشة تحميل: تُحمّل بنك الأسئلة في خيط خلفي ثم تنتقل إلى شاشة الترحيب. */
public class LoadingActivity extends Activity {

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setTitle(getString(R.string.app_name));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        // Fills the screen so the centred gravity places the content in the middle of the display.
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView emoji = new TextView(this);
        emoji.setText("🧠");
        emoji.setTextSize(72);
        emoji.setGravity(Gravity.CENTER);
        root.addView(emoji);

        TextView t = new TextView(this);
        t.setText("عقول المعرفة");
        t.setTextSize(26);
        t.setTypeface(Typeface.DEFAULT_BOLD);
        t.setTextColor(Ui.NAVY);
        t.setGravity(Gravity.CENTER);
        root.addView(t);

        TextView hint = new TextView(this);
        hint.setText("جارٍ تحميل بنك الأسئلة…");
        hint.setTextSize(16);
        hint.setTextColor(Ui.MUTED);
        hint.setGravity(Gravity.CENTER);
        // The top padding is given in raw pixels, not dp.
        hint.setPadding(0, 24, 0, 0);
        root.addView(hint);

        setContentView(root);

        // Loading off the main thread keeps the splash responsive; because Data.get is
        // synchronized, another caller arriving meanwhile waits for this load instead of creating
        // a second bank.
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    Data.get(LoadingActivity.this); // يحمّل ويُخزَّن في الذاكرة
                } catch (Throwable th) {
                    // حتى لو فشل التحميل ندخل اللعبة
                }
                // Starting the next Activity is posted to the UI thread because this code runs on
                // the loader thread.
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        startActivity(new Intent(LoadingActivity.this, WelcomeActivity.class));
                        // Finishing removes the splash from the back stack, so Back from the
                        // welcome screen does not return here.
                        finish();
                    }
                });
            }
        }, "bank-loader").start();
    }

    /**
     * Not calling super skips the default handling, which would otherwise finish the Activity.
     */
    @Override
    public void onBackPressed() {
        // لا رجوع أثناء التحميل
    }
}
