/*
 * Bean that Firebase maps to and from a user node, with each accessor pair bound to a database key
 * by @PropertyName. Equality and hashing rest on the auth id alone. toMap builds a write payload
 * of six fields and leaves out last_request, version and need_training. Several key constants have
 * no field in this class. The two accepted-timestamp constants hold the same string, "timestamp".
 */
package it.pritavik.silcamykeys.terms;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;

import java.util.HashMap;
import java.util.Map;

public class UserProfile {

	/*
    ////////////////// FIREBASE PROPERTIES ///////////////////////////////
    */

    // User Auth id
    public static final String PROP_ID = "auth_id";

    // User Name
    public static final String PROP_NAME = "auth_name";

    // User email
    public static final String PROP_EMAIL = "auth_email";

    // User Auth profile photo URL
    public static final String PROP_IMAGE_URL = "auth_photo_url";

    // User Notification Token
    public static final String PROP_NOTIFICATION_TOKEN = "notification_token";

    // Privacy Accepted time stamp
    public static final String PROP_TIMESTAMP_PRIVACY_ACCEPTED = "timestamp";

    // Privacy Accepted version
    public static final String PROP_VERSION_PRIVACY_ACCEPTED = "privacy_version";

    // Terms Accepted time stamp
    public static final String PROP_TIMESTAMP_TERMS_ACCEPTED = "timestamp";

    // Terms Accepted version
    public static final String PROP_VERSION_TERMS_ACCEPTED = "terms_version";

	// Positive identifications
    public static final String PROP_POSITIVE_IDENTIFICATIONS = "positive_identifications";

	// Total identifications
    public static final String PROP_TOTAL_IDENTIFICATIONS = "total_identifications";

	// Negative identifications
    public static final String PROP_NEGATIVE_IDENTIFICATIONS = "negative_identifications";

	// Delete account
    public static final String PROP_NEED_DELETE = "delete_account";

	// Need training
    public static final String PROP_NEED_TRAINING = "need_training";

	// Version
    public static final String PROP_MODEL_VERSION = "version";

	// Last Request
    public static final String PROP_LAST_REQUEST = "last_request";

    // Training status
    public static final String PROP_STATUS_TRAINING = "status_training";

    // Terms conditions
    public static final String PROP_TERMS_CONDITIONS = "terms_conditions";

	// Privacy
    public static final String PROP_PRIVACY = "privacy";

    private String mAuthId;
    private String mName;
    private String mAuthEmail;
    private String mImageUrl;
    private String mNotificationToken;
    private Long mLastRequest;
    private Long mModelVersion;
    /**
     * Stored as a number in the database but exposed as a Boolean by getNeedTraining.
     */
    private Long mNeedTraining;
    /**
     * Set to 0 by the three-argument constructor but left null by the no-argument one until
     * Firebase supplies a value.
     */
    private Long mStatusTraining;

    public UserProfile() {
	    /* NOOP - Needed for Firebase */
    }

    /**
     * Delegates with an empty auth id and name, so only the email and the status of 0 are
     * meaningful.
     */
    public UserProfile(String authEmail) {
        this("", authEmail, "");
    }

    /**
     * Sets mStatusTraining to 0L so that getStatusTraining can unbox it for a profile built in
     * code. The image URL, token and the other Long fields stay null.
     */
    public UserProfile(String authId, String authEmail, String name) {
        this.mAuthId = authId;
        this.mName = name;
        this.mAuthEmail = authEmail;
        this.mStatusTraining = 0L;
    }

	/**
	 * Two profiles with the same auth id are equal whatever their other fields hold. The auth id
	 * must be non-null on this side.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || UserProfile.class != o.getClass()) return false;

		UserProfile that = (UserProfile) o;

		return mAuthId.equals(that.getAuthId());
	}

	@PropertyName(PROP_EMAIL)
    public String getAuthEmail() {
        return mAuthEmail;
    }

	@PropertyName(PROP_ID)
    public String getAuthId() {
        return mAuthId;
    }

	@PropertyName(PROP_IMAGE_URL)
    public String getImageUrl() {
        return mImageUrl;
    }

	@PropertyName(PROP_LAST_REQUEST)
	public Long getLastRequest() {
		return mLastRequest;
	}

	@PropertyName(PROP_MODEL_VERSION)
	public Long getModelVersion() {
		return mModelVersion;
	}

	@PropertyName(PROP_NAME)
    public String getName() {
        return mName;
    }

	/**
	 * Maps 1 to true and any other number, such as 0 or 2, to false. A missing value stays null.
	 */
	@PropertyName(PROP_NEED_TRAINING)
	public Boolean getNeedTraining() {
		return mNeedTraining == null ? null : mNeedTraining == 1;
	}

	@PropertyName(PROP_NOTIFICATION_TOKEN)
	public String getNotificationToken() {
		return mNotificationToken;
	}

	@PropertyName(PROP_STATUS_TRAINING)
    public int getStatusTraining() { return mStatusTraining.intValue(); }

	/**
	 * Matches equals by hashing only the auth id.
	 */
	@Override
	public int hashCode() {
		return mAuthId.hashCode();
	}

	@PropertyName(PROP_EMAIL)
    public void setAuthEmail(String authEmail) {
        this.mAuthEmail = authEmail;
    }

	@PropertyName(PROP_ID)
    public void setAuthId(String authId) {
        this.mAuthId = authId;
    }

	@PropertyName(PROP_IMAGE_URL)
    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

	@PropertyName(PROP_LAST_REQUEST)
	public void setLastRequest(Long lastRequest) {
		this.mLastRequest = lastRequest;
	}

	@PropertyName(PROP_MODEL_VERSION)
	public void setModelVersion(Long version) {
		this.mModelVersion = version;
	}

	@PropertyName(PROP_NAME)
    public void setName(String name) {
        this.mName = name;
    }

	@PropertyName(PROP_NEED_TRAINING)
	public void setNeedTraining(Long needTraining) {
		this.mNeedTraining = needTraining;
	}

	@PropertyName(PROP_NOTIFICATION_TOKEN)
	public void setNotificationToken(String notificationToken) {
		this.mNotificationToken = notificationToken;
	}

	@PropertyName(PROP_STATUS_TRAINING)
    public void setStatusTraining(Long v) { this.mStatusTraining = v; }

	/**
	 * Payload for writing the profile. Fields not listed here, such as last_request, version and
	 * need_training, are not part of it.
	 */
	@Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> atts = new HashMap<>();
        atts.put(UserProfile.PROP_ID, mAuthId);
        atts.put(UserProfile.PROP_NAME, mName);
        atts.put(UserProfile.PROP_EMAIL, mAuthEmail);
        atts.put(UserProfile.PROP_IMAGE_URL, mImageUrl);
        atts.put(UserProfile.PROP_NOTIFICATION_TOKEN, mNotificationToken);
        atts.put(UserProfile.PROP_STATUS_TRAINING, mStatusTraining);
	    return atts;
    }

	/**
	 * Returns the email, which may be null, so lists and logs show the user by address.
	 */
	@Override
	public String toString() {
		return mAuthEmail;
	}

}
