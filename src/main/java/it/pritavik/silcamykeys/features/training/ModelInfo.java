/*
 * Holds a trained model's version, path and hash. Firebase Realtime Database reads it through the
 * annotated getters, Android passes it between components as a Parcelable, and toMap turns it into
 * a plain map for writing. The parcel constructor reads the three strings in the same order that
 * writeToParcel writes them, so the two must always change together.
 */
package it.pritavik.silcamykeys.features.training;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.PropertyName;

import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
public class ModelInfo implements Parcelable {

  public static final String PROP_VERSION = "version";
  public static final String PROP_PATH = "path";
  public static final String PROP_HASH = "hash";
  private String mVersion;
  private String mPath;
  private String mHash;

  public ModelInfo(String version, String path, String hash) {
    mVersion = version;
    mPath = path;
    mHash = hash;
  }

  /**
   * Reads version, path and hash in that exact order. Reordering either this or writeToParcel
   * alone would silently swap field values.
   */
  protected ModelInfo(Parcel in) {
    mVersion = in.readString();
    mPath = in.readString();
    mHash = in.readString();
  }

  public static final Creator<ModelInfo> CREATOR = new Creator<ModelInfo>() {
    @Override
    public ModelInfo createFromParcel(Parcel in) {
      return new ModelInfo(in);
    }

    @Override
    public ModelInfo[] newArray(int size) {
      return new ModelInfo[size];
    }
  };

  @PropertyName(PROP_VERSION)
  public String getVersion() {
    return mVersion;
  }

  @PropertyName(PROP_PATH)
  public String getPath() {
    return mPath;
  }

  @PropertyName(PROP_HASH)
  public String getHash() {
    return mHash;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(mVersion);
    dest.writeString(mPath);
    dest.writeString(mHash);
  }

  @Exclude
  public Map<String, Object> toMap() {
    HashMap<String, Object> result = new HashMap<>();
    result.put(PROP_VERSION, mVersion);
    result.put(PROP_PATH, mPath);
    result.put(PROP_HASH, mHash);

    return result;
  }
}
