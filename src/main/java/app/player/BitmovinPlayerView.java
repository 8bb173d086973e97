/*
 * Embeds a Bitmovin player in a Flutter platform view and reports its state to Dart as event maps
 * over an event channel owned by that view. initialize creates the player with its built-in UI off
 * and registers the listeners. load then builds a source config, using a downloaded copy when an
 * offline key is set and adding JSON subtitles when online, and hands it to the player. Each
 * callback becomes a map keyed by "event", sent only while a Dart listener holds the sink. The
 * ready flag, set on Ready and cleared on Unloaded, gates the track, speed and cast calls, and
 * dispose destroys the player and nulls it.
 */
package app.player;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.bitmovin.player.PlayerView;
import com.bitmovin.player.api.PlaybackConfig;
import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.deficiency.exception.DrmLicenseKeyExpiredException;
import com.bitmovin.player.api.deficiency.exception.NoConnectionException;
import com.bitmovin.player.api.event.EventListener;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.media.audio.AudioTrack;
import com.bitmovin.player.api.media.subtitle.SubtitleTrack;
import com.bitmovin.player.api.offline.OfflineContentManager;
import com.bitmovin.player.api.source.Source;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.api.ui.ScalingMode;
import com.bitmovin.player.api.ui.StyleConfig;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import app.session.PlayerSession;

