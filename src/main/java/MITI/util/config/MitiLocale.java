package MITI.util.config;

import java.util.Locale;

/**
 * Helper for using the MIR specific Locale settings, instead of the Java default Locale
 * <br><code>MIR_I18N_LANG</code> environment variable is used to set the default MIR <code>Locale</code> if set. Default MIR
 * <code>Locale</code> is the <code>EN</code> <code>Locale</code> otherwise.
 *
 * <BR> default locale is EN even if the thread default is different (MIR uses different default)
 */
public class MitiLocale {
    public static final String ENV_LANG = "MIR_I18N_LANG";
    public static final MitiLocale EN = new MitiLocale("en");
    // per-thread Locale, initialized from the ENV_LANG environment variable, if any
    private static ThreadLocal<MitiLocale> locale = new ThreadLocal<MitiLocale>() {
        // Each thread reads the environment variable on first use or after clear(); when it is
        // unset, every such thread shares the EN instance.
        protected synchronized MitiLocale initialValue() {
            String lang = System.getenv(ENV_LANG);
            return (lang != null) ? new MitiLocale(lang) : EN;
        }
    };
    private String language;
    private String country;

    /**
     * The next access on this thread computes the default from the environment again.
     */
    public static void clear() {
        locale.remove();
    }

    public static String getLang() {
        return locale.get().getLanguage();
    }

    public static MitiLocale getLocale() {
        return locale.get();
    }

    public static void setLocale(String localeId) {
        locale.set(new MitiLocale(localeId));
    }

    public MitiLocale(String localeId) {
        // "fr_CA" gives language "fr" and country "CA"; "fr" gives country ""; segments after the
        // second, as in "en_US_x", are dropped.
        String[] tokens = localeId.split("_");
        language = (tokens.length > 0) ? tokens[0] : "";
        country = (tokens.length > 1) ? tokens[1] : "";
    }

    public MitiLocale(Locale javaLocale) {
        // Values are taken from the Java Locale as they are, with no normalisation.
        language = javaLocale.getLanguage();
        country = javaLocale.getCountry();
    }

    public String getId() {
        // Rebuilds ids of the form "language_country", so "fr_CA" round-trips unchanged.
        return (country.isEmpty()) ? language : language + "_" + country;
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }
}
