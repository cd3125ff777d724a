/*
 * Static helpers that build Firebase Realtime Database references to fixed top-level nodes, plus
 * child references keyed by uid and one user query. Each top-level helper asks
 * FirebaseDatabase.getInstance() for the default instance, and each child helper builds on its
 * top-level helper, so a node name is written in one place only. The three helpers at the end
 * delegate to others and share their paths.
 */
package it.pritavik.silcamykeys.database;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

public class DatabaseReferences {

    // /config/
    public static DatabaseReference getConfigReference() {
        return FirebaseDatabase.getInstance().getReference("config");
    }

    // /users/
    public static DatabaseReference getUsersRef() {
        return FirebaseDatabase.getInstance().getReference("users");
    }

    // /users/$uid/
    public static DatabaseReference getUserRef(String uid) {
        // The uid is used as the child key under /users/; a lookup by the auth_id field value has
        // to go through queryUserByAuthId instead.
        return getUsersRef().child(uid);
    }

    // /users/ filtered on auth_id, one result
    public static Query queryUserByAuthId(String authId) {
        // Filters on the same "auth_id" key that UserProfile.PROP_ID names. The query needs
        // orderByChild before equalTo. With limitToFirst(1), two users holding the same auth id
        // still yield at most one child in the result.
        return getUsersRef()
                .orderByChild("auth_id")
                .equalTo(authId)
                .limitToFirst(1);
    }

    // /keychains/
    public static DatabaseReference getKeychainsRef() {
        return FirebaseDatabase.getInstance().getReference("keychains");
    }

    // /keychains/$uid/
    public static DatabaseReference getKeychainRef(String uid) {
        // Same pattern as getUserRef: one child node per uid under /keychains/.
        return getKeychainsRef().child(uid);
    }

    // /keys/
    public static DatabaseReference getKeysRef() {
        return FirebaseDatabase.getInstance().getReference("keys");
    }

    // /identifications/
    public static DatabaseReference getIdentificationsRef() {
        return FirebaseDatabase.getInstance().getReference("identifications");
    }

    // /user_models/
    public static DatabaseReference getUserModelsRef() {
        return FirebaseDatabase.getInstance().getReference("user_models");
    }

    // /user_models/$uid/
    public static DatabaseReference getUserModelRef(String uid) {
        // One child node per uid under /user_models/.
        return getUserModelsRef().child(uid);
    }

    // /sessions/
    public static DatabaseReference getSessionsRef() {
        return FirebaseDatabase.getInstance().getReference("sessions");
    }

    // /trainings/
    public static DatabaseReference getTrainingsRef() {
        return FirebaseDatabase.getInstance().getReference("trainings");
    }

    // /terms_and_conditions/
    public static DatabaseReference getTermsAndConditionsReference() {
        return FirebaseDatabase.getInstance().getReference("terms_and_conditions");
    }

    // /privacy/
    public static DatabaseReference getPrivacyReference() {
        return FirebaseDatabase.getInstance().getReference("privacy");
    }

    // The names some screens call the helpers above by.
    public static DatabaseReference getUserReference(String uid) {
        return getUserRef(uid);
    }

    public static DatabaseReference getKeysReference() {
        return getKeysRef();
    }

    /**
     * Same query object as queryUserByAuthId, so any change to that filter also changes what this
     * returns.
     */
    public static Query getUserQuery(String authId) {
        return queryUserByAuthId(authId);
    }

}
