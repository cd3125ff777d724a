package it.pritavik.silcamykeys.model;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * Extra stored properties are ignored when reading into this class.
 */
@IgnoreExtraProperties
public class AttemptResult {

  // Constants
  public static final java.lang.String CORRECT = "correct";
  public static final java.lang.String INCORRECT = "incorrect";
  public static final java.lang.String UNKNOWN = "unknown";

  // Public fields
  public boolean error=false;
  public int numUserKeys;
  public String result; // Can be either CORRECT, INCORRECT, UNKNOWN
  public String session; // id della sessione
  public int timestampEnd;
  public int timestampStart;
}
