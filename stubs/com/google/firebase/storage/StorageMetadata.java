// Stand-in for Firebase Storage's StorageMetadata (working replacement): what an upload stored.
package com.google.firebase.storage;

/**
 * Holds only path, name and size, unlike the real metadata.
 */
public class StorageMetadata {

    private final StorageReference reference;
    private final long sizeBytes;

    StorageMetadata(StorageReference reference, long sizeBytes) {
        this.reference = reference;
        this.sizeBytes = sizeBytes;
    }

    public String getPath() {
        return reference.getPath();
    }

    public String getName() {
        return reference.getName();
    }

    public long getSizeBytes() {
        return sizeBytes;
    }
}
