/*
 * Record of one training run, with session id, number of training keys and int timestamps. result
 * holds SUCCESS or ERROR, and Firebase skips unknown properties when reading it.
 */
package it.pritavik.silcamykeys.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class TrainingResult {

  // Constants
  public static final java.lang.String SUCCESS = "success";
  public static final java.lang.String ERROR = "error";

  public String id;
  public int numTrainingKeys;
  public String result; // SUCCESS, ERROR
  public String session; // id della sessione
  public int timestampEnd;
  public int timestampStart;

}
