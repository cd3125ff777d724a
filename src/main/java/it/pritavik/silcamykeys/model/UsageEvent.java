package it.pritavik.silcamykeys.model;

import com.google.firebase.database.IgnoreExtraProperties;

// statistics of a single usage session
@IgnoreExtraProperties
public class UsageEvent {

  /**
   * KeychainCounter needs keychainsType set before it changes any per-type count.
   */
  public AppInfo app;
  public String id;
  public KeychainsTypeCounts keychainsType;
  public int numKeys; // total number of keys
  public int numKeychains; // total number of keychains
  /**
   * These session deltas start at zero, while numKeys and numKeychains are filled from the
   * database.
   */
  public int numKeysAdded = 0; // numero di chiavi aggiunte nella sessione (0 default)
  public int numKeysDeleted = 0; // numero di chiavi deleted nella sessione (0 default)
  public int numKeychainsAdded = 0; // numero di keychains aggiunti nella sessione (0 default)
  public int numKeychainsDeleted = 0; // numero di keychains deleted nella sessione (0 default)
  public int timestampEnd; // end of usage session
  public int timestampStart; // start of usage session
  public String userId;

  public void setApp(AppInfo app) {
    this.app = app;
  }

  public void setKeychainsType(KeychainsTypeCounts keychainsType) {
    this.keychainsType = keychainsType;
  }
}
