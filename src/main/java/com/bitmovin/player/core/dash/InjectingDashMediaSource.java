/*
 * A DASH media source that can take UTC time from a UtcTimingResolver instead of the manifest's
 * own timing source, builds DashPeriod periods, can override how its timelines pick a default
 * start position, and stops manifest retries on fatal errors. When a manifest load completes and a
 * resolver is set that does not require UTC timing, the parsed manifest is swapped for a copy that
 * carries a marker UtcTimingElement. resolveUtcTimingElement answers that marker with the
 * resolver's timestamp. It does the same for any element when the resolver requires timing.
 * refreshSourceInfo wraps each DashTimeline in AdjustedTimeline and sets its mode from
 * utcInjectionEnabled. The nested Factory holds the settings and applies the resolver and the
 * exclusion list to each source after building it.
 */
package com.bitmovin.player.core.dash;

import com.bitmovin.android.exoplayer2.drm.DrmSessionEventListener;
import com.bitmovin.android.exoplayer2.drm.DrmSessionManager;
import com.bitmovin.android.exoplayer2.source.dash.DashMediaSource;
import com.bitmovin.android.exoplayer2.source.dash.manifest.UtcTimingElement;
import com.bitmovin.android.exoplayer2.source.MediaSourceEventListener;
import com.bitmovin.android.exoplayer2.source.MediaPeriod;
import com.bitmovin.android.exoplayer2.source.MediaSource;
import com.bitmovin.android.exoplayer2.upstream.Loader;
import com.bitmovin.android.exoplayer2.upstream.DataSource;
import com.bitmovin.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.bitmovin.android.exoplayer2.upstream.ParsingLoadable;
import com.bitmovin.android.exoplayer2.C;
import com.bitmovin.android.exoplayer2.MediaItem;
import com.bitmovin.android.exoplayer2.Timeline;
import com.bitmovin.player.core.diagnostics.ExceptionUtil;
import com.bitmovin.player.core.datasource.ResultRetainingLoadable;

import java.io.IOException;
import java.util.List;

import com.bitmovin.android.exoplayer2.util.Util;

public class InjectingDashMediaSource extends DashMediaSource {
    /**
     * Set once by the constructor. refreshSourceInfo copies it into each AdjustedTimeline: true
     * keeps the inherited default start position, and false uses the offset logic of
     * AdjustedTimeline.
     */
    private boolean utcInjectionEnabled;
    /**
     * May be null, which turns off both the manifest injection and resolver-based timing. It is
     * set after construction, as Factory.createMediaSource does.
     */
    private UtcTimingResolver utcTimingResolver;

    /**
     * Source of UTC time for this media source. getUtcTimestamp supplies the value passed to
     * onUtcTimestampResolved. When isUtcTimingRequired returns true, no marker is injected and
     * every timing element is answered by the resolver.
     */
    public interface UtcTimingResolver {
        long getUtcTimestamp();

        boolean isUtcTimingRequired();
    }

    /**
     * A copy of a DashTimeline whose default start position can bypass the inherited adjustment.
     * It starts in inherited mode until setAdjustStartPosition changes that.
     */
    protected class AdjustedTimeline extends DashMediaSource.DashTimeline {
        private boolean adjustStartPosition;

        /**
         * Copies each field of the given timeline through the full constructor below, so the
         * wrapped timeline itself is not kept.
         */
        public AdjustedTimeline(DashMediaSource.DashTimeline timeline) {
            this(timeline.presentationStartTimeMs, timeline.windowStartTimeMs, timeline.elapsedRealtimeEpochOffsetMs, timeline.firstPeriodId, timeline.offsetInFirstPeriodUs, timeline.windowDurationUs, timeline.windowDefaultStartPositionUs, timeline.manifest, timeline.mediaItem);
        }

        @Override // com.bitmovin.android.exoplayer2.source.dash.DashMediaSource.DashTimeline
        protected long getAdjustedWindowDefaultStartPositionUs(long windowDefaultStartPositionUs) {
            // In inherited mode the argument goes to DashTimeline unchanged.
            if (this.adjustStartPosition) {
                return super.getAdjustedWindowDefaultStartPositionUs(windowDefaultStartPositionUs);
            }
            // Otherwise the stored default start is the base, and the argument is treated as an
            // offset from it.
            long adjustedWindowDefaultStartPositionUs = this.windowDefaultStartPositionUs;
            // The requested offset is added only when manifest.dynamic is set and the offset is
            // positive; otherwise the stored start is returned unchanged.
            if (this.manifest.dynamic && windowDefaultStartPositionUs > 0) {
                adjustedWindowDefaultStartPositionUs += windowDefaultStartPositionUs;
                // An offset that pushes the start past the window end yields C.TIME_UNSET. For
                // example, a stored start of 10,000,000 us plus 5,000,000 us is 15,000,000 us:
                // that gives TIME_UNSET for a 12,000,000 us window and is returned as is for a
                // 20,000,000 us window. A start exactly equal to the window duration is still
                // returned.
                if (adjustedWindowDefaultStartPositionUs > this.windowDurationUs) {
                    return C.TIME_UNSET;
                }
            }
            return adjustedWindowDefaultStartPositionUs;
        }

