/*
 * Holds a versioned terms text for each language code, read from the Firebase Realtime Database.
 */
package it.pritavik.silcamykeys.terms

import com.google.firebase.database.IgnoreExtraProperties

/**
 * The default values give Firebase its needed no-argument constructor, and the annotation makes it
 * ignore unknown stored fields.
 */
@IgnoreExtraProperties
data class TermsAndConditions(
        var version: Int = 0,
        var en: String? = "",
        var de: String? = "",
        var it: String? = "",
        var fr: String? = "",
        var es: String? = "",
        var pt: String? = "",
        var nl: String? = ""
)
