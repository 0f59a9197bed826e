/*
 * Downloads a thumbnail track for offline playback. The thumbnail list is parsed from the source
 * URI, and each distinct image URI gets a numbered local path next to the target file. An index of
 * every thumbnail, pointing at those local files, is written to the target file. Images not yet on
 * disk are then copied one by one, with progress counted per image. cancel and thread interrupts
 * stop the copy between chunks; remove reparses the list to find and delete the same files.
 */
package com.bitmovin.player.core.download;

import android.net.Uri;
import android.util.Pair;

import androidx.media3.common.C;
import androidx.media3.common.PriorityTaskManager;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.exoplayer.offline.Downloader;
import androidx.media3.exoplayer.upstream.ParsingLoadable;
import com.bitmovin.player.api.media.thumbnail.Thumbnail;
import com.bitmovin.player.core.util2.DurationUtils;
import com.bitmovin.player.core.internal.ThumbnailHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThumbnailDownloader implements Downloader {
    protected final Uri uri;
    protected final File file;
    protected final DataSource dataSource;
    protected final CacheDataSource removingDataSource;
    protected final FileDataSink fileDataSink;
    protected final PriorityTaskManager priorityTaskManager;
    private final AtomicBoolean cancelled;
    private final File directory;
    private final String filePrefix;
    private volatile int downloadedCount;
    private volatile int totalCount;
    private volatile long downloadedBytes;
    /**
     * Parsed thumbnails from the last resolveThumbnails call; download reuses them to write the
     * index file.
     */
    private List thumbnails;

    public ThumbnailDownloader(Uri uri, File file, CacheDataSource.Factory factory) {
        this.uri = uri;
        this.file = file;
        this.directory = file.getParentFile();
        // Local image paths are this prefix plus a counter, such as thn-0 and thn-1 in the target
        // file's directory.
        this.filePrefix = new File(this.directory, "thn-").toString();
        this.removingDataSource = factory.createDataSourceForRemovingDownload();
        this.dataSource = factory.createDataSourceForDownloading();
        this.fileDataSink = new FileDataSink();
        this.priorityTaskManager = factory.getUpstreamPriorityTaskManager();
        this.totalCount = -1;
        this.cancelled = new AtomicBoolean();
    }

    /**
     * Parses the list, resets the counters, and returns pairs that download reads as source URI
     * then local path; images already on disk are left out and counted as done, so a resumed
     * download skips them.
     */
    public List resolveThumbnails() throws IOException {
        this.thumbnails = loadThumbnails(this.dataSource, this.uri);
        this.totalCount = this.thumbnails.size();
        this.downloadedCount = 0;
        this.downloadedBytes = 0;
        Map<String, String> pathMap = buildPathMap(this.thumbnails);
        // Thumbnails already present on disk count as downloaded and are skipped
        for (Iterator<Map.Entry<String, String>> it = pathMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> next = it.next();
            if (new File(next.getValue()).exists()) {
                synchronized (this) {
                    this.downloadedCount++;
                }
                it.remove();
            }
        }
        return DurationUtils.toPairList(pathMap);
    }

    @Override // androidx.media3.exoplayer.offline.Downloader
    public void cancel() {
        // Only sets a flag; the running download checks it before each file and each chunk and
        // throws InterruptedException.
        this.cancelled.set(true);
    }

    @Override // androidx.media3.exoplayer.offline.Downloader
    public void remove() {
        try {
            try {
                // Reparses the list through the removing data source; the paths match the
                // downloaded ones only if the list comes back in the same order, because paths are
                // numbered by first appearance.
                for (Map.Entry<String, String> entry : buildPathMap(loadThumbnails(this.removingDataSource, this.uri)).entrySet()) {
                    new File(entry.getValue()).delete();
                }
                this.file.delete();
                this.file.getParentFile().delete();
            } catch (IOException unused) {
            }
        } finally {
            // Runs even when parsing the list fails, so the cached thumbnail source is evicted
            // either way.
            this.removingDataSource.getCache().removeResource(this.removingDataSource.getCacheKeyFactory().buildCacheKey(buildDataSpec(this.uri)));
        }
    }

    @Override // androidx.media3.exoplayer.offline.Downloader
    public void download(Downloader.ProgressListener progressListener) throws IOException, InterruptedException {
        PriorityTaskManager priorityTaskManager = this.priorityTaskManager;
        if (priorityTaskManager != null) {
            // Registered for the whole run; the outer finally removes it on success, failure or
            // cancellation.
            priorityTaskManager.add(C.PRIORITY_DOWNLOAD);
        }
        try {
            List list = resolveThumbnails();
            byte[] buffer = new byte[131072];
            this.file.getParentFile().mkdirs();
            this.file.createNewFile();
            ThumbnailWriter.write(new FileOutputStream(this.file, false), buildLocalThumbnails(this.thumbnails));
            for (int i = 0; i < list.size(); i++) {
                throwIfCancelled(this.cancelled);
                try {
                    // first is the remote URI, second the local path; Uri.parse keeps a plain path
                    // string unchanged, which FileDataSink then opens as a file.
                    DataSpec dataSpec = new DataSpec(Uri.parse((String) ((Pair) list.get(i)).first));
                    DataSpec dataSpec2 = new DataSpec(Uri.parse((String) ((Pair) list.get(i)).second));
                    this.dataSource.open(dataSpec);
                    this.fileDataSink.open(dataSpec2);
                    while (true) {
                        int read = this.dataSource.read(buffer, 0, 131072);
                        if (read != -1) {
                            throwIfCancelled(this.cancelled);
                            this.fileDataSink.write(buffer, 0, read);
                            synchronized (this) {
                                this.downloadedBytes += read;
                                if (progressListener != null) {
                                    // Content length is passed as -1 because only the image count
                                    // is known, not the total byte size.
                                    progressListener.onProgress(-1, this.downloadedBytes, getProgressPercentage());
                                }
                            }
                        } else {
                            synchronized (this) {
                                this.downloadedCount++;
                                if (progressListener != null) {
                                    progressListener.onProgress(-1, this.downloadedBytes, getProgressPercentage());
                                }
                            }
                            break;
                        }
                    }
                } finally {
                    // Both are closed for each file, even when a read, write or cancellation check
                    // throws.
                    this.fileDataSink.close();
                    this.dataSource.close();
                }
            }
        } finally {
            PriorityTaskManager priorityTaskManager2 = this.priorityTaskManager;
            if (priorityTaskManager2 != null) {
                priorityTaskManager2.remove(C.PRIORITY_DOWNLOAD);
            }
        }
    }

    protected List loadThumbnails(DataSource dataSource, Uri uri) throws IOException {
        return (List) ParsingLoadable.load(dataSource, new SubtitleParserAdapter(), buildDataSpec(uri), 10004);
    }

    /**
     * Duplicates of one remote URI share a single local file, since the map keeps the first path
     * given to that URI.
     */
    private List buildLocalThumbnails(List list) {
        ArrayList arrayList = new ArrayList();
        HashMap hashMap = new HashMap();
        for (Thumbnail thumbnail : (List<Thumbnail>) list) {
            assignLocalPath(hashMap, thumbnail);
            arrayList.add(ThumbnailHelper.generateThumbnailWithNewUri(thumbnail, Uri.parse("file://" + ((String) hashMap.get(thumbnail.getUri().toString())))));
        }
        return arrayList;
    }

    /**
     * The next path number is the map's size: the first distinct URI gets thn-0, the second thn-1,
     * and a repeated URI keeps its first path. Both callers walk the list in order, so their
     * numbering agrees.
     */
    private void assignLocalPath(Map map, Thumbnail thumbnail) {
        if (!map.containsKey(thumbnail.getUri().toString())) {
            map.put(thumbnail.getUri().toString(), this.filePrefix + map.size());
        }
    }

    private static void throwIfCancelled(AtomicBoolean atomicBoolean) throws InterruptedException {
        // Thread.interrupted also clears the thread's interrupt flag, so the interrupt surfaces
        // only as the thrown exception.
        if (Thread.interrupted() || (atomicBoolean != null && atomicBoolean.get())) {
            throw new InterruptedException();
        }
    }

    private static DataSpec buildDataSpec(Uri uri) {
        return new DataSpec.Builder().setUri(uri).setFlags(1).build();
    }

    private Map<String, String> buildPathMap(List list) {
        HashMap<String, String> hashMap = new HashMap<>();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            assignLocalPath(hashMap, (Thumbnail) it.next());
        }
        return hashMap;
    }

    /**
     * Percent of images done, e.g. 3 of 12 gives 25.0; returns -1 before the list is resolved and
     * 100 for an empty list.
     */
    private final float getProgressPercentage() {
        int total = this.totalCount;
        int downloaded = this.downloadedCount;
        if (total == -1 || downloaded == -1) {
            return -1.0f;
        }
        if (total != 0) {
            return (downloaded * 100.0f) / total;
        }
        return 100.0f;
    }
}