        /**
         * refreshSourceInfo calls this with utcInjectionEnabled before passing the timeline on, so
         * the mode always matches the source setting at that point.
         */
        public void setAdjustStartPosition(boolean adjustStartPosition) {
            this.adjustStartPosition = adjustStartPosition;
        }

        public AdjustedTimeline(long presentationStartTimeMs, long windowStartTimeMs, long elapsedRealtimeEpochOffsetMs, int firstPeriodId, long offsetInFirstPeriodUs, long windowDurationUs, long windowDefaultStartPositionUs, com.bitmovin.android.exoplayer2.source.dash.manifest.DashManifest manifest, MediaItem mediaItem) {
            // mediaItem.liveConfiguration is forwarded only when manifest.dynamic is set; otherwise null is passed.
            super(
                    presentationStartTimeMs,
                    windowStartTimeMs,
                    elapsedRealtimeEpochOffsetMs,
                    firstPeriodId,
                    offsetInFirstPeriodUs,
                    windowDurationUs,
                    windowDefaultStartPositionUs,
                    manifest,
                    mediaItem,
                    manifest.dynamic ? mediaItem.liveConfiguration : null);
            // New timelines start in inherited mode.
            this.adjustStartPosition = true;
        }
    }

    /**
     * Defaults: UTC injection on, notifyIntervalMs of 5000, and no exclusion list override.
     */
    public static final class Factory extends DashMediaSource.Factory {
        /**
         * Null means each new source keeps the exclusion list it was built with.
         */
        private com.bitmovin.android.exoplayer2.source.dash.BaseUrlExclusionList baseUrlExclusionList;
        /**
         * Passed to the source constructor, which stores it through setNotifyIntervalMs.
         */
        private int notifyIntervalMs;
        private boolean utcInjectionEnabled;
        private UtcTimingResolver utcTimingResolver;

        public Factory(com.bitmovin.android.exoplayer2.source.dash.DashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
            super(chunkSourceFactory, manifestDataSourceFactory);
            this.utcInjectionEnabled = true;
            this.notifyIntervalMs = 5000;
            this.baseUrlExclusionList = null;
        }

        @Override // com.bitmovin.android.exoplayer2.source.dash.DashMediaSource.Factory
        public DashMediaSource createMediaSource(MediaItem mediaItem) {
            // mediaItem.localConfiguration is dereferenced below, so a media item without it cannot be used here.
            com.bitmovin.android.exoplayer2.util.Assertions.checkNotNull(mediaItem.localConfiguration);
            // The Factory's own parser is used when set, otherwise a fresh DashManifestParser.
            ParsingLoadable.Parser manifestParser = this.manifestParser;
            if (manifestParser == null) {
                manifestParser = new com.bitmovin.android.exoplayer2.source.dash.manifest.DashManifestParser();
            }
            List streamKeys = mediaItem.localConfiguration.streamKeys;
            // With stream keys, the parser is wrapped so that the parsed manifest is filtered to
            // those keys. An empty list leaves the parser as it is.
            if (!streamKeys.isEmpty()) {
                manifestParser = new com.bitmovin.android.exoplayer2.offline.FilteringManifestParser<>(manifestParser, streamKeys);
            }
            com.bitmovin.android.exoplayer2.upstream.CmcdConfiguration.Factory cmcdConfigurationFactory = this.cmcdConfigurationFactory;
            if (cmcdConfigurationFactory != null) {
                cmcdConfigurationFactory.createCmcdConfiguration(mediaItem);
            }
            // The CMCD configuration argument is always null.
            InjectingDashMediaSource mediaSource = new InjectingDashMediaSource(mediaItem, null, this.manifestDataSourceFactory, manifestParser, this.chunkSourceFactory, this.compositeSequenceableLoaderFactory, null, this.drmSessionManagerProvider.get(mediaItem), this.loadErrorHandlingPolicy, this.fallbackTargetLiveOffsetMs, this.notifyIntervalMs, this.utcInjectionEnabled, this.minLiveStartPositionUs);
            // Set after construction because the constructor takes no resolver; it may be null.
            mediaSource.setUtcTimingResolver(this.utcTimingResolver);
            com.bitmovin.android.exoplayer2.source.dash.BaseUrlExclusionList baseUrlExclusionList = this.baseUrlExclusionList;
            // The override replaces the source's list only when one was set on the Factory.
            if (baseUrlExclusionList != null) {
                mediaSource.baseUrlExclusionList = baseUrlExclusionList;
            }
            return mediaSource;
        }

