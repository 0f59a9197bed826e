/*
 * Helpers for lists of HLS SCTE tags. shiftAllTags returns copies of the tags with their start
 * offsets moved by a fixed amount. collectUnseenTags keeps only the tags missing from a
 * caller-owned set, records them in that set and converts each one with ScteTagMapper. The public
 * methods forward to private ones that do the work.
 */
package com.bitmovin.player.core.metadata;

import androidx.media3.exoplayer.hls.playlist.ScteTag;
import com.bitmovin.player.core.scte.ScteTagMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class ScteTagsKt {
    public static final List collectUnseenTags(List<ScteTag> list, HashSet<ScteTag> hashSet) {
        return mapUnseenTags(list, hashSet);
    }

    public static final List<ScteTag> shiftAllTags(List<ScteTag> list, long shift) {
        return shiftEachTag(list, shift);
    }

    private static final ScteTag shiftTag(ScteTag scteTag, long startOffsetUs) {
        // Keeps the message and sequence number; only the start offset is replaced.
        return new ScteTag(scteTag.message, startOffsetUs, scteTag.sequenceNumber);
    }

    private static final List<ScteTag> shiftEachTag(List<ScteTag> list, long shift) {
        Iterable iterable = list;
        Collection shiftedTags = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            ScteTag tag = (ScteTag) iterator.next();
            // Example: a tag at 1,000,000 µs with a shift of 500,000 ends up at 1,500,000 µs. The
            // input list is not modified.
            shiftedTags.add(shiftTag(tag, tag.startOffsetUs + shift));
        }
        return (List) shiftedTags;
    }

    // Maps the tags not yet in the set and records them as seen
    private static final List mapUnseenTags(List<ScteTag> list, HashSet<ScteTag> hashSet) {
        Iterable allTags = list;
        Collection unseenTags = new ArrayList();
        Iterator iterator = allTags.iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            ScteTag tag = (ScteTag) element;
            // The filter pass finishes before any tag is added to the set. A tag repeated within
            // one list and not yet seen is therefore mapped each time it appears.
            if (!hashSet.contains(tag)) {
                unseenTags.add(element);
            }
        }
        Iterable unseenTagList = (List) unseenTags;
        Collection mappedTags = new ArrayList(CollectionsKt.collectionSizeOrDefault(unseenTagList, 10));
        Iterator unseenIterator = unseenTagList.iterator();
        while (unseenIterator.hasNext()) {
            ScteTag unseenTag = (ScteTag) unseenIterator.next();
            // The caller's set is updated in place, so a later call with the same set skips these
            // tags.
            hashSet.add(unseenTag);
            mappedTags.add(ScteTagMapper.map(unseenTag));
        }
        return (List) mappedTags;
    }
}
