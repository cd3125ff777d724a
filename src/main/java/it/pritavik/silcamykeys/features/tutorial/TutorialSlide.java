/*
 * Holds the resource ids and the skip flag of one tutorial page, and turns them into a Parcel and
 * back so a slide can travel in fragment arguments. writeToParcel and the Parcel constructor must
 * keep the same field order: three ints, then one byte.
 */
package it.pritavik.silcamykeys.features.tutorial;

import android.os.Parcel;
import android.os.Parcelable;

public class TutorialSlide implements Parcelable {

    public int titleRes;
    public int contentRes;
    /**
     * -1 means no image, which TutorialFragment checks before setting it.
     */
    public int imageRes;
    public boolean showSkip;

    /**
     * The platform looks up this static field by name to rebuild a TutorialSlide from a Parcel.
     */
    public static final Creator<TutorialSlide> CREATOR = new Creator<TutorialSlide>() {
        @Override
        public TutorialSlide createFromParcel(Parcel in) {
            return new TutorialSlide(in);
        }

        @Override
        public TutorialSlide[] newArray(int size) {
            return new TutorialSlide[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(titleRes);
        dest.writeInt(contentRes);
        dest.writeInt(imageRes);
        // The flag is written as byte 1 or 0; the reading constructor treats any non-zero byte as
        // true.
        dest.writeByte((byte) (showSkip ? 1 : 0));
    }

    public TutorialSlide(int pTitleRes, int pContentRes, int pImageRes, boolean pSkip) {
        titleRes = pTitleRes;
        contentRes = pContentRes;
        imageRes = pImageRes;
        showSkip = pSkip;
    }

    protected TutorialSlide(Parcel in) {
        this.titleRes = in.readInt();
        this.contentRes = in.readInt();
        this.imageRes = in.readInt();
        this.showSkip =  in.readByte() != 0;
    }

}