        /**
         * Affects only sources created afterwards by createMediaSource.
         */
        public void setBaseUrlExclusionList(com.bitmovin.android.exoplayer2.source.dash.BaseUrlExclusionList baseUrlExclusionList) {
            this.baseUrlExclusionList = baseUrlExclusionList;
        }

        public void setNotifyIntervalMs(int notifyIntervalMs) {
            this.notifyIntervalMs = notifyIntervalMs;
        }

        public void setUtcInjectionEnabled(boolean enabled) {
            this.utcInjectionEnabled = enabled;
        }

        public void setUtcTimingResolver(UtcTimingResolver utcTimingResolver) {
            this.utcTimingResolver = utcTimingResolver;
        }
    }

    /**
     * All arguments go to DashMediaSource except notifyIntervalMs and utcInjectionEnabled. The
     * resolver is not an argument and must be set with setUtcTimingResolver.
     */
    public InjectingDashMediaSource(MediaItem mediaItem, com.bitmovin.android.exoplayer2.source.dash.manifest.DashManifest manifest, DataSource.Factory dataSourceFactory, ParsingLoadable.Parser<? extends com.bitmovin.android.exoplayer2.source.dash.manifest.DashManifest> manifestParser, com.bitmovin.android.exoplayer2.source.dash.DashChunkSource.Factory chunkSourceFactory, com.bitmovin.android.exoplayer2.source.CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory, com.bitmovin.android.exoplayer2.upstream.CmcdConfiguration cmcdConfiguration, DrmSessionManager drmSessionManager, LoadErrorHandlingPolicy loadErrorHandlingPolicy, long fallbackTargetLiveOffsetMs, int notifyIntervalMs, boolean utcInjectionEnabled, long minLiveStartPositionUs) {
        super(mediaItem, manifest, dataSourceFactory, manifestParser, chunkSourceFactory, compositeSequenceableLoaderFactory, cmcdConfiguration, drmSessionManager, loadErrorHandlingPolicy, fallbackTargetLiveOffsetMs, minLiveStartPositionUs);
        this.utcInjectionEnabled = utcInjectionEnabled;
        setNotifyIntervalMs(notifyIntervalMs);
    }

    /**
     * Returns either the given loadable or a wrapper whose result is a copy of the manifest, with
     * the marker UtcTimingElement (empty value) in place of any timing element it had. The swap
     * happens only when a resolver is set, that resolver does not require UTC timing, and the load
     * produced a result.
     */
    private ParsingLoadable<com.bitmovin.android.exoplayer2.source.dash.manifest.DashManifest> injectUtcTiming(ParsingLoadable<com.bitmovin.android.exoplayer2.source.dash.manifest.DashManifest> manifestLoadable) {
        UtcTimingResolver utcTimingResolver = this.utcTimingResolver;
        if (utcTimingResolver != null && !utcTimingResolver.isUtcTimingRequired() && manifestLoadable.getResult() != null) {
            // The wrapper is returned instead of the original, so the inherited completion
            // handling reads the replaced manifest.
            ResultRetainingLoadable<com.bitmovin.android.exoplayer2.source.dash.manifest.DashManifest> resultRetainingLoadable = new ResultRetainingLoadable<>(manifestLoadable);
            com.bitmovin.android.exoplayer2.source.dash.manifest.DashManifest result = resultRetainingLoadable.getResult();
            resultRetainingLoadable.setResult(ManifestUtils.withUtcTiming(result, new UtcTimingElement("bitmovin:utc:injection", "")));
            return resultRetainingLoadable;
        }
        return manifestLoadable;
    }

    @Override // com.bitmovin.android.exoplayer2.source.dash.DashMediaSource
    public MediaPeriod createPeriod(MediaSource.MediaPeriodId id, com.bitmovin.android.exoplayer2.upstream.Allocator allocator, long startPositionUs) {
        // id.periodUid holds the absolute period id. For example, id 7 with firstPeriodId 5 gives index 2,
        // and the DashPeriod gets id 5 + 2 = 7.
        int periodIndex = ((Integer) id.periodUid).intValue() - this.firstPeriodId;
        // The event dispatcher is tied to this period's start time in the manifest.
        MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher = createEventDispatcher(id, this.manifest.getPeriod(periodIndex).startMs);
        DrmSessionEventListener.EventDispatcher drmEventDispatcher = createDrmEventDispatcher(id);
        // The CMCD configuration passed to DashPeriod is null, and DashPeriod builds this period's
        // sample streams.
        DashPeriod period =
          new DashPeriod(
                this.firstPeriodId + periodIndex,
                this.manifest,
                this.baseUrlExclusionList,
                periodIndex,
                this.chunkSourceFactory,
                this.mediaTransferListener,
                null,
                this.drmSessionManager,
                drmEventDispatcher,
                this.loadErrorHandlingPolicy,
                mediaSourceEventDispatcher,
                this.elapsedRealtimeOffsetMs,
                this.manifestLoadErrorThrower,
                allocator,
                this.compositeSequenceableLoaderFactory,
                this.playerEmsgCallback,
                getPlayerId());
        // Registered by id in the inherited periodsById map, so that the inherited code can find
        // this period again.
        this.periodsById.put(period.id, period);
        return period;
    }

