/*
 * Parses DASH manifests like its parent while tracking the availabilityTimeOffset attribute
 * through the XML nesting, so segment bases and representations carry the offset that applies at
 * their level. Each override for a nesting element (Period, AdaptationSet, Representation and the
 * three segment element kinds) pushes a scope on the shared OffsetScope chain, lets the parent
 * parse, then pops it. The segment element overrides and BaseURL parsing write the element's own
 * attribute, or the inherited value, into the innermost scope. The build overrides read that scope
 * or the offsets the parent passes in to create offset-aware segment and representation objects.
 * All calls share one chain, so two manifests parsed at once on the same instance would mix their
 * scopes.
 */
package com.bitmovin.player.core.R;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.media3.common.C;
import androidx.media3.common.DrmInitData.SchemeData;
import androidx.media3.common.Format;
import androidx.media3.exoplayer.dash.manifest.AdaptationSet;
import androidx.media3.exoplayer.dash.manifest.BaseUrl;
import androidx.media3.exoplayer.dash.manifest.DashManifest;
import androidx.media3.exoplayer.dash.manifest.DashManifestParser;
import androidx.media3.exoplayer.dash.manifest.Descriptor;
import androidx.media3.exoplayer.dash.manifest.Period;
import androidx.media3.exoplayer.dash.manifest.RangedUri;
import androidx.media3.exoplayer.dash.manifest.Representation;
import androidx.media3.exoplayer.dash.manifest.SegmentBase;
import androidx.media3.exoplayer.dash.manifest.UrlTemplate;
import com.bitmovin.player.api.deficiency.SourceWarningCode;
import com.bitmovin.player.core.storage.WarningCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DashOffsetManifestParser extends DashManifestParser {

    /**
     * Root of a chain of scopes; the deepest node holds the offset in effect at the current parse
     * position. It is replaced on every parse call.
     */
    private OffsetScope offsetScopeHolder = new OffsetScope();
    /**
     * Receives general source warnings, both from the parent's hook and from buildRepresentation.
     */
    private final WarningCallback warningLogger;

    public DashOffsetManifestParser(WarningCallback warningLogger) {
        this.warningLogger = warningLogger;
    }

    /**
     * Stack-like holder of one microsecond offset, where push opens a nested level and pop closes
     * the innermost one. TIME_UNSET means no offset is known.
     */
    private abstract static class OffsetHolder {
        protected long offsetUs = C.TIME_UNSET;

        public abstract long getOffset();
        public abstract void setOffset(long offset);
        public abstract void push();
        public abstract boolean pop();
    }

    /**
     * Keeps the stack as a singly linked chain, and push, setOffset and getOffset all recurse to
     * the last node, so only the root object has to be held. Example: the root is unset; a Period
     * pushes, and a BaseURL with 2 s sets that node to 2000000; an AdaptationSet pushes and copies
     * 2000000; a SegmentTemplate with 5 s pushes and sets 5000000. After its pop, getOffset
     * returns 2000000 again.
     */
    private static class OffsetScope extends OffsetHolder {

        private OffsetHolder next = null;

        private OffsetScope() {}

        @Override
        public long getOffset() {
            // Reads from the deepest node, which is the innermost open scope.
            return next != null ? next.getOffset() : offsetUs;
        }

        @Override
        public void push() {
            // The new node starts with the current innermost value, so nested elements inherit it
            // until they set their own.
            if (next != null) {
                next.push();
            } else {
                // Deep copy because variables need to be reset after popping
                next = new OffsetScope();
                next.offsetUs = offsetUs;
            }
        }

        @Override
        public void setOffset(long offset) {
            if (next != null) {
                next.setOffset(offset);
            } else {
                offsetUs = offset;
            }
        }

        @Override
        public boolean pop() {
            // A node with no child has nothing below it to remove. For the root this means an
            // extra pop changes nothing.
            if (next == null) {
                return false;
            }

            // A false result means the child was the deepest node, so it is unlinked here; a true
            // result means the removal already happened further down.
            if (!next.pop()) {
                next = null;
            }
            return true;
        }
    }

    /**
     * Representation info plus the offset in effect when the representation's own parsing
     * finished, including any offset set by a BaseURL inside it.
     */
    private static class TimedRepresentationInfo extends RepresentationInfo {
        public final long availabilityOffsetUs;

        public TimedRepresentationInfo(RepresentationInfo info, long availabilityOffsetUs) {
            // Copies every field of the parent-built info, so the parsed values stay as they were.
            this(info.format, info.baseUrls, info.segmentBase, info.drmSchemeType, info.drmSchemeDatas, info.inbandEventStreams, info.essentialProperties, info.supplementalProperties, info.revisionId, availabilityOffsetUs);
        }

        public TimedRepresentationInfo(Format format, List<BaseUrl> baseUrls, SegmentBase segmentBase, String drmSchemeType, ArrayList<SchemeData> drmSchemeDatas, ArrayList<Descriptor> inbandEventStreams, List<Descriptor> essentialProperties, List<Descriptor> supplementalProperties, long revisionId, long availabilityOffsetUs) {
            super(format, baseUrls, segmentBase, drmSchemeType, drmSchemeDatas, inbandEventStreams, essentialProperties, supplementalProperties, revisionId);
            this.availabilityOffsetUs = availabilityOffsetUs;
        }
    }

    @Override
    protected int parseRoleFlagsFromDashRoleScheme(String schemeIdUri) {
        // A null scheme skips the switch, because a switch on a null String throws
        // NullPointerException.
        if (schemeIdUri == null) {
            return super.parseRoleFlagsFromDashRoleScheme(schemeIdUri);
        }

        // Both spellings map to the same fixed role flag value; any other scheme falls through to
        // the parent's mapping.
        switch (schemeIdUri) {
            case "forced_subtitle":
            case "forced-subtitle":
                return 1048576;
        }

        return super.parseRoleFlagsFromDashRoleScheme(schemeIdUri);
    }

    @Override
    protected SegmentBase.SingleSegmentBase buildSingleSegmentBase(
            RangedUri initialization,
            long timescale,
            long presentationTimeOffset,
            long indexStart,
            long indexEnd
    ) {
        // Uses the innermost scope's offset. When called inside parseSegmentBase, that is the
        // element's own availabilityTimeOffset or the one inherited from enclosing elements.
        return new OffsetSingleSegmentBase(initialization, timescale, presentationTimeOffset, indexStart, indexEnd, offsetScopeHolder.getOffset());
    }

    @Override
    protected SegmentBase.SegmentList buildSegmentList(
            RangedUri initialization,
            long timescale,
            long presentationTimeOffset,
            long startNumber,
            long duration,
            List timeline,
            long timeShiftBufferDepth,
            List mediaSegments,
            long presentationTimeOffsetMs,
            long availabilityTimeOffsetMs
    ) {
        // The parent passes the last two offsets in milliseconds, and they are converted to
        // microseconds for OffsetSegmentList; for example, 1500 ms becomes 1500000 µs. This method
        // takes its offset from those arguments, not from the scope chain.
        return new OffsetSegmentList(initialization, timescale, presentationTimeOffset, startNumber, duration, timeline, timeShiftBufferDepth, mediaSegments, C.msToUs(presentationTimeOffsetMs), C.msToUs(availabilityTimeOffsetMs));
    }

    @Override
    protected SegmentBase.SegmentTemplate buildSegmentTemplate(
            RangedUri initialization,
            long timescale,
            long presentationTimeOffset,
            long startNumber,
            long duration,
            long timeShiftBufferDepthMs,
            List<SegmentBase.SegmentTimelineElement> segmentTimeline,
            long periodStartUnixTimeMs,
            UrlTemplate mediaTemplate,
            UrlTemplate initializationTemplate,
            long presentationTimeOffsetMs,
            long availabilityTimeOffsetMs
    ) {
        // Uses the same millisecond-to-microsecond conversion as buildSegmentList for the last two
        // arguments; all other values pass through unchanged.
        return new OffsetSegmentTemplate(
            initialization,
            timescale,
            presentationTimeOffset,
            startNumber,
            duration,
            timeShiftBufferDepthMs,
            segmentTimeline,
            periodStartUnixTimeMs,
            mediaTemplate,
            initializationTemplate,
            C.msToUs(presentationTimeOffsetMs),
            C.msToUs(availabilityTimeOffsetMs)
        );
    }

    @Override
    protected AdaptationSet parseAdaptationSet(
            XmlPullParser xpp,
            List<BaseUrl> parentBaseUrls,
            SegmentBase segmentBase,
            long periodDurationMs,
            long periodDurationUs,
            long periodStartTimeMs,
            long periodStartTimeUs,
            long periodOffsetMs,
            boolean isLowLatency
    ) throws XmlPullParserException, IOException {
        // Opens a scope so that a BaseURL offset set inside this adaptation set stays within it
        // and does not reach the next adaptation set.
        offsetScopeHolder.push();
        AdaptationSet result = super.parseAdaptationSet(
                xpp,
                parentBaseUrls,
                segmentBase,
                periodDurationMs,
                periodDurationUs,
                periodStartTimeMs,
                periodStartTimeUs,
                periodOffsetMs,
                isLowLatency
        );
        // Closing the scope restores the offset of the enclosing element.
        offsetScopeHolder.pop();

        return result;
    }

    @Override
    protected List<BaseUrl> parseBaseUrl(XmlPullParser xpp, List<BaseUrl> parentBaseUrls, boolean isLowLatency) throws XmlPullParserException, IOException {
        // No scope is pushed here. The BaseURL's offset, or the inherited one when it has none, is
        // written into the scope of the element that contains it, so it applies to everything
        // parsed after it in that element.
        long availabilityOffsetUs = parseAvailabilityOffset(xpp, offsetScopeHolder.getOffset());
        offsetScopeHolder.setOffset(availabilityOffsetUs);
        return super.parseBaseUrl(xpp, parentBaseUrls, isLowLatency);
    }

    @Override
    protected Pair<Period, Long> parsePeriod(XmlPullParser xpp, List<BaseUrl> parentBaseUrls, long defaultStartMs, long defaultDurationMs, long defaultDurationUs, long defaultStartTimeUs, boolean isLowLatency) throws XmlPullParserException, IOException {
        // Each period gets its own scope, so offsets from one period do not reach the next.
        offsetScopeHolder.push();
        Pair<Period, Long> result = super.parsePeriod(xpp, parentBaseUrls, defaultStartMs, defaultDurationMs, defaultDurationUs, defaultStartTimeUs, isLowLatency);
        offsetScopeHolder.pop();

        return result;
    }

    @Override
    protected RepresentationInfo parseRepresentation(XmlPullParser xpp, List<BaseUrl> parentBaseUrls, String mimeType, String codecs, int width, int height, float frameRate, int audioChannels, int audioSamplingRate, String language, List<Descriptor> roleDescriptors, List<Descriptor> accessibilityDescriptors, List<Descriptor> essentialProperties, List<Descriptor> supplementalProperties, SegmentBase segmentBase, long periodStartMs, long periodDurationMs, long periodStartUs, long periodDurationUs, long defaultTimeShiftBufferDepthMs, boolean isLowLatency) throws XmlPullParserException, IOException {
        // This scope holds any BaseURL offset found among the representation's children while the
        // parent parses them.
        offsetScopeHolder.push();
        RepresentationInfo info = super.parseRepresentation(
            xpp,
            parentBaseUrls,
            mimeType,
            codecs,
            width,
            height,
            frameRate,
            audioChannels,
            audioSamplingRate,
            language,
            roleDescriptors,
            accessibilityDescriptors,
            essentialProperties,
            supplementalProperties,
            segmentBase,
            periodStartMs,
            periodDurationMs,
            periodStartUs,
            periodDurationUs,
            defaultTimeShiftBufferDepthMs,
            isLowLatency
        );
        // The offset must be read before pop, because the representation-level value is discarded
        // afterwards. Segment element scopes opened inside have already closed, so this reflects
        // the representation's BaseURL offset or the inherited one.
        TimedRepresentationInfo result = new TimedRepresentationInfo(info, offsetScopeHolder.getOffset());
        offsetScopeHolder.pop();

        return result;
    }

    @Override
    protected SegmentBase.SingleSegmentBase parseSegmentBase(XmlPullParser xpp, SegmentBase.SingleSegmentBase parent) throws XmlPullParserException, IOException {
        // Segment elements push their own scope, set it from their attribute or the inherited
        // value, and let the parent parse and build the segment base while that value is current.
        // The pop afterwards keeps the value from reaching sibling elements.
        offsetScopeHolder.push();
        long availabilityOffsetUs = parseAvailabilityOffset(xpp, offsetScopeHolder.getOffset());
        offsetScopeHolder.setOffset(availabilityOffsetUs);
        SegmentBase.SingleSegmentBase result = super.parseSegmentBase(xpp, parent);
        offsetScopeHolder.pop();

        return result;
    }

    @Override
    protected SegmentBase.SegmentList parseSegmentList(XmlPullParser xpp, SegmentBase.SegmentList parent, long periodStartUnixTimeMs, long periodDurationMs, long periodDurationUs, long presentationTimeOffsetMs, long defaultTimeShiftBufferDepthMs) throws XmlPullParserException, IOException {
        offsetScopeHolder.push();
        // Handles scopes the same way as parseSegmentBase; buildSegmentList itself takes its
        // offset from the argument the parent passes.
        long availabilityOffsetUs = parseAvailabilityOffset(xpp, offsetScopeHolder.getOffset());
        offsetScopeHolder.setOffset(availabilityOffsetUs);
        SegmentBase.SegmentList result = super.parseSegmentList(xpp, parent, periodStartUnixTimeMs, periodDurationMs, periodDurationUs, presentationTimeOffsetMs, defaultTimeShiftBufferDepthMs);
        offsetScopeHolder.pop();

        return result;
    }

    @Override
    protected SegmentBase.SegmentTemplate parseSegmentTemplate(XmlPullParser xpp, SegmentBase.SegmentTemplate parent, List<Descriptor> adaptationSetSupplementalProperties, long periodStartUnixTimeMs, long periodDurationMs, long periodDurationUs, long presentationTimeOffsetMs, long defaultTimeShiftBufferDepthMs) throws XmlPullParserException, IOException {
        offsetScopeHolder.push();
        // Handles scopes the same way as parseSegmentList.
        long availabilityOffsetUs = parseAvailabilityOffset(xpp, offsetScopeHolder.getOffset());
        offsetScopeHolder.setOffset(availabilityOffsetUs);
        SegmentBase.SegmentTemplate result = super.parseSegmentTemplate(xpp, parent, adaptationSetSupplementalProperties, periodStartUnixTimeMs, periodDurationMs, periodDurationUs, presentationTimeOffsetMs, defaultTimeShiftBufferDepthMs);
        offsetScopeHolder.pop();

        return result;
    }

    @Override
    public DashManifest parse(Uri uri, InputStream inputStream) throws IOException {
        // A fresh root for each manifest, so no scope state from an earlier parse carries over.
        offsetScopeHolder = new OffsetScope();
        // The root starts with no offset, so elements with no availabilityTimeOffset anywhere on
        // their path see TIME_UNSET.
        offsetScopeHolder.setOffset(C.TIME_UNSET);
        return super.parse(uri, inputStream);
    }

    private static long parseAvailabilityOffset(XmlPullParser xpp, long parentOffset) {
        // An absent attribute yields TIME_UNSET, which is replaced by the parent's value, so the
        // offset is inherited down the tree.
        long availabilityOffsetUs = parseMicrosAttribute(xpp,"availabilityTimeOffset", C.TIME_UNSET);
        return availabilityOffsetUs == C.TIME_UNSET ? parentOffset : availabilityOffsetUs;
    }

    protected static long parseMicrosAttribute(XmlPullParser xpp, String attribute, long defaultValueUs) {
        String valueString = xpp.getAttributeValue(null, attribute);
        if (valueString != null) {
            // The value is read as decimal seconds; for example, "1.5" gives 1500000. The cast
            // truncates toward zero, and text that Double.parseDouble cannot read throws
            // NumberFormatException.
            double value = Double.parseDouble(valueString);
            return (long) (value * 1000000);
        } else {
            return defaultValueUs;
        }
    }

    /**
     * Group lengths of the dashed UUID form; insertUuidDashes puts a dash after every group except
     * the last.
     */
    private static int uuidGroupSizes[] = { 8, 4, 4, 4, 12 };

    // Inserts dashes between the 8-4-4-4-12 groups of an undashed UUID string
    private String insertUuidDashes(String uuid) {
        if (uuid == null) return null;
        // Any dash means the string is returned unchanged, without checking its grouping.
        if (uuid.contains("-")) { // In case when it already has dashes
            return uuid;
        }

        StringBuilder stringBuilder = new StringBuilder(uuid);
        // Each insert shifts later characters right by one, so the next position adds the group
        // length plus one for the inserted dash. For a 32-character input the positions are 8, 13,
        // 18 and 23, giving 8-4-4-4-12. Input too short to reach a position makes
        // StringBuilder.insert throw StringIndexOutOfBoundsException.
        int position = uuidGroupSizes[0];
        for (int i = 1; i < uuidGroupSizes.length; i++) {
            stringBuilder.insert(position, '-');
            position += uuidGroupSizes[i] + 1;
        }
        return stringBuilder.toString();
    }

    // Bitmovin-specific hooks of the parser

    @Override
    protected String bitmovinTransformMp4ProtectionDefaultKid(String base64Data) {
        // Null or empty input is returned as is.
        if (TextUtils.isEmpty(base64Data)) return base64Data;
        // Splitting on whitespace counts the key ids; only a single token is given dashes.
        String[] keyIdStrings = base64Data.split("\\s+");
        if (keyIdStrings.length == 1) {
            return insertUuidDashes(base64Data);
        }
        // If length > 1, multiple kids are in the array, these can not be parsed this way
        return base64Data;
    }

    @Override
    protected void bitmovinLogGeneralSourceWarning(String warningMessage) {
        // Forwards the parent's general warnings to the injected WarningCallback with the General
        // code.
        warningLogger.report(SourceWarningCode.General, warningMessage);
    }

    @Override
    protected Representation buildRepresentation(RepresentationInfo representationInfo, String contentId, List adaptationSetBaseUrls, String adaptationSetId, ArrayList selectionDescriptors, ArrayList accessibilityDescriptors) {
        // The parent builds the plain representation first; its fields are then copied into an
        // offset-aware subclass.
        Representation representation = super.buildRepresentation(representationInfo, contentId, adaptationSetBaseUrls, adaptationSetId, selectionDescriptors, accessibilityDescriptors);

        // Get offset of segmentbase if possible, alternatively just use the parsed offset.
        long representationAvailabilityOffset = (
            representationInfo.segmentBase instanceof AvailabilityOffsetProvider ?
            ((AvailabilityOffsetProvider) representationInfo.segmentBase).getAvailabilityOffsetUs() :
            C.TIME_UNSET
        );
        // If the segment base does not provide an offset, or provides TIME_UNSET, the value comes
        // from the offset saved with the representation info, or else from whatever scope is
        // innermost when this method runs.
        if (representationAvailabilityOffset == C.TIME_UNSET) {
            representationAvailabilityOffset = representationInfo instanceof TimedRepresentationInfo ?
                ((TimedRepresentationInfo) representationInfo).availabilityOffsetUs :
                offsetScopeHolder.getOffset();
        }

        // A single-segment representation also keeps the cache key and content length of the
        // parent-built object. Its segment base is cast from representationInfo.
        if (representation instanceof Representation.SingleSegmentRepresentation) {
            representation = new OffsetSingleSegmentRepresentation(
                representation.revisionId,
                representation.format,
                representation.baseUrls,
                ((SegmentBase.SingleSegmentBase) representationInfo.segmentBase),
                representation.inbandEventStreams,
                representation.essentialProperties,
                representation.supplementalProperties,
                representation.getCacheKey(),
                ((Representation.SingleSegmentRepresentation) representation).contentLength,
                representationAvailabilityOffset
            );
        } else if (representation instanceof Representation.MultiSegmentRepresentation) {
            representation = new OffsetMultiSegmentRepresentation(
                representation.revisionId,
                representation.format,
                representation.baseUrls,
                ((SegmentBase.MultiSegmentBase) representationInfo.segmentBase),
                representation.inbandEventStreams,
                representation.essentialProperties,
                representation.supplementalProperties,
                representationAvailabilityOffset
            );
        } else {
            // Any other representation type is returned as the parent built it, without an offset,
            // after the warning.
            warningLogger.report(SourceWarningCode.General, "Unknown Representation type. Some features may not work properly.");
        }

        return representation;
    }
}