import tracking.PlaybackSessionTracker;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.platform.PlatformView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BitmovinPlayerView implements PlatformView, EventChannel.StreamHandler {
    private final String tag = getClass().getSimpleName();
    private PlayerSession playerSession;
    private PlaybackSessionTracker playbackTracker;
    private Context context;
    private View view;
    private PlayerView playerView;
    private Player player;
    private final boolean enabled = true;
    private boolean autoplay;
    private boolean muted;
    /**
     * Set by onReady and cleared by onUnloaded; setAudioTrack, setPlaybackSpeed, setSubtitleTrack
     * and toggleCasting do nothing while it is false.
     */
    private boolean ready = false;
    /**
     * Copied from initialize's enableSession; load(url, …, licenseKey) passes the current value
     * back into initialize.
     */
    private boolean sessionEnabled = true;
    private String contentId;

    private final EventChannel eventChannel;
    /**
     * Null until Dart subscribes through onListen, and null again after onCancel; every handler
     * checks it, so events raised with no subscriber are dropped, not queued.
     */
    private EventChannel.EventSink eventSink;
    /**
     * Position handed to seekTo on the next Ready; 0 skips the seek. Written by initialize and
     * setStartPosition.
     */
    private Double startPosition = 0.0;
    private boolean loop = false;
    /**
     * Read from load's data map. setSubtitleTrack matches it against track languages, not ids, so
     * it acts as a language code, and it is kept across loads whose data lacks the key.
     */
    private String defaultSubtitleTrackId;
    /**
     * Last language for which setSubtitleTrack found a track; reapplied on each Playing event and,
     * while casting, when the track list changes. Nothing sets it back to null.
     */
    private String selectedSubtitleLanguage;

    // Registrar os eventos
    private EventListener<PlayerEvent> playerListener = e -> onPlayerEvent(e);
    /**
     * Each listener is kept in a field so that removeListeners can hand off the same instances
     * that addListeners registered with on.
     */
    private EventListener<PlayerEvent.Ready> readyListener = e -> onReady(e);
    private EventListener<PlayerEvent.Play> playListener = e -> onPlay(e);
    private EventListener<PlayerEvent.Playing> playingListener = e -> onPlaying(e);
    private EventListener<PlayerEvent.Paused> pausedListener = e -> onPaused(e);
    private EventListener<PlayerEvent.TimeChanged> timeChangedListener = e -> onTimeChanged(e);
    private EventListener<PlayerEvent.Seek> seekListener = e -> onSeek(e);
    private EventListener<PlayerEvent.PlaybackFinished> playbackFinishedListener = e -> onPlaybackFinished(e);
    private EventListener<SourceEvent.SubtitleTrackChanged> subtitleTrackChangedListener = e -> onSubtitleTrackChanged(e);
    private EventListener<SourceEvent.SubtitleTracksChanged> subtitleTracksChangedListener = e -> onSubtitleTracksChanged(e);
    private EventListener<SourceEvent.AudioTrackChanged> audioTrackChangedListener = e -> onAudioTrackChanged(e);
    private EventListener<SourceEvent.Unloaded> unloadedListener = e -> onUnloaded(e);
    private EventListener<PlayerEvent.CastStarted> castStartedListener = e -> onCastStarted(e);
    private EventListener<PlayerEvent.CastStopped> castStoppedListener = e -> onCastStopped(e);

    /**
     * Only the layout is inflated here; the player is created later by initialize. The channel
     * name carries the view id, e.g. id 3 gives "bitmovin_player/playerEvents_3", so each view
     * streams to its own Dart listener.
     */
    BitmovinPlayerView(Context context, int id, BinaryMessenger messengerEvent) {
        this.context = context;
        this.view = LayoutInflater.from(context).inflate(PlayerLayouts.PLAYER_LAYOUT, null);

        eventChannel = new EventChannel(
            messengerEvent,
            "bitmovin_player/playerEvents_"+id
        );

        // The view is its own stream handler: onListen and onCancel set and clear eventSink.
        eventChannel.setStreamHandler(this);
    }

    private void onTimeChanged(PlayerEvent.TimeChanged event) {
        log("#event: onTimeChanged");

        if(eventSink != null){
            log("#event: duration = " + player.getDuration());

            Map<String, Object> stateMap = new HashMap<>();
            stateMap.put("event", "timeChanged");
            stateMap.put("position", player.getCurrentTime());
            // Duration is cast to int and so truncated, e.g. 125.9 becomes 125, while position is
            // sent as the player's double.
            stateMap.put("duration", (int)player.getDuration());
            eventSink.success(stateMap);
        }
    }

    private void onSeek(PlayerEvent.Seek event) {
        log("onSeek");

        if(eventSink != null){
            Map<String, Object> stateMap = new HashMap<>();
            stateMap.put("event", "seek");
            eventSink.success(stateMap);
        }
    }

    private void onPlaybackFinished(PlayerEvent.PlaybackFinished event) {
        log("onPlaybackFinished");
        // A looping source does not end: it plays again from its start.
        if(loop){
            player.seek(0);
            player.play();
            return;
        }
        if(eventSink != null){
            Map<String, Object> stateMap = new HashMap<>();
            stateMap.put("event", "ended");
            eventSink.success(stateMap);
        }
    }

    private void onSubtitleTrackChanged(SourceEvent.SubtitleTrackChanged event){
        // A change to no track sends no event.
        if(event.getNewSubtitleTrack() == null) return;
        if(eventSink != null){
            Map<String, Object> stateMap = new HashMap<>();
            stateMap.put("event", "subtitleChanged");
            stateMap.put("activeSpuTrack", event.getNewSubtitleTrack().getId());
            eventSink.success(stateMap);
        }
    }

    private void onSubtitleTracksChanged(SourceEvent.SubtitleTracksChanged event){
        log("onSubtitleTracksChanged | Total: "+event.getNewSubtitleTracks().size());
        if(event.getNewSubtitleTracks().isEmpty()) return;

        // The default applies only until some language has been picked; after that the picked
        // language is reapplied, and only while casting. setSubtitleTrack returns early before
        // Ready, and onReady applies the default itself.
        if(defaultSubtitleTrackId != null && selectedSubtitleLanguage == null){
            setSubtitleTrack(defaultSubtitleTrackId);
        } else {
            if(selectedSubtitleLanguage != null && player.isCasting()){
                log("isCasting? " + player.isCasting());
                setSubtitleTrack(selectedSubtitleLanguage);
            }
        }
        for(SubtitleTrack track: event.getNewSubtitleTracks()){
            log("Track lang:"+track.getLanguage());
        }
    }

    private void log(String msg) {
        Log.d(tag, msg);
    }

    private void removeListeners(){
        if(player == null) return;
        player.off(playerListener);
        player.off(readyListener);
        player.off(playListener);
        player.off(playingListener);
        player.off(pausedListener);
        player.off(timeChangedListener);
        player.off(seekListener);
        player.off(playbackFinishedListener);
        player.off(castStartedListener);
        player.off(castStoppedListener);
        player.off(subtitleTrackChangedListener);
        player.off(subtitleTracksChangedListener);
        player.off(audioTrackChangedListener);
        player.off(unloadedListener);
    }
    private void addListeners(){
        if(player == null) return;
        // Registered for the base PlayerEvent type, with onPlayerEvent only logging the class of
        // what arrives; the specific handlers below do the work.
        player.on(PlayerEvent.class, playerListener);
        player.on(PlayerEvent.Ready.class, readyListener);
        player.on(PlayerEvent.Play.class, playListener);
        player.on(PlayerEvent.Playing.class, playingListener);
        player.on(PlayerEvent.Paused.class, pausedListener);
        player.on(PlayerEvent.TimeChanged.class, timeChangedListener);
        player.on(PlayerEvent.Seek.class, seekListener);
        player.on(PlayerEvent.PlaybackFinished.class, playbackFinishedListener);
        player.on(PlayerEvent.CastStarted.class, castStartedListener);
        player.on(PlayerEvent.CastStopped.class, castStoppedListener);

        // Source events are subscribed on the player rather than on a Source, so they are
        // registered once in initialize, not on each load.
        player.on(SourceEvent.SubtitleTrackChanged.class, subtitleTrackChangedListener);
        player.on(SourceEvent.SubtitleTracksChanged.class, subtitleTracksChangedListener);
        player.on(SourceEvent.AudioTrackChanged.class, audioTrackChangedListener);
        player.on(SourceEvent.Unloaded.class, unloadedListener);
    }

    private void onPlayerEvent(PlayerEvent e){
        log(e.getClass().toString());
    }

    private void onReady(PlayerEvent.Ready event) {
        log("onReady");
        // ready goes true before the seek and subtitle calls below, since setSubtitleTrack returns
        // early while it is false.
        ready = true;
        // A start position of 0 skips the seek; e.g. 30.0 seeks to 30 right after Ready.
        if(startPosition != 0){
            seekTo(startPosition);
        }

        if(defaultSubtitleTrackId != null){
            setSubtitleTrack(defaultSubtitleTrackId);
        }

        List<Map<String, String>> audioTrackList = new ArrayList<>();
        for (AudioTrack audioTrack: player.getSource().getAvailableAudioTracks()){
            Map<String, String> audioTrackData = new HashMap<>();
            audioTrackData.put("id", audioTrack.getId());
            audioTrackData.put("language", audioTrack.getLanguage());
            audioTrackData.put("label", audioTrack.getLabel());

            audioTrackList.add(audioTrackData);
        }

        if(eventSink != null){
            Map<String, Object> stateMap = new HashMap<>();
            stateMap.put("event", "ready");
            // Duration and speed are cast to int, so a speed of 1.5 arrives as 1; subtitle tracks
            // are sent only as a count, while audio tracks are sent as the id, language and label
            // maps built above.
            stateMap.put("duration", (int) player.getDuration());
            stateMap.put("volume", player.getVolume());
            stateMap.put("speed", (int) player.getPlaybackSpeed());
            stateMap.put("audioTracksCount", player.getSource().getAvailableAudioTracks().size());
            stateMap.put("audioTracks", audioTrackList);
            stateMap.put("subtitleTracksCount", player.getSource().getAvailableSubtitleTracks().size());

            eventSink.success(stateMap);
        }
    }

    private void onAudioTrackChanged(SourceEvent.AudioTrackChanged event){
        if(eventSink != null){
            Map<String, Object> stateMap = new HashMap<>();
            stateMap.put("event", "audioChanged");
            eventSink.success(stateMap);
        }
    }

    private void onUnloaded(SourceEvent.Unloaded event) {
        log("onUnloaded");

        if(eventSink != null){
            Map<String, Object> stateMap = new HashMap<>();
            stateMap.put("event", "stop");
            eventSink.success(stateMap);
        }
        // The tracker exists only if load() found a playerSession. It is released here, on unload,
        // and in dispose().
        if(sessionEnabled && playbackTracker != null){
            playbackTracker.release();
        }
        // Cleared after the release, so track, speed and cast calls wait for the next Ready.
        ready = false;
    }

    private void onCastStarted(PlayerEvent.CastStarted event) {
        log("onCastStarted");
        if(eventSink != null){
            Map<String, Object> stateMap = new HashMap<>();
            stateMap.put("event", "castStarted");
            stateMap.put("deviceName", event.getDeviceName());
            eventSink.success(stateMap);
        }
    }

    private void onCastStopped(PlayerEvent.CastStopped event) {
        log("onCastStopped");
        if(eventSink != null){
            Map<String, Object> stateMap = new HashMap<>();
            stateMap.put("event", "castStopped");
            eventSink.success(stateMap);
        }
    }

    private void onPlay(PlayerEvent.Play event) {
        log("onPlay");
        if(eventSink != null){
            Map<String, Object> stateMap = new HashMap<>();
            stateMap.put("event", "play");
            stateMap.put("isCasting", player.isCasting());
            eventSink.success(stateMap);
        }
    }

    private void onPlaying(PlayerEvent.Playing event) {
        log("onPlaying");
        // Reapplies the picked language each time playback starts; setSubtitleTrack leaves things
        // as they are when no track matches.
        if(selectedSubtitleLanguage != null){
            setSubtitleTrack(selectedSubtitleLanguage);
        }
    }

    private void onPaused(PlayerEvent.Paused event) {
        log("onPaused");

        if(eventSink != null){
            Map<String, Object> stateMap = new HashMap<>();
            stateMap.put("event", "paused");
            eventSink.success(stateMap);
        }
    }

    @Override
    public View getView() {
        return this.view;
    }

    /**
     * The contentId field holds the license passed to initialize() and is used as the offline key.
     * initialize() must run first, because this.player is attached and loaded here.
     */
    public void load(String url, Map data) {
        if(playerSession != null){
            // The session content id becomes the URL being loaded, replacing the contentId that
            // initialize took from sessionData.
            playerSession.setContentId(url);
            // The previous source is unloaded first, so that its unload releases its own tracker.
            // A new tracker is created and attached on every load.
            unload();
            playbackTracker = new PlaybackSessionTracker(playerSession, this.context);
            playbackTracker.attach(this.player);
        }

        SourceConfig config = SourceConfig.fromUrl(url);
        ObjectMapper objectMapper = new ObjectMapper();

        // subtitles, when present, must be a JSON array string whose objects match
        // SubtitleTrackJson, e.g. [{"url":"…","language":"pt","id":"s1"}].
        String subtitles = (String) data.get("subtitles");
        List<SubtitleTrack> subtitleTrackList = new ArrayList<>();
        // Baixado
        if(this.contentId != null){
            // The manager is opened on the same "offline" directory and key that OfflineDownloader
            // uses, here only to read the stored source config; its callbacks go to a listener
            // that ignores them.
            OfflineContentManager offlineContentManager = OfflineContentManager.getOfflineContentManager(
                config, DirectoryUtils.getDir(context, "offline").getPath(),
                this.contentId,
                new NoOpOfflineListener(),
                context
            );

            offlineContentManager.getOptions();
            try {
                // On success the downloaded source replaces the URL config; on either failure
                // below config keeps the URL source, so playback streams instead.
                config = offlineContentManager.getOfflineSourceConfig();
            } catch (IOException e) {
                log("IOException");
            } catch (DrmLicenseKeyExpiredException e) {
                log("DrmLicenseKeyExpiredException");

                try {
                    // Renewal is attempted, but this load still uses the URL source; with no
                    // connection the failure is only logged.
                    offlineContentManager.renewOfflineLicense();
                } catch (NoConnectionException noConnectionException) {
                    log("Sem conexão para renovar a licença");
                }
            }
        }

        // A null offline config also falls back to the URL.
        if(config == null){
            config = SourceConfig.fromUrl(url);
        }

        // Side-loaded subtitles are added only when NetworkChecker reports connectivity.
        if(NetworkChecker.getInstance(context).checkConnectivity()){
            if(subtitles != null){
                try {
                    log("Incluindo as legendas...");

                    TypeReference<List<SubtitleTrackJson>> typeRef = new TypeReference<List<SubtitleTrackJson>>() {};
                    List<SubtitleTrackJson> subs = objectMapper.readValue(subtitles, typeRef);
                    for(SubtitleTrackJson subtitleTrackJson: subs){
                       subtitleTrackList.add(subtitleTrackJson.toSubtitleTrack());
                    }
                } catch (JsonProcessingException e) {
                    // readValue throws before the loop, so on a parse error the list stays empty
                    // and the source is given an empty subtitle list.
                    e.printStackTrace();
                }
                config.setSubtitleTracks(subtitleTrackList);
            }
        }

        // Overwritten only when the key is present, so a value from an earlier load carries over.
        if(data.get("defaultSubtitleTrackId") != null) defaultSubtitleTrackId = (String) data.get("defaultSubtitleTrackId");

        try{
            // Any exception from creating or loading the source reaches Dart as a bare "error"
            // event with no detail.
            this.player.load(Source.create(config));
        }catch (Exception e){
            e.printStackTrace();
            if(eventSink != null){
                Map<String, Object> stateMap = new HashMap<>();
                stateMap.put("event", "error");
                eventSink.success(stateMap);
            }
        }
    }

    /**
     * A new player, made as initialize makes it with licenseKey as the offline key, that loads url
     * at once. With loop, the view plays the source again each time it ends.
     */
    public void load(String url, boolean autoplay, boolean muted, double startPosition, boolean loop, String licenseKey) {
        // dispose releases the tracker and destroys any previous player, so each call starts from
        // a fresh player; the empty map gives the analytics session null content id, title and
        // user id until load sets the content id to the URL.
        dispose();
        this.loop = loop;
        initialize(licenseKey, autoplay, muted, startPosition, sessionEnabled, new HashMap<>());
        load(url, new HashMap<>());
    }

    /** Loads url in the player that load made. */
    public void setUrl(String url) {
        // Uses an empty data map, so no subtitles are added and the default subtitle id from an
        // earlier load stays.
        load(url, new HashMap<>());
    }

    /** The title goes to the analytics session, when there is one, where initialize puts it. */
    public void configure(String title, String description) {
        if(playerSession != null) playerSession.setTitle(title);
    }

    /** Read on the next Ready, as the start position given to load. */
    public void setStartPosition(long position) {
        // Takes effect only when the next Ready fires; it does not seek the current source.
        startPosition = (double) position;
    }

    public void setMuted(String muted) {
        // Boolean.parseBoolean mutes only for "true" in any case; any other string, or null,
        // unmutes.
        this.muted = Boolean.parseBoolean(muted);
        if(player == null) return;

        if(this.muted) player.mute(); else player.unmute();
    }

    public void release() {
        // Unloads the source but keeps the player, unlike dispose, so load can be called again.
        unload();
    }

    public void resume() {
        play();
    }

    public void pause() {
        if(player == null) return;

        player.pause();
    }

    public void play() {
        if(player == null) return;

        player.play();
    }

    public void seekTo(double position) {
        if(player == null) return;

        log("seekTo: "+position);

        player.seek(position);
    }

    public void setAudioTrack(String track) {
        if(player == null || !ready) return;

        player.getSource().setAudioTrack(track);
    }

    public void setPlaybackSpeed(float value) {
        if(player == null || !ready) return;

        player.setPlaybackSpeed(value);
    }

    public void setSubtitleTrack(String language){
        log("setSubtitleTrack(): "+language);

        if(player == null || !ready){
            return;
        }

        log(player.getSource().getAvailableSubtitleTracks().toString());

        for (SubtitleTrack track : player.getSource().getAvailableSubtitleTracks()) {
            log("Track ID FOR: "+track.getId());
            // Matching is by language, ignoring case, e.g. "PT" selects a track whose language is
            // "pt"; tracks with no language are skipped and the first match wins. With no match,
            // selectedSubtitleLanguage is left as it was.
            if(track.getLanguage() != null && Objects.equals(track.getLanguage().toLowerCase(), language.toLowerCase())){
                log("Legenda URL V2: "+track.getUrl());
                log("Track ID: "+track.getId());

                player.getSource().setSubtitleTrack(track.getId());
                selectedSubtitleLanguage = language;
                break;
            }
        }
    }

    public void setVolume(float volume) {
        if(player == null) return;

        // The player gets the volume cast to int, e.g. 50.7 becomes 50, while the event reports
        // the float as passed.
        player.setVolume((int) volume);

        if(eventSink != null){
            Map<String, Object> stateMap = new HashMap<>();
            stateMap.put("event", "volumeAdjusted");
            stateMap.put("volume", volume);
            eventSink.success(stateMap);
        }
    }

    public void unload() {
        if(player == null) return;

        player.unload();
    }

    @Override
    public void dispose() {
        // Listeners are removed before destroy, so no unload reaches onUnloaded: the tracker is
        // released here. player is nulled so that later calls return early.
        if(player == null) return;

        if(playbackTracker != null) playbackTracker.release();
        removeListeners();

        player.destroy();

        player = null;
    }

    @Override
    public void onCancel(Object arguments) {
        eventSink = null;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink eventSink) {
        this.eventSink = eventSink;
    }

    public void toggleCasting() {
        if(player == null || !ready) return;

        // Starts a cast when not casting and stops it otherwise; any resulting CastStarted or
        // CastStopped event is forwarded by its handler.
        if(!player.isCasting()){
            player.castVideo();
        } else {
            player.castStop();
        }
    }

    public void initialize(String license,
                           boolean autoplay, boolean muted,
                           Double startPosition, boolean enableSession,
                           Map sessionData
    ) {
        this.autoplay = autoplay;
        this.muted = muted;
        this.contentId = license;
        this.startPosition = startPosition;
        sessionEnabled = enableSession;

        StyleConfig styleConfig = new StyleConfig();
        // The built-in UI is turned off, so playback is driven only through this class's methods.
        styleConfig.setUiEnabled(false);

        PlaybackConfig playbackConfig = new PlaybackConfig();
        playbackConfig.setAutoplayEnabled(autoplay);
        playbackConfig.setMuted(muted);

        PlayerConfig playerConfig = new PlayerConfig();
        playerConfig.setStyleConfig(styleConfig);
        playerConfig.setPlaybackConfig(playbackConfig);

        // Each call creates a new player and registers listeners on it; load(…, licenseKey)
        // disposes the old one before calling here.
        player = Player.create(context, playerConfig);
        playerView = view.findViewById(PlayerViewIds.PLAYER_VIEW);
        playerView.setPlayer(player);
        playerView.setScalingMode(ScalingMode.Zoom);
        log("Conectado? "+ NetworkChecker.getInstance(context).checkConnectivity());
        // Analytics are set up only when sessions are enabled and the device is online; otherwise
        // playerSession keeps its earlier value, and load skips the tracker while it is null.
        if(enableSession && NetworkChecker.getInstance(context).checkConnectivity()){
            // Inicialização dados do analytics
            playerSession = new PlayerSession("YOUR_ANALYTICS_LICENSE_KEY");
            // sessionData values are cast to String, so each must be a string or absent.
            playerSession.setContentId((String) sessionData.get("contentId"));
            playerSession.setTitle((String) sessionData.get("title"));
            playerSession.setUserId((String) sessionData.get("userId"));
        }

        addListeners();
    }

    private static class SubtitleTrackJson {
        @JsonProperty("url")
        private String url;

        @JsonProperty("mimeType")
        private String mimeType;

        @JsonProperty("label")
        private String label;

        @JsonProperty("id")
        private String id;

        @JsonProperty("isForced")
        private boolean isForced;

        @JsonProperty("language")
        private String language;

        @JsonProperty("isDefault")
        private boolean isDefault;

        SubtitleTrack toSubtitleTrack(){
            // Arguments follow the SubtitleTrack constructor order, where isDefault comes before
            // language and isForced comes last.
            return new SubtitleTrack(url, mimeType, label, id, isDefault, language, isForced);
        }
    }
}
