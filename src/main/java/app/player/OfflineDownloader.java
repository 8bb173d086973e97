/*
 * Drives the download or removal of one content item through an OfflineContentManager, to which it
 * is also the listener, and forwards the manager's callbacks to Dart as event maps through a
 * DownloadEventListener while that listener is listening. The status string links the calls: it
 * starts as "READY", startDownload sets "DOWNLOAD" and asks for options again, and
 * onOptionsAvailable acts on the chosen video entry only under that status. delete sets "DELETE",
 * which also stops onCompleted from reporting. The constructor already asks for options, which are
 * only stored while status is "READY".
 */
package app.player;

import android.content.Context;
import android.util.Log;

import com.bitmovin.player.api.deficiency.ErrorEvent;
import com.bitmovin.player.api.deficiency.exception.IllegalOperationException;
import com.bitmovin.player.api.deficiency.exception.NoConnectionException;
import com.bitmovin.player.api.offline.OfflineContentManager;
import com.bitmovin.player.api.offline.OfflineContentManagerListener;
import com.bitmovin.player.api.offline.options.OfflineContentOptions;
import com.bitmovin.player.api.offline.options.OfflineOptionEntry;
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction;
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState;
import com.bitmovin.player.api.offline.options.VideoOfflineOptionEntry;
import com.bitmovin.player.api.source.SourceConfig;

import io.flutter.plugin.common.BinaryMessenger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OfflineDownloader implements OfflineContentManagerListener {
    private final String tag = getClass().getSimpleName();
    /**
     * Read by onCompleted and onOptionsAvailable; stop, suspend and resume leave it unchanged.
     */
    public String status = "READY";
    private final boolean enabled = true;
    private File directory;
    private SourceConfig sourceConfig;
    private OfflineContentOptions options;
    private OfflineContentManager contentManager;
    private DownloadEventListener listener;

    OfflineDownloader(SourceConfig sourceConfig, Context context, BinaryMessenger messenger, String contentId) {
        directory = DirectoryUtils.getDir(context, "offline");

        this.sourceConfig = sourceConfig;

        // The event listener is created before the manager, because the manager gets this object
        // as its listener and every callback dereferences listener.
        listener = new DownloadEventListener(messenger, contentId);

        log("contentId: "+contentId);
        this.contentManager = OfflineContentManager.getOfflineContentManager(
                sourceConfig, directory.getPath(), contentId, this, context
        );
        // Options come back through onOptionsAvailable; with status still "READY" they are only
        // stored.
        this.contentManager.getOptions();
    }

    /**
     * Returns the first video option whose height equals height, else the first option listed;
     * e.g. heights 240, 480 and 720 with 360 asked give the 240 entry.
     */
    private VideoOfflineOptionEntry findVideoEntry(OfflineContentOptions options, int height) {
        for (VideoOfflineOptionEntry entry : options.getVideoOptions()) {
            if (entry.getHeight() == height) {
                return entry;
            }
        }
        return options.getVideoOptions().get(0);
    }

    private void log(String msg) {
        Log.d(tag, msg);
    }

    void stop(){
        if(contentManager == null){
            return;
        }
        // Suspends, then deletes all stored content, without touching status.
        contentManager.suspend();
        contentManager.deleteAll();
    }

    void delete(){
        if(contentManager == null){
            return;
        }
        // Set before deleteAll so that completion callbacks from the delete are not reported as
        // downloaded.
        status = "DELETE";
        contentManager.deleteAll();
    }

    void startDownload(){
        if(contentManager == null){
            return;
        }

        status = "DOWNLOAD";
        // Asks for options again so that onOptionsAvailable runs under the new status and starts
        // the download.
        contentManager.getOptions();
    }

    void suspend(){
        if(contentManager == null){
            return;
        }
        contentManager.suspend();
    }

    void resume(){
        if(contentManager == null){
            return;
        }
        contentManager.resume();
    }

    @Override
    public void onCompleted(SourceConfig sourceConfig, OfflineContentOptions offlineContentOptions) {
        // A finished delete completes too, so only content whose chosen video entry is downloaded
        // is reported as downloaded, and nothing while a delete is asked for: a report made before
        // it may arrive while the entry still says Downloaded.
        if(listener.listening && !status.equals("DELETE") && findVideoEntry(offlineContentOptions, 360).getState() == OfflineOptionEntryState.Downloaded) {
            Map<String, Object> stateMap = new HashMap<>();
            stateMap.put("event", "downloaded");
            listener.sendEvent(stateMap);
        }
    }

    @Override
    public void onDrmLicenseUpdated(SourceConfig sourceConfig) {
        if(listener.listening) {
            Map<String, Object> stateMap = new HashMap<>();
            stateMap.put("event", "licenseUpdated");
            listener.sendEvent(stateMap);
        }
    }

    @Override
    public void onError(SourceConfig sourceConfig, ErrorEvent errorEvent) {
        if(listener.listening) {
            Map<String, Object> stateMap = new HashMap<>();
            stateMap.put("event", "error");
            listener.sendEvent(stateMap);
        }
    }

    @Override
    public void onOptionsAvailable(
            SourceConfig sourceConfig,
            OfflineContentOptions offlineContentOptions
    ) {
        log("onOptionsAvailable");

        options = offlineContentOptions;
        OfflineOptionEntry optionEntry = findVideoEntry(options, 360);
        OfflineOptionEntryState state = optionEntry.getState();
        log("state: " + state.name());

        // With status "DOWNLOAD", content already downloaded is deleted and content not yet
        // downloaded, or still being deleted, is fetched. status is never reset, so later option
        // callbacks act again.
        if(status.equals("DOWNLOAD")){
            // Switches on the enum constant's name; any state other than the three below does
            // nothing.
            switch (state.name()) {
                case "Downloaded":
                    log("Baixado!! Deletando...");
                    contentManager.deleteAll();
                    break;
                case "Deleting":
                case "NotDownloaded":
                    try {
                        // A failure to mark the entry is only printed, and process still runs with
                        // the options as they are.
                        optionEntry.setAction(OfflineOptionEntryAction.Download);
                    } catch (IllegalOperationException e) {
                        e.printStackTrace();
                    }

                    try {
                        // process starts the work; without a connection Dart gets an "error" event
                        // instead.
                        contentManager.process(offlineContentOptions);
                    } catch (NoConnectionException e) {
                        e.printStackTrace();
                        if(listener.listening) {
                            Map<String, Object> stateMap = new HashMap<>();
                            stateMap.put("event", "error");
                            listener.sendEvent(stateMap);
                        }
                    }

                    break;
            }
        }
    }

    @Override
    public void onProgress(SourceConfig sourceConfig, float progress) {
        log("onProgress: "+progress);

        if(listener.listening) {
            Map<String, Object> stateMap = new HashMap<>();
            stateMap.put("event", "downloading");
            stateMap.put("progress", progress);
            listener.sendEvent(stateMap);
        }
    }

    @Override
    public void onResumed(SourceConfig sourceConfig) {
        if(listener.listening) {
            Map<String, Object> stateMap = new HashMap<>();
            // A resume is reported as "downloading" with no progress value.
            stateMap.put("event", "downloading");
            listener.sendEvent(stateMap);
        }
    }

    @Override
    public void onSuspended(SourceConfig sourceConfig) {
        if(listener.listening) {
            Map<String, Object> stateMap = new HashMap<>();
            stateMap.put("event", "suspended");
            listener.sendEvent(stateMap);
        }
    }
}
