/*
 * Answers whether an application feature is enabled for the current user, using feature lists read
 * from a bundled JSON resource. On first lookup, isFeatureAvailable calls initialize, which reads
 * the resource text through readDecryptedConfigFile, parses it with Gson and fills the static map
 * with one EnumSet of features per lower-cased key. Lookups then pick a set by user state:
 * "globals" when there is no user, the partner's own set or "business_app_features" for business
 * users, and "consumer_app_features" otherwise. The map is built once and shared by every caller.
 */
package com.drameza.quavevan.managers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.drameza.quavevan.R;
import com.drameza.quavevan.QuavevanApplication;
import com.drameza.quavevan.constants.Enums;
import com.drameza.quavevan.entities.User;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.utils.StringUtil;

import java.io.InputStream;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

public class ConfigurationManager {

    // The data structure this will use contains definitions for features mapped to specific partner names.
    private static HashMap<String, EnumSet<Enums.ApplicationFeature>> applicationFeaturesMap;

    /**
     * Expects a top-level "application_features" object whose members are arrays of integer
     * feature codes, such as "globals": [1, 3].
     */
    private static void initialize() {
        // Read the config text
        String decryptedJson = readDecryptedConfigFile();

        // Use gson
        JsonObject importMainJson = (JsonObject) new JsonParser().parse(decryptedJson);

        // The map is assigned before any entry is read, so if parsing fails partway the entries
        // read so far stay and isFeatureAvailable never calls initialize again.
        applicationFeaturesMap = new HashMap<>();

        try {
            // Deserialize the application features
            for (Map.Entry<String, JsonElement> entry : importMainJson.getAsJsonObject("application_features").entrySet()) {
                // Keys are lower-cased with the default locale, matching the partner-name lookup
                // in isFeatureAvailable.
                String key = entry.getKey().toLowerCase(Locale.getDefault());
                JsonArray array = entry.getValue().getAsJsonArray();
                EnumSet<Enums.ApplicationFeature> enumSet = EnumSet.noneOf(Enums.ApplicationFeature.class);
                Iterator<JsonElement> iterator = array.iterator();

                while(iterator.hasNext()) {
                    JsonElement element = iterator.next();
                    // If findByValue returns null, EnumSet.add throws NullPointerException, the
                    // catch below logs it, and the remaining keys are not loaded.
                    enumSet.add(Enums.ApplicationFeature.findByValue(element.getAsInt()));
                }

                applicationFeaturesMap.put(key, enumSet);
            }
        } catch (Exception ex) {
            Timber.e(ex, "Failure setting up application features");
        }
    }

    public static boolean isFeatureAvailable(Enums.ApplicationFeature feature) {
        if (applicationFeaturesMap == null)
            initialize();

        User user = UserModel.user();

        // A null user is allowed through feature gates, but an error is logged when that happens.
        if (user == null) {
            Timber.e("Configuration Manager -> User object should not be null!");

            // If we're here then we haven't successfully logged in yet,
            // so return the globals in this case
            return applicationFeaturesMap.get("globals").contains(feature);
        }

        // A business user whose lower-cased partner name has its own entry gets that set; any
        // other business user gets "business_app_features".
        if (UserModel.isBusinessAppUser()) {
            if (applicationFeaturesMap.containsKey(user.getPartnerName().toLowerCase(Locale.getDefault())))
                return applicationFeaturesMap.get(user.getPartnerName().toLowerCase(Locale.getDefault())).contains(feature);
            else
                return applicationFeaturesMap.get("business_app_features").contains(feature);
        }
        else
            return applicationFeaturesMap.get("consumer_app_features").contains(feature);
    }

    private static String readDecryptedConfigFile() {
        try {
            InputStream is = QuavevanApplication.getInstance().getResources().openRawResource(R.raw.application_configurations);
            // Sizes the buffer from available() and fills it with one read call.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch(Exception ex) {
            Timber.e(ex, "Unable to read application configuration");
            return "";
        }
    }

    /**
     * LocationManager uses this check to choose miles over kilometres.
     */
    public static boolean isEnglishLocale() {
        return StringUtil.getLanguageCode().equals("en");
    }
}
