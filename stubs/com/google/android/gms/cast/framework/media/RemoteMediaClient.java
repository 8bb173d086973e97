// Stand-in for Google Play services' cast framework (host program and device not available here).
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaQueueData;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;

/**
 * The media channel to the receiver device of a session. The receiver's player is modelled here: it
 * loads the queue it is sent, plays it item after item with the position advancing with time (ms,
 * at the playback rate), and reports its status back to the callbacks and progress listeners on the
 * main looper after each change and while playing. Items of unknown duration or live streams play
 * on until paused, stopped or replaced.
 */
public class RemoteMediaClient {
    private static final long DEFAULT_PROGRESS_INTERVAL_MS = 1000;

    private final CastSession session;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MediaQueue mediaQueue = new MediaQueue(this);
    private final List<Callback> callbacks = new ArrayList<>();
    private final Map<ProgressListener, Long> progressListeners = new LinkedHashMap<>();
    private final Runnable tick = this::onTick;

    private final List<MediaQueueItem> queueItems = new ArrayList<>();
    private int nextItemId = 1;
    private int currentIndex = -1;
    private boolean hasStatus;
    private int playerState = MediaStatus.PLAYER_STATE_IDLE;
    private int idleReason = MediaStatus.IDLE_REASON_NONE;
    private int repeatMode = MediaStatus.REPEAT_MODE_REPEAT_OFF;
    private long positionMs;
    private long positionTakenAtMs;
    private double playbackRate = 1.0;
    private double volume = 1.0;
    private boolean mute;
    private long[] activeTrackIds = new long[0];

    public RemoteMediaClient(CastSession session) {
        this.session = session;
    }

    public abstract static class Callback {
        public void onStatusUpdated() {
        }

        public void onMetadataUpdated() {
        }

        public void onQueueStatusUpdated() {
        }

        public void onMediaError(MediaError mediaError) {
        }
    }

    public interface ProgressListener {
        void onProgressUpdated(long progressMs, long durationMs);
    }

    public interface MediaChannelResult extends Result {
        MediaError getMediaError();
    }

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public void addProgressListener(ProgressListener listener, long updateIntervalMs) {
        progressListeners.put(listener, updateIntervalMs);
        scheduleTick();
    }

    public void removeProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    public MediaQueue getMediaQueue() {
        return mediaQueue;
    }

    /** Null until the receiver has been sent media. */
    public MediaStatus getMediaStatus() {
        if (!hasStatus) {
            return null;
        }
        MediaQueueItem current = currentItem();
        return new MediaStatus(current == null ? null : current.getMedia(), playerState, idleReason,
                getApproximateStreamPosition(), playbackRate, volume, mute, activeTrackIds,
                current == null ? MediaQueueItem.INVALID_ITEM_ID : current.getItemId());
    }

    public MediaInfo getMediaInfo() {
        MediaQueueItem current = currentItem();
        return current == null ? null : current.getMedia();
    }

    public boolean hasMediaSession() {
        return currentItem() != null;
    }

    public int getPlayerState() {
        return playerState;
    }

    public boolean isPlaying() {
        return playerState == MediaStatus.PLAYER_STATE_PLAYING;
    }

    public boolean isPaused() {
        return playerState == MediaStatus.PLAYER_STATE_PAUSED;
    }

    public boolean isLiveStream() {
        MediaInfo info = getMediaInfo();
        return info != null && info.getStreamType() == MediaInfo.STREAM_TYPE_LIVE;
    }

    /** The current item's duration in ms, or MediaInfo.UNKNOWN_DURATION. */
    public long getStreamDuration() {
        MediaInfo info = getMediaInfo();
        return info == null || isLiveStream() ? MediaInfo.UNKNOWN_DURATION : info.getStreamDuration();
    }

