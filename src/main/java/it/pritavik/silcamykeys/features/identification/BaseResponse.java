/*
 * Holds the numeric "response" status of a server reply; zero (STATUS_SUCCESS) means success, and
 * isSuccess checks exactly that.
 */
package it.pritavik.silcamykeys.features.identification;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {
  public static final int STATUS_SUCCESS = 0;
  @SerializedName("response") private int mErrorStatus;

  public int getErrorStatus() {
    return mErrorStatus;
  }

  public boolean isSuccess() {
    return mErrorStatus == STATUS_SUCCESS;
  }
}
