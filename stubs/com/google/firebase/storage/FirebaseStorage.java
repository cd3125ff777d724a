// Stand-in for Firebase Storage's FirebaseStorage (working replacement): objects are files on
// disk under <application files dir>/storage/<path>; each app run starts with what that run's
// files dir holds.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /** The folder that holds the stored objects, in the running application's files dir. */
    File getRootDir() {
        return new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "storage");
    }
}
