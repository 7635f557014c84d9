/*
 * Shows an about screen whose rows open outside apps: a mail composer, a store page, a plain-text
 * share and a web page from the police_www string. onCreateView sets up the action bar back icon
 * from Activity_Main.metka_color_button_back, builds the link and message strings once, and wires
 * each row. The first row also toggles an expanded sub-row, whose state is kept in flag_email.
 * Every launch is wrapped so that a missing handler app gives a toast instead of an exception. The
 * action-bar home button swaps this fragment for Fragment_Settings.
 */
package com.jalvofen.rednote;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

@SuppressLint("SetTextI18n")
public class Fragment_About extends Fragment {

    /**
     * Arrow icon beside the first row, switched between the down and plain images as the sub-row
     * opens and closes.
     */
    ImageView img_strela1;
    TextView text_ver;
    RelativeLayout relative1, relative1_1, relative2, relative3, relative4;
    String play_market_www, text_share, current_ver, text_in_letter, lang_police;
    /**
     * Whether relative1_1 is shown; it starts false to match the collapsed state and flips on each
     * tap of relative1.
     */
    boolean flag_email = false;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_about, container, false);

        if (getActivity() != null) {
            // The cast assumes the host is Activity_Main, which also holds the static label that
            // picks the back icon.
            ActionBar actionBar = ((Activity_Main) getActivity()).getSupportActionBar();
// Здесь можно вести работу с actionBar
            if (null != actionBar) {
                actionBar.setTitle(getString(R.string.settings_about_the_app));
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);

                // Only the labels "white" and "black" pick an icon; any other label leaves the
                // default up indicator in place.
                if (Activity_Main.metka_color_button_back.equals("white")) {
                    actionBar.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_back_white, null));
                }
                if (Activity_Main.metka_color_button_back.equals("black")) {
                    actionBar.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_back_black, null));
                }
            }
        }


        img_strela1 = v.findViewById(R.id.img_strela1);
        text_ver = v.findViewById(R.id.text_ver);
        relative1 = v.findViewById(R.id.relative1);
        relative2 = v.findViewById(R.id.relative2);
        relative3 = v.findViewById(R.id.relative3);
        relative4 = v.findViewById(R.id.relative4);
        relative1_1 = v.findViewById(R.id.relative1_1);

        // The version name comes from BuildConfig at build time and is shown after the localized
        // label and a space.
        current_ver = getString(R.string.Version) + " " + BuildConfig.VERSION_NAME;
        text_ver.setText(current_ver);

        // Device details for the mail body. The leading line breaks and the "-----" separator
        // place them below space for the user's own text, one "label value" pair per line.
        text_in_letter = "\n\n\n\n\n-----\n" + getString(R.string.device_version) + " "
                + Build.VERSION.SDK_INT + "\n"
                + getString(R.string.device_title_version) + " "
                + Build.ID + "\n"
                + getString(R.string.device_device) + " "
                + Build.DEVICE + "\n"
                + getString(R.string.device_creator) + " "
                + Build.MANUFACTURER + "\n"
                + getString(R.string.device_model) + " "
                + Build.MODEL + "\n";

        play_market_www = getString(R.string.play_market_www);

        // The shared text is a localized line followed by the store link on its own line.
        text_share = getString(R.string.Best_app) + "\n" + play_market_www;

        lang_police = getString(R.string.police_www);


        // Opening the sub-row also launches the mail chooser at once, while closing it only
        // collapses it. Tapping the open sub-row opens the chooser again.
        relative1.setOnClickListener(view -> {
            if (!flag_email) {
                img_strela1.setImageResource(R.drawable.ic_strela_down);
                flag_email = true;
                relative1_1.setVisibility(View.VISIBLE);


                /*
                 * НАЧАЛО пытаемся открыть приложение для написания письма */
                send_email();
                /* * КОНЕЦ * * */
            } else {
                flag_email = false;
                img_strela1.setImageResource(R.drawable.ic_strela);
                relative1_1.setVisibility(View.GONE);
            }
        });


        // открываем приложение для отправки письма
        relative1_1.setOnClickListener(view -> {
            send_email();
        });



        // ссылка на приложение в Play Market
        relative2.setOnClickListener(view -> {

            // ACTION_VIEW lets the system pick any app that handles the store link.
            Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(play_market_www));
            // проверяем что есть приложения для просмотра
            // ссылок в системе
            try {
                startActivity(marketIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(),
                        getString(R.string.no_suitable_apps_for_police),
                        Toast.LENGTH_SHORT).show();
            }
        });



        relative3.setOnClickListener(view -> {
            // A plain-text ACTION_SEND wrapped in a chooser, so the user picks the target app each
            // time.
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, text_share);

            // проверяем что есть приложение, которое примет Intent
            try {
                startActivity(Intent.createChooser(sendIntent, getString(R.string.Share_via)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), R.string.no_suitable_apps, Toast.LENGTH_SHORT).show();
            }
        });



        relative4.setOnClickListener(view -> {

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(lang_police));
            // Same as the store link: with no app for the link, a toast instead of a crash.
            try {
                startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(),
                        getString(R.string.no_suitable_apps_for_police),
                        Toast.LENGTH_SHORT).show();
            }

        });

        return v;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Signal that we have a menu.
        setHasOptionsMenu(true);
    }



    // обрабатываем нажатие кнопки НАЗАД в панели действий
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so items other than home are also reported as handled
        // without any action.
        switch (item.getItemId()) {
            // кнопка НАЗАД в панели действий
            case android.R.id.home:
                // Replaces rather than pops: a fresh Fragment_Settings comes in with the exit
                // animations, and a new back-stack entry is added.
                getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.exit_to_left, R.anim.exit_to_right).replace(R.id.fragg, new Fragment_Settings()).addToBackStack(null).commit();
                break;
            default:
                break;
        }
        return true;
    }


    /**
     * Builds a mailto URI with an empty subject and the device details as the body. Each part goes
     * through Uri.encode so spaces, newlines or "&" in the body cannot break the query string.
     * ACTION_SENDTO with a mailto URI is offered to apps that handle mailto links, and a missing
     * handler falls back to a toast.
     */
    private void send_email() {
        String to = Uri.encode("developer@mail.example");
        String subject = Uri.encode("");
        String message = Uri.encode(text_in_letter);
        Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
        // Формат: "mailto" + ":" + <адрес эл.почты> + "?subject=" + <тема> + "&body=" + <текст сообщения>
        mailIntent.setData(Uri.parse("mailto:" + to + "?subject=" + subject + "&body=" + message));
        // проверяем что есть приложение, которое примет Intent
        try {
            // и запускаем окно выбора если Intent удачно сформирован
            startActivity(Intent.createChooser(mailIntent, getString(R.string.Choose_post_programm)));
        } catch (ActivityNotFoundException e) {
            // если не получилось
            Toast.makeText(getActivity(), R.string.no_suitable_apps, Toast.LENGTH_SHORT).show();
        }

    }
}