    public long getApproximateStreamPosition() {
        if (!isPlaying()) {
            return positionMs;
        }
        long position = positionMs + (long) ((SystemClock.elapsedRealtime() - positionTakenAtMs) * playbackRate);
        long duration = getStreamDuration();
        return duration >= 0 ? Math.min(position, duration) : position;
    }

    /** Loads the request's queue (or its single media) on the receiver. */
    public PendingResult<MediaChannelResult> load(MediaLoadRequestData request) {
        // Only the queue or single media, start time, autoplay, playback rate and track ids are
        // read here; the request's other fields, such as custom data and credentials, are ignored,
        // while the real client sends the whole request to the receiver.
        MediaQueueData queueData = request.getQueueData();
        List<MediaQueueItem> items = new ArrayList<>();
        if (queueData != null) {
            items.addAll(queueData.getItems());
        } else if (request.getMediaInfo() != null) {
            items.add(new MediaQueueItem.Builder(request.getMediaInfo()).build());
        }
        Boolean autoplay = request.getAutoplay();
        return loadItems(items, queueData == null ? 0 : queueData.getStartIndex(),
                queueData == null ? MediaStatus.REPEAT_MODE_REPEAT_OFF : queueData.getRepeatMode(),
                request.getCurrentTime(), autoplay == null || autoplay, request.getPlaybackRate(),
                request.getActiveTrackIds());
    }

