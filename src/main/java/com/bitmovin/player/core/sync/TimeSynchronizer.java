/*
 * Keeps a SyncClock updated from the live synchronization sources in the player config, and turns
 * its last reading into an offset from elapsedRealtime. The constructor copies the configured
 * entries and immediately starts a Timer that runs a SyncChecker every ten seconds. getOffset
 * reads the same clock that the timer thread updates, and dispose cancels the timer.
 */
package com.bitmovin.player.core.sync;

import android.os.SystemClock;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.live.SynchronizationConfigEntry;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.source2.ConfigService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TimeSynchronizer implements TimeOffsetProvider {
    
    private final EventEmitter2 settings;
    private final ConfigService configProvider;
    private final TimerProvider timerProvider;
    
    private SyncClock clock;
    private List syncEntries;
    private Timer timer;
    private TimerTask timerTask;
    
    public TimeSynchronizer(EventEmitter2 settings, ConfigService configProvider, TimerProvider timerProvider) {
        this(settings,
             configProvider,
             timerProvider,
             new SyncClock());
    }
    
    public TimeSynchronizer(EventEmitter2 settings,
                     ConfigService configProvider,
                     TimerProvider timerProvider,
                     SyncClock clock) {
        this.settings = settings;
        this.configProvider = configProvider;
        this.timerProvider = timerProvider;
        this.clock = clock;
        
        initialize();
    }
    
    private static List readSyncEntries(PlayerConfig config) {
        return config.getLiveConfig().getSynchronization();
    }
    
    private void storeSyncEntries(PlayerConfig config) {
        List entries = readSyncEntries(config);
        if (entries == null) {
            return;
        }
    
        // Copies the list so that later changes to the config's list do not alter the entries in
        // use.
        syncEntries = new ArrayList<>(entries);
    }
    
    private void initialize() {
        PlayerConfig config = configProvider.getPlayerConfig();
    
        storeSyncEntries(config);
        schedule();
    }
    
    @Override
    public void dispose() {
        if (timer != null) {
            timer.cancel();
        }
    }
    
    @Override
    public long getOffset() {
        long realTime;
        long systemUpTime;
        // Fall back to the device clock as long as no synchronization has succeeded
        if (clock.getTime() == 0) {
            realTime = System.currentTimeMillis();
            systemUpTime = SystemClock.elapsedRealtime();
        }
        else {
            realTime = clock.getTime();
            systemUpTime = clock.getTimeReference();
        }
    
        // Example: a synced time of 1,000,000 ms taken at an elapsedRealtime of 400,000 ms gives
        // an offset of 600,000. Adding that offset to elapsedRealtime() yields the synchronized
        // wall-clock time.
        return realTime - systemUpTime;
    }
    
    private void schedule() {
        if (timer != null) {
            timer.cancel();
        }
    
        // A timer is created even when there are no entries, so dispose has one to cancel after
        // construction.
        timer = timerProvider.createTimer();
    
        if (syncEntries == null || syncEntries.isEmpty()) {
            return;
        }
    
        timerTask = new SyncChecker(clock, syncEntries);
        // The first run happens at once, then one follows every 10,000 ms.
        timer.scheduleAtFixedRate(timerTask, 0, 10 * 1000);
    }
    
    private static class SyncChecker extends TimerTask {
        
        private int index = 0;
        private int matchCount = 0;
        private SyncClock clock;
        private List syncEntries;
    
        SyncChecker(SyncClock clock, List syncEntries) {
            this.clock = clock;
            this.syncEntries = syncEntries;
        }
    
        // Tries the configured sources in turn and stops once a full round had no successful sync
        @Override
        public void run() {
            // A success leaves index unchanged, so a working source is queried on every tick, and
            // only a failure moves on. Example with sources A and B: A fails, so index becomes 1.
            // B fails, so index wraps to 0 with matchCount 0 and the task cancels itself. Had A
            // succeeded before failing, matchCount would be non-zero and a new round would start.
            SynchronizationConfigEntry item = (SynchronizationConfigEntry) syncEntries.get(index);
            if (clock.requestTime(item.getSource(), 2000)) {
                matchCount++;
            } else if (++index >= syncEntries.size()) {
                index = 0;
                if (matchCount == 0) {
                    cancel();
                }
                matchCount = 0;
            }
        }
    }
}