    @Override // com.bitmovin.android.exoplayer2.source.dash.DashMediaSource
    protected void onManifestLoadCompleted(ParsingLoadable<com.bitmovin.android.exoplayer2.source.dash.manifest.DashManifest> loadable, long elapsedRealtimeMs, long loadDurationMs) {
        // The manifest is swapped before the inherited handling sees it.
        super.onManifestLoadCompleted(injectUtcTiming(loadable), elapsedRealtimeMs, loadDurationMs);
    }

    @Override // com.bitmovin.android.exoplayer2.source.dash.DashMediaSource
    protected void refreshSourceInfo(Timeline timeline) {
        // Only DashMediaSource.DashTimeline timelines are wrapped; all other timelines pass through
        // unchanged.
        if (!(timeline instanceof DashMediaSource.DashTimeline)) {
            super.refreshSourceInfo(timeline);
            return;
        }
        // A timeline that is already wrapped is reused rather than wrapped a second time.
        if (!(timeline instanceof AdjustedTimeline)) {
            timeline = new AdjustedTimeline((DashMediaSource.DashTimeline) timeline);
        }
        ((AdjustedTimeline) timeline).setAdjustStartPosition(this.utcInjectionEnabled);
        super.refreshSourceInfo(timeline);
    }

    @Override // com.bitmovin.android.exoplayer2.source.dash.DashMediaSource
    protected void resolveUtcTimingElement(UtcTimingElement timingElement) {
        UtcTimingResolver utcTimingResolver = this.utcTimingResolver;
        // The resolver is used when it demands UTC timing or when Util.areEqual matches the element
        // against the injected marker scheme. Without a resolver, every element takes the
        // inherited path.
        if (utcTimingResolver != null && (utcTimingResolver.isUtcTimingRequired() || Util.areEqual("bitmovin:utc:injection", timingElement.schemeIdUri))) {
            // Reads the field rather than the local copy. The resolver's timestamp is reported as
            // the resolved UTC time, and the element's own value is not read.
            onUtcTimestampResolved(this.utcTimingResolver.getUtcTimestamp());
        } else {
            // Elements with any other scheme take the inherited resolution, as long as the
            // resolver does not require timing.
            super.resolveUtcTimingElement(timingElement);
        }
    }

    @Override // com.bitmovin.android.exoplayer2.source.dash.DashMediaSource
    protected void startLoadingManifest() {
        // The callback is replaced only once. Later manifest loads find a LoadErrorPolicy already
        // in place and keep it.
        if (!(this.manifestCallback instanceof LoadErrorPolicy)) {
            this.manifestCallback = new LoadErrorPolicy();
        }
        // The replacement is made before the inherited load starts, so that load already uses the
        // new callback.
        super.startLoadingManifest();
    }

    /**
     * Stores the interval in the inherited DEFAULT_NOTIFY_MANIFEST_INTERVAL_MS field. The
     * constructor calls this with the Factory value, which is 5000 unless changed.
     */
    public void setNotifyIntervalMs(int notifyIntervalMs) {
        DEFAULT_NOTIFY_MANIFEST_INTERVAL_MS = notifyIntervalMs;
    }

    /**
     * May be called at any time, because injectUtcTiming and resolveUtcTimingElement read the
     * field on each call.
     */
    public void setUtcTimingResolver(UtcTimingResolver utcTimingResolver) {
        this.utcTimingResolver = utcTimingResolver;
    }

    /**
     * Manifest callback that ends retries for errors ExceptionUtil.isFatal reports and leaves
     * every other error to the inherited policy.
     */
    public class LoadErrorPolicy extends DashMediaSource.ManifestCallback {
        public LoadErrorPolicy() {
            super();
        }

        @Override // com.bitmovin.android.exoplayer2.source.dash.DashMediaSource.ManifestCallback
        public Loader.LoadErrorAction onLoadError(ParsingLoadable<com.bitmovin.android.exoplayer2.source.dash.manifest.DashManifest> loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
            // A fatal error returns Loader.DONT_RETRY_FATAL whatever errorCount is, skipping the inherited
            // decision.
            if (ExceptionUtil.isFatal(error)) {
                return Loader.DONT_RETRY_FATAL;
            }
            return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
        }
    }
}
