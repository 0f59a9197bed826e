/*
 * Holds the offline playback settings taken from an OfflineSourceConfig and carries them across a
 * Parcel. create copies the config fields. writeToParcel and Creator.createFromParcel must handle
 * the same five values in the same order, with the boolean as an int and the callback through
 * CallbackParceler.
 */
package com.bitmovin.player.core.offline

import android.os.Parcel
import android.os.Parcelable
import com.bitmovin.player.api.offline.OfflineSourceConfig
import com.bitmovin.player.api.offline.ResourceIdentifierCallback
import com.bitmovin.player.core.util2.CallbackParceler
import java.io.File

/**
 * drmId and trackStateFile may be null. cacheDirectory may not, and the read side casts it to a
 * non-null File.
 */
internal class OfflineContentInfo(
    val drmId: ByteArray?,
    val cacheDirectory: File,
    val trackStateFile: File?,
    val isRestrictToOffline: Boolean,

    val resourceIdentifierCallback: ResourceIdentifierCallback?,
) : Parcelable {
    companion object Factory {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up by that name when
         * unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<OfflineContentInfo> = Creator()

        fun create(config: OfflineSourceConfig): OfflineContentInfo {
            return OfflineContentInfo(
                drmId = config.drmId,
                cacheDirectory = config.cacheDirectory,
                trackStateFile = config.trackStateFile,
                isRestrictToOffline = config.isRestrictToOffline,
                resourceIdentifierCallback = config.resourceIdentifierCallback
            )
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null array is written as a marker, and createByteArray reads it back as null.
        dest.writeByteArray(drmId)
        dest.writeSerializable(cacheDirectory)
        dest.writeSerializable(trackStateFile)
        // The boolean is written as 1 or 0, and any nonzero value reads back as true.
        dest.writeInt(if (isRestrictToOffline) 1 else 0)
        CallbackParceler.write(resourceIdentifierCallback, dest, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    internal class Creator : Parcelable.Creator<OfflineContentInfo> {
        override fun createFromParcel(source: Parcel): OfflineContentInfo {
            // Arguments are read in exactly the order writeToParcel wrote them. Reordering either
            // side misaligns every later field.
            return OfflineContentInfo(
                source.createByteArray(),
                source.readSerializable() as File,
                source.readSerializable() as File?,
                source.readInt() != 0,
                CallbackParceler.create(source) as ResourceIdentifierCallback?,
            )
        }

        override fun newArray(size: Int): Array<OfflineContentInfo?> {
            return arrayOfNulls(size)
        }
    }
}
