/*
 * Wraps a context so it resolves resources in a chosen locale. On API 24 and up, changeLang also
 * sets the process default locale list to that single locale, while older versions get the context
 * wrapped unchanged.
 */
package com.jalvofen.rednote;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class Class_ChangeLanguage extends ContextWrapper {
    public Class_ChangeLanguage(Context base) {
        super(base);
    }

    public static Class_ChangeLanguage changeLang(Context context, Locale newLocale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Configuration configuration = context.getResources().getConfiguration();
            configuration.setLocale(newLocale);
            LocaleList localeList = new LocaleList(newLocale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            context = context.createConfigurationContext(configuration);
        }
        return new Class_ChangeLanguage(context);
    }
}
