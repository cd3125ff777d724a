// Part of the stand-in for the Firebase Realtime Database: the seed data loaded into each fresh
// in-memory tree (this file is where it lives). It is the data the app reads but no screen writes:
//   /config                (terms/ModelSettings: model_version, model_hash, max_keys_free_version)
//   /terms_and_conditions  (terms/TermsAndConditions.kt: version and a text per language field)
//   /privacy               (the same shape as the terms)
// The texts are short plain-English placeholders, the same in every language field.
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.Map;

final class SeedData {
    private SeedData() {
    }

    private static final String[] LANGUAGES = {"en", "de", "it", "fr", "es", "pt", "nl"};

    private static final String TERMS_TEXT = "Terms and conditions. This app keeps the photos, names and keychains "
            + "of your keys so that you can find and identify them. You may delete your account and its data at any time.";

    private static final String PRIVACY_TEXT = "Privacy policy. The app stores your e-mail address, your name and the "
            + "photos of your keys in your account. They are used only to run the app and are never sold.";

    static Map<String, Object> create() {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("model_version", 1L);
        config.put("model_hash", "initial");
        config.put("max_keys_free_version", 10L);

        Map<String, Object> root = new LinkedHashMap<>();
        root.put("config", config);
        root.put("terms_and_conditions", document(1L, TERMS_TEXT));
        root.put("privacy", document(1L, PRIVACY_TEXT));
        return root;
    }

    private static Map<String, Object> document(long version, String text) {
        Map<String, Object> document = new LinkedHashMap<>();
        document.put("version", version);
        for (String language : LANGUAGES) {
            document.put(language, text);
        }
        return document;
    }
}
