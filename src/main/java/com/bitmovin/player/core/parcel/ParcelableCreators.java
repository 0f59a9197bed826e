/*
 * Returns the CREATOR field of OfflineContentCallbacks from a static Java getter.
 */
package com.bitmovin.player.core.parcel;

import android.os.Parcelable;
import com.bitmovin.player.core.offlinecontent.OfflineContentCallbacks;

/**
 * Gives Kotlin code the creators that Parcelize generates.
 */
public final class ParcelableCreators {
    /**
     * Private, so the class is never instantiated.
     */
    private ParcelableCreators() {
    }

    public static Parcelable.Creator<OfflineContentCallbacks> getOfflineContentCallbacksCreator() {
        return OfflineContentCallbacks.CREATOR;
    }
}
