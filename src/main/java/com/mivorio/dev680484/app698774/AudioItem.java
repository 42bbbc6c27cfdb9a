/*
 * A Parcelable holding no fields: writeToParcel writes nothing, and CREATOR returns a fresh empty
 * instance without reading the parcel. With a private constructor, the shown code creates
 * instances only through CREATOR.
 */
package com.mivorio.dev680484.app698774;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {

    private AudioItem() {
        // Do nothing
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {

        public AudioItem createFromParcel(Parcel p) {
            return new AudioItem();
        }

        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
