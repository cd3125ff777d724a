/*
 * Bean that Firebase maps to and from a node holding model_version, model_hash and
 * max_keys_free_version. Each getter and setter pair is annotated with the same key constant, so
 * reads and writes use one database field. Boxed types keep a missing key as null rather than
 * zero.
 */
package it.pritavik.silcamykeys.terms;

import com.google.firebase.database.PropertyName;

public class ModelSettings {

	public static final String PROP_MODEL_VERSION = "model_version";
	public static final String PROP_HASH = "model_hash";
    public static final String PROP_MAX_KEYS_FREE_VERSION = "max_keys_free_version";

	/**
	 * A Long is used because Firebase hands back integer numbers as Long. It stays null when the
	 * node has no such key.
	 */
	private Long mMaxKeysFreeVersion;
	private String mModelHash;
    private Long mModelVersion;

    @PropertyName(PROP_MAX_KEYS_FREE_VERSION)
    public Long getMaxKeysFreeVersion() {
        return mMaxKeysFreeVersion;
    }

    @PropertyName(PROP_HASH)
    public String getModelHash() {
        return mModelHash;
    }

    @PropertyName(PROP_MODEL_VERSION)
    public Long getModelVersion() {
        return mModelVersion;
    }

    @PropertyName(PROP_MAX_KEYS_FREE_VERSION)
    public void setMaxKeysFreeVersion(Long maxKeysFreeVersion) {
        mMaxKeysFreeVersion = maxKeysFreeVersion;
    }

    @PropertyName(PROP_HASH)
    public void setModelHash(String modelHash) {
        mModelHash = modelHash;
    }

    @PropertyName(PROP_MODEL_VERSION)
    public void setModelVersion(Long modelVersion) {
        mModelVersion = modelVersion;
    }
}
