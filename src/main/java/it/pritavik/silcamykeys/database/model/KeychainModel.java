package it.pritavik.silcamykeys.database.model;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * A keychain record as KeychainCounter reads it (the class was missing from the tree): only its
 * type code, 0 (default) when the record has none.
 */
@IgnoreExtraProperties
public class KeychainModel {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