    /** Loads the items as the receiver's queue; a negative play position starts at the item's start time. */
    public PendingResult<MediaChannelResult> queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode,
                                                       long playPosition, JSONObject customData) {
        boolean valid = items != null && startIndex >= 0 && startIndex < items.length;
        // customData is dropped in this stub, whereas the real client passes it to the receiver
        // with the queue load.
        return loadItems(items == null ? Collections.emptyList() : Arrays.asList(items), startIndex, repeatMode,
                playPosition, !valid || items[startIndex].getAutoplay(), playbackRate,
                valid ? items[startIndex].getActiveTrackIds() : null);
    }

    public PendingResult<MediaChannelResult> play() {
        if (!hasMediaSession()) {
            return rejected();
        }
        settlePosition();
        playerState = MediaStatus.PLAYER_STATE_PLAYING;
        return accepted();
    }

    public PendingResult<MediaChannelResult> pause() {
        if (!hasMediaSession()) {
            return rejected();
        }
        settlePosition();
        playerState = MediaStatus.PLAYER_STATE_PAUSED;
        return accepted();
    }

    /** Stops the media session: the receiver goes idle and its queue is emptied. */
    public PendingResult<MediaChannelResult> stop() {
        if (!hasMediaSession()) {
            return rejected();
        }
        settlePosition();
        playerState = MediaStatus.PLAYER_STATE_IDLE;
        idleReason = MediaStatus.IDLE_REASON_CANCELED;
        queueItems.clear();
        currentIndex = -1;
        positionMs = 0;
        mediaQueue.reload(new int[0]);
        return accepted(true);
    }

    public PendingResult<MediaChannelResult> seek(MediaSeekOptions options) {
        if (!hasMediaSession()) {
            return rejected();
        }
        long duration = getStreamDuration();
        long position = Math.max(0, options.getPosition());
        positionMs = duration >= 0 ? Math.min(position, duration) : position;
        positionTakenAtMs = SystemClock.elapsedRealtime();
        if (options.getResumeState() == MediaSeekOptions.RESUME_STATE_PLAY) {
            playerState = MediaStatus.PLAYER_STATE_PLAYING;
        } else if (options.getResumeState() == MediaSeekOptions.RESUME_STATE_PAUSE) {
            playerState = MediaStatus.PLAYER_STATE_PAUSED;
        }
        return accepted();
    }

    public PendingResult<MediaChannelResult> setPlaybackRate(double playbackRate) {
        if (!hasMediaSession()) {
            return rejected();
        }
        settlePosition();
        this.playbackRate = playbackRate;
        return accepted();
    }

    public PendingResult<MediaChannelResult> setStreamVolume(double volume) {
        if (!hasMediaSession()) {
            return rejected();
        }
        this.volume = Math.max(0.0, Math.min(1.0, volume));
        return accepted();
    }

    public PendingResult<MediaChannelResult> setStreamMute(boolean mute) {
        if (!hasMediaSession()) {
            return rejected();
        }
        this.mute = mute;
        return accepted();
    }

    public PendingResult<MediaChannelResult> setActiveMediaTracks(long[] trackIds) {
        if (!hasMediaSession()) {
            return rejected();
        }
        activeTrackIds = trackIds == null ? new long[0] : trackIds.clone();
        return accepted();
    }

    /** The receiver's copy of the queue item with this id, or null. */
    MediaQueueItem getItemById(int itemId) {
        for (MediaQueueItem item : queueItems) {
            if (item.getItemId() == itemId) {
                return item;
            }
        }
        return null;
    }

    private PendingResult<MediaChannelResult> loadItems(List<MediaQueueItem> items, int startIndex, int repeatMode,
                                                        long playPosition, boolean autoplay, double playbackRate,
                                                        long[] activeTrackIds) {
        if (startIndex < 0 || startIndex >= items.size()) {
            MediaError error = new MediaError(MediaError.ERROR_TYPE_INVALID_REQUEST,
                    MediaError.ERROR_REASON_INVALID_PARAMS, null);
            handler.post(() -> {
                for (Callback callback : new ArrayList<>(callbacks)) {
                    callback.onMediaError(error);
                }
            });
            return new ChannelResult(new Status(CommonStatusCodes.ERROR, "No media at the start index"), error);
        }
        queueItems.clear();
        int[] itemIds = new int[items.size()];
        for (int i = 0; i < items.size(); i++) {
            itemIds[i] = nextItemId++;
            queueItems.add(new MediaQueueItem.Builder(items.get(i)).setItemId(itemIds[i]).build());
        }
        this.repeatMode = repeatMode;
        this.playbackRate = playbackRate;
        hasStatus = true;
        startItem(startIndex, playPosition, autoplay);
        if (activeTrackIds != null) {
            this.activeTrackIds = activeTrackIds.clone();
        }
        mediaQueue.reload(itemIds);
        return accepted(true);
    }

    /** Makes the item at this index current, at the given position or else at its start time. */
    private void startItem(int index, long playPosition, boolean play) {
        MediaQueueItem item = queueItems.get(index);
        currentIndex = index;
        idleReason = MediaStatus.IDLE_REASON_NONE;
        playerState = play ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED;
        positionMs = playPosition >= 0 ? playPosition
                : item.getStartTime() > 0 ? (long) (item.getStartTime() * 1000) : 0;
        positionTakenAtMs = SystemClock.elapsedRealtime();
        activeTrackIds = item.getActiveTrackIds() == null ? new long[0] : item.getActiveTrackIds().clone();
    }

    private MediaQueueItem currentItem() {
        return currentIndex >= 0 && currentIndex < queueItems.size() ? queueItems.get(currentIndex) : null;
    }

    private void settlePosition() {
        positionMs = getApproximateStreamPosition();
        positionTakenAtMs = SystemClock.elapsedRealtime();
    }

    /** While playing: ends the current item at its duration and tells the progress listeners. */
    private void onTick() {
        // The receiver's playback is simulated on a main-looper timer here, so items end and
        // advance locally; the real client learns of this only from the receiver's status
        // messages.
        if (!session.isConnected() || !isPlaying()) {
            return;
        }
        long duration = getStreamDuration();
        long position = getApproximateStreamPosition();
        if (duration >= 0 && position >= duration) {
            int endedIndex = currentIndex;
            onItemEnded();
            if (currentIndex != endedIndex) {
                handler.post(() -> {
                    for (Callback callback : new ArrayList<>(callbacks)) {
                        callback.onMetadataUpdated();
                    }
                });
            }
            notifyStatus();
        }
        for (ProgressListener listener : new ArrayList<>(progressListeners.keySet())) {
            listener.onProgressUpdated(getApproximateStreamPosition(), getStreamDuration());
        }
        scheduleTick();
    }

    private void onItemEnded() {
        if (repeatMode == MediaStatus.REPEAT_MODE_REPEAT_SINGLE) {
            startItem(currentIndex, 0, true);
        } else if (currentIndex + 1 < queueItems.size()) {
            startItem(currentIndex + 1, -1, queueItems.get(currentIndex + 1).getAutoplay());
        } else if (repeatMode == MediaStatus.REPEAT_MODE_REPEAT_ALL) {
            startItem(0, -1, true);
        } else {
            settlePosition();
            playerState = MediaStatus.PLAYER_STATE_IDLE;
            idleReason = MediaStatus.IDLE_REASON_FINISHED;
        }
    }

    /** The next tick comes after the shortest progress interval, or at the end of the item if sooner. */
    private void scheduleTick() {
        handler.removeCallbacks(tick);
        if (!isPlaying()) {
            return;
        }
        long delay = DEFAULT_PROGRESS_INTERVAL_MS;
        for (long interval : progressListeners.values()) {
            delay = Math.min(delay, Math.max(1, interval));
        }
        long duration = getStreamDuration();
        if (duration >= 0 && playbackRate > 0) {
            long remaining = (long) Math.ceil((duration - getApproximateStreamPosition()) / playbackRate);
            delay = Math.max(0, Math.min(delay, remaining));
        }
        handler.postDelayed(tick, delay);
    }

    private void notifyStatus() {
        handler.post(() -> {
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onStatusUpdated();
            }
        });
    }

    private PendingResult<MediaChannelResult> accepted() {
        return accepted(false);
    }

    /**
     * A command the receiver took: its status goes out to the callbacks (with the media and queue
     * when they changed), then the result.
     */
    private PendingResult<MediaChannelResult> accepted(boolean queueChanged) {
        if (queueChanged) {
            handler.post(() -> {
                for (Callback callback : new ArrayList<>(callbacks)) {
                    callback.onMetadataUpdated();
                    callback.onQueueStatusUpdated();
                }
            });
        }
        notifyStatus();
        scheduleTick();
        return new ChannelResult(new Status(CommonStatusCodes.SUCCESS), null);
    }

    /** A command sent while the receiver has no media session. */
    private PendingResult<MediaChannelResult> rejected() {
        return new ChannelResult(new Status(CommonStatusCodes.ERROR, "No media session"),
                new MediaError(MediaError.ERROR_TYPE_INVALID_REQUEST, MediaError.ERROR_REASON_INVALID_COMMAND, null));
    }

    /** The receiver answers at once; the answer reaches its callback on the main looper unless cancelled. */
    private final class ChannelResult extends PendingResult<MediaChannelResult> implements MediaChannelResult {
        private final Status status;
        private final MediaError mediaError;
        private boolean canceled;

        ChannelResult(Status status, MediaError mediaError) {
            this.status = status;
            this.mediaError = mediaError;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public MediaError getMediaError() {
            return mediaError;
        }

        /**
         * Returns at once because the result is made when the command is sent; the real pending
         * result blocks until the receiver answers and throws if called on the main thread.
         */
        @Override
        public MediaChannelResult await() {
            return this;
        }

        /**
         * The timeout is ignored, since the result already exists; the real one gives a timeout
         * status if no answer comes in time.
         */
        @Override
        public MediaChannelResult await(long time, TimeUnit unit) {
            return this;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public void setResultCallback(ResultCallback<? super MediaChannelResult> callback) {
            handler.post(() -> {
                if (!canceled) {
                    callback.onResult(this);
                }
            });
        }

        @Override
        public void setResultCallback(ResultCallback<? super MediaChannelResult> callback, long time, TimeUnit unit) {
            setResultCallback(callback);
        }
    }
}
