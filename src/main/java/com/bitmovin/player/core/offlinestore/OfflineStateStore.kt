/*
 * Keeps the download manager state and two completed-task totals in memory, each mirrored to its
 * own file. Values are read once at construction, written through on every change, and reset by
 * deleting the files and reading them again.
 */
package com.bitmovin.player.core.offlinestore

import android.util.Log
import com.bitmovin.player.core.download2.DownloadManagerState
import com.bitmovin.player.core.download2.DownloadStateFile
import com.bitmovin.player.core.download2.IntegerStateFile
import java.io.File
import java.io.IOException

internal class OfflineStateStore(
    completedTaskCountFile: File,
    completedTaskWeightFile: File,
    offlineStateFile: File
) {

    private val countLock = Object()
    private val weightLock = Object()
    private val stateFile = DownloadStateFile(offlineStateFile)
    private val countFile = IntegerStateFile(completedTaskCountFile)
    private val weightFile = IntegerStateFile(completedTaskWeightFile)
    /**
     * These fields load eagerly, so construction reads all three files.
     */
    private var state: DownloadManagerState = stateFile.read()
    private var completedTaskCount: Int = countFile.read()
    private var completedTaskWeight: Int = weightFile.read()

    /**
     * Adds to the running total under weightLock and writes the result, so a total of 5 plus 3
     * stores 8. A failed write is only printed, and the in-memory total keeps 8.
     */
    fun addCompletedTaskWeight(oldWeight: Int) {
        synchronized(weightLock) {
            completedTaskWeight += oldWeight
            persistecompletedTaskWeight()
        }
    }

    private fun persistecompletedTaskWeight() {
        try {
            weightFile.write(completedTaskWeight)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun persistCompletedTaskCount() {
        try {
            countFile.write(completedTaskCount)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * countLock is separate from weightLock, so count and weight updates do not block each other.
     */
    fun incrementCompletedTaskCount() {
        synchronized(countLock) {
            completedTaskCount++
            persistCompletedTaskCount()
        }
    }

    /**
     * Returns the in-memory value without locking or reading the file.
     */
    fun getCompletedTaskCount(): Int {
        return completedTaskCount
    }

    fun getCompletedTaskWeight(): Int {
        return completedTaskWeight
    }

    /**
     * After the deletes, each field takes whatever its file class reads for a missing file.
     */
    fun reloadState() {
        synchronized(countLock) {
            synchronized(weightLock) {
                stateFile.delete()
                countFile.delete()
                weightFile.delete()
                state = stateFile.read()
                completedTaskCount = countFile.read()
                completedTaskWeight = weightFile.read()
            }
        }
    }

    fun getState(): DownloadManagerState {
        return state
    }

    /**
     * The in-memory state changes even if the write fails, so getState returns the new value while
     * the file may still hold the old one.
     */
    fun setState(state: DownloadManagerState) {
        this.state = state
        try {
            stateFile.write(state)
        } catch (e: IOException) {
            Log.d("Bitmovin", "Could not store download manager state")
            e.printStackTrace()
        }
    }
}
