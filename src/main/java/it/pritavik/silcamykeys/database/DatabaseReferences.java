package it.pritavik.silcamykeys.database;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

/**
 * Each call resolves its root node from the default FirebaseDatabase instance, so nothing is
 * cached here. The paths are the only state.
 */
public class DatabaseReferences {

    // /config/
    public static DatabaseReference getConfigRef() {
        return FirebaseDatabase.getInstance().a("config");
    }

    // /users/
    public static DatabaseReference getUsersRef() {
        return FirebaseDatabase.getInstance().a("users");
    }

    // /users/$uid/
    public static DatabaseReference getUserRef(String uid) {
        // Builds on getUsersRef, so renaming the "users" node there also moves every per-user
        // reference and the auth id query.
        return getUsersRef().e(uid);
    }

    // /users/ filtered on auth_id, one result
    public static Query queryUserByAuthId(String authId) {
        // The "auth_id" key must stay equal to UserProfile.PROP_ID, the name under which profiles
        // store their auth id.
        return getUsersRef()
                .c("auth_id")
                .b(authId)
                .a(1);
    }

    // /keychains/
    public static DatabaseReference getKeychainsRef() {
        return FirebaseDatabase.getInstance().a("keychains");
    }

    // /keychains/$uid/
    public static DatabaseReference getKeychainRef(String uid) {
        return getKeychainsRef().e(uid);
    }

    // /keys/
    public static DatabaseReference getKeysRef() {
        return FirebaseDatabase.getInstance().a("keys");
    }

    // /identifications/
    public static DatabaseReference getIdentificationsRef() {
        return FirebaseDatabase.getInstance().a("identifications");
    }

    // /user_models/
    public static DatabaseReference getUserModelsRef() {
        return FirebaseDatabase.getInstance().a("user_models");
    }

    // /user_models/$uid/
    public static DatabaseReference getUserModelRef(String uid) {
        return getUserModelsRef().e(uid);
    }

    // /sessions/
    public static DatabaseReference getSessionsRef() {
        return FirebaseDatabase.getInstance().a("sessions");
    }

    // /trainings/
    public static DatabaseReference getTrainingsRef() {
        return FirebaseDatabase.getInstance().a("trainings");
    }

    // /terms_and_conditions/
    public static DatabaseReference getTermsAndConditionsRef() {
        return FirebaseDatabase.getInstance().a("terms_and_conditions");
    }

    // /privacy/
    public static DatabaseReference getPrivacyRef() {
        return FirebaseDatabase.getInstance().a("privacy");
    }

}
