/*
 * Shows the launch screen: it hides system bars on some API levels, applies the saved
 * colour-and-size theme, fades in the logo, and after 1150 ms routes the user. The password
 * preference decides the route. The value "00000", or no stored value, opens Activity_Main
 * directly, while any other value opens Activity_Passcode. The splash finishes itself after
 * starting the next screen.
 */
package com.jalvofen.rednote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class Activity_Splash extends Activity {

    ImageView logo;
    /**
     * Read inside the delayed task rather than in onCreate, so it reflects the preference at the
     * moment of routing.
     */
    String code;

    /**
     * Same file and key that Activity_Passcode reads for the password it checks.
     */
    public static final String nameKey_password = "nameKey_password";
    public static final String myPrefs_password= "myprefs_password";

    private static final String nameKey_color = "nameKey_color";
    private static final String myPrefs_color = "myprefs_color";

    private static final String nameKey_scale = "nameKey_scale";
    private static final String myPrefs_scale = "myprefs_scale";

    String color_theme, size_theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Called before super.onCreate; it only changes system UI flags on the decor view.
        FullScreencall();

        SharedPreferences sharedPrefs_scale = getSharedPreferences(myPrefs_scale, Context.MODE_PRIVATE);
        if (sharedPrefs_scale.contains(nameKey_scale)){
            size_theme = sharedPrefs_scale.getString(nameKey_scale, "");
        } else { size_theme = "medium"; }


        SharedPreferences sharedPrefs_color = getSharedPreferences(myPrefs_color, Context.MODE_PRIVATE);
        if (sharedPrefs_color.contains(nameKey_color)){
            color_theme = sharedPrefs_color.getString(nameKey_color, "");
        } else { color_theme = "bordo"; }

        // The theme must be set before super.onCreate and setContentView to affect the inflated
        // layout. Defaults are bordo and medium, and an unknown colour or size name leads to no
        // setTheme call.
        if (color_theme.equals("bordo")) {
            if (size_theme.equals("medium")) { setTheme(R.style.AppTheme_bordo); }
            if (size_theme.equals("min")) { setTheme(R.style.AppTheme_bordo_min); }
            if (size_theme.equals("max")) { setTheme(R.style.AppTheme_bordo_max); }
        }
        if (color_theme.equals("yellow")) {
            if (size_theme.equals("medium")) { setTheme(R.style.AppTheme_yellow); }
            if (size_theme.equals("min")) { setTheme(R.style.AppTheme_yellow_min); }
            if (size_theme.equals("max")) { setTheme(R.style.AppTheme_yellow_max); }
        }
        if (color_theme.equals("green")) {
            if (size_theme.equals("medium")) { setTheme(R.style.AppTheme_green); }
            if (size_theme.equals("min")) { setTheme(R.style.AppTheme_green_min); }
            if (size_theme.equals("max")) { setTheme(R.style.AppTheme_green_max); }
        }
        if (color_theme.equals("orange")) {
            if (size_theme.equals("medium")) { setTheme(R.style.AppTheme_orange); }
            if (size_theme.equals("min")) { setTheme(R.style.AppTheme_orange_min); }
            if (size_theme.equals("max")) { setTheme(R.style.AppTheme_orange_max); }
        }
        if (color_theme.equals("blue")) {
            if (size_theme.equals("medium")) { setTheme(R.style.AppTheme_blue); }
            if (size_theme.equals("min")) { setTheme(R.style.AppTheme_blue_min); }
            if (size_theme.equals("max")) { setTheme(R.style.AppTheme_blue_max); }
        }
        if (color_theme.equals("pink")) {
            if (size_theme.equals("medium")) { setTheme(R.style.AppTheme_pink); }
            if (size_theme.equals("min")) { setTheme(R.style.AppTheme_pink_min); }
            if (size_theme.equals("max")) { setTheme(R.style.AppTheme_pink_max); }
        }
        if (color_theme.equals("purple")) {
            if (size_theme.equals("medium")) { setTheme(R.style.AppTheme_purple); }
            if (size_theme.equals("min")) { setTheme(R.style.AppTheme_purple_min); }
            if (size_theme.equals("max")) { setTheme(R.style.AppTheme_purple_max); }
        }
        if (color_theme.equals("black")) {
            if (size_theme.equals("medium")) { setTheme(R.style.AppTheme_black); }
            if (size_theme.equals("min")) { setTheme(R.style.AppTheme_black_min); }
            if (size_theme.equals("max")) { setTheme(R.style.AppTheme_black_max); }
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        logo = findViewById(R.id.logo);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_logo);
        logo.startAnimation(animation);

        Handler handler = new Handler(Looper.getMainLooper());
        // Runs on the main thread 1150 ms after onCreate posts it.
        handler.postDelayed(() -> {
            SharedPreferences sharedPrefs_password = getSharedPreferences(myPrefs_password, Context.MODE_PRIVATE);
            if (sharedPrefs_password.contains(nameKey_password)){
                code = sharedPrefs_password.getString(nameKey_password, "");
            } else { code = "00000"; }

            Intent intent;
            // A missing key is treated like a stored "00000", so with no password saved the keypad
            // is skipped.
            if (code != null && code.equals("00000")) {
                intent = new Intent(this, Activity_Main.class);
            } else {
                intent = new Intent(this, Activity_Passcode.class);
            }
            startActivity(intent);
            // finish keeps the splash off the back stack, so Back from the next screen does not
            // show it again.
            finish();
        }, 1150);

    }

    /**
     * Changes system UI only on API 17 through 20; on any other version the method does nothing.
     */
    public void FullScreencall() {
        // API 17 and 18 take the first branch, which hides the status bar. API 19 and 20 hide the
        // navigation bar in immersive mode.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

}
