/*
 * Turns a language position (0 to 13, in the order of languageNames) into a Locale, stores that
 * position in UserModel and applies the locale to the app's resources. getCurrentLanguageName
 * reads the stored position back as a display name. Both methods share this index through
 * UserModel, so languageNames and the switch cases must keep the same order.
 */
package app.download2;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.jalladex.pindown.R;
import com.jalladex.pindown.mymodel.UserModel;

import java.util.Locale;

public class LanguageUtils {
    /**
     * Index order matches the switch in applyLanguage: 0 is English, 12 is simplified Chinese and
     * 13 is traditional Chinese.
     */
    public static String[] languageNames = {"English", "العربية", "ဗမာ", "ไทย", "tiếng việt", "Deutsch", "Español", "Français", "Italiano", "Nederlands", "Protuguês", "Русский", "简体中文", "繁體中文"};

    public static String getCurrentLanguageName(Context context) {
        int language = UserModel.getIntance().getLanguage();
        // -1 means no choice has been stored, so the default label from string resources is shown
        // instead of an array entry.
        if (language != -1) {
            return languageNames[language];
        } else {
            return context.getResources().getString(R.string.def_la);
        }
    }

    public static Locale applyLanguage(Context context, int position) {
        Locale locale = Locale.ENGLISH;
        try {
            // Positions outside 0 to 13 hit default and keep English.
            switch (position) {
                case 0:
                    locale = Locale.ENGLISH;
                    break;
                case 1:
                    locale = new Locale("ar");
                    break;
                case 2:
                    locale = new Locale("my");
                    break;
                case 3:
                    locale = new Locale("th");
                    break;
                case 4:
                    locale = new Locale("vi");
                    break;
                case 5:
                    locale = new Locale("de");
                    break;
                case 6:
                    locale = new Locale("es");
                    break;
                case 7:
                    locale = new Locale("fr");
                    break;
                case 8:
                    locale = new Locale("it");
                    break;
                case 9:
                    locale = new Locale("nl");
                    break;
                case 10:
                    locale = new Locale("pt");
                    break;
                case 11:
                    locale = new Locale("ru");
                    break;
                case 12:
                    locale = Locale.SIMPLIFIED_CHINESE;
                    break;
                case 13:
                    locale = Locale.TAIWAN;
                    break;
                default:
                    break;
            }
            Resources resources = context.getResources();
            Configuration config = resources.getConfiguration();
            config.locale = locale;
            // The position is saved before the resources are updated, so it stays stored even if
            // updateConfiguration throws.
            UserModel.getIntance().setLanguage(position);
            DisplayMetrics dm = resources.getDisplayMetrics();
            resources.updateConfiguration(config, dm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The chosen locale is returned even when applying it threw, because the exception is only
        // printed.
        return locale;
    }
}
