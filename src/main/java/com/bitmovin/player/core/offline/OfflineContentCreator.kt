/*
 * Rebuilds OfflineContent from a Parcel by trying one reading format and then the other from the
 * same start position.
 */
package com.bitmovin.player.core.offline

import android.os.Parcel
import android.os.Parcelable
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline.OfflineContentReader

internal object OfflineContentCreator : Parcelable.Creator<OfflineContent> {
    override fun createFromParcel(source: Parcel): OfflineContent {
        // The start is saved because a failed read may stop partway through the data. If the
        // second attempt also throws, the exception propagates.
        val firstPosition = source.dataPosition()
        try {
            return OfflineContentReader.read(source, false)
        } catch (e: Exception) {
            // Retry reading from the start with the alternative format
            source.setDataPosition(firstPosition)
            return OfflineContentReader.read(source, true)
        }
    }
    override fun newArray(size: Int): Array<OfflineContent?> {
        return arrayOfNulls(size)
    }
}
