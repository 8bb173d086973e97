/*
 * Tracks the loading state and IMA objects of one ad item: which of its sources is being tried,
 * the AdsManager attached to it, the ad break and current ad built from IMA events, and its
 * resolved schedule time. setAdsManager moves the private ad event and ad error forwarders from
 * the old manager to the new one and resets the ready and fetch-failed flags. Those forwarders
 * record AD_BREAK_READY and AD_BREAK_FETCH_ERROR, then pass every event to the registered listener
 * sets. State listeners hear only real status changes, and resolved times are cached per input
 * time.
 */
package com.bitmovin.player.core.advertising;

import android.view.ViewGroup;

import com.bitmovin.player.api.advertising.Ad;
import com.bitmovin.player.api.advertising.AdBreak;
import com.bitmovin.player.api.advertising.AdConfig;
import com.bitmovin.player.api.advertising.AdItem;
import com.bitmovin.player.api.advertising.AdTag;
import com.bitmovin.player.api.advertising.AdTagType;
import com.bitmovin.player.api.deficiency.PlayerWarningCode;
import com.bitmovin.player.api.event.EventListener;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.core.diagnostics.WarningReporter;
import com.bitmovin.player.core.factory2.DoubleEquality;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsManager;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdItemController {
    private static final Logger logger = LoggerFactory.getLogger(AdItemController.class);
    private final AdItem adItem;
    private final WarningReporter warningReporter;
    /**
     * Index into the ad item's sources of the one being tried; starts at 0 and only grows, through
     * advanceSourceIndex.
     */
    private int sourceIndex;
    /**
     * Time last passed to resolveTime, null until the first call; createAdBreak also uses it as
     * the position of a post-roll.
     */
    private Double lastTime;
    private AdItemStatus state;
    /**
     * Listener sets are HashSets, so adding the same listener twice keeps one entry and the order
     * of notification is not defined.
     */
    private final Set<AdItemListener> stateListeners;
    private final Set<AdEvent.AdEventListener> adEventListeners;
    private final Set<AdErrorEvent.AdErrorListener> adErrorListeners;
    private final Set<EventListener<PlayerEvent.Error>> errorListeners;
    private AdsManager adsManager;
    /**
     * Set by the ad event forwarder on AD_BREAK_READY; reset by setAdsManager or
     * clearAdBreakReady.
     */
    private boolean adBreakReady;
    /**
     * Set on AD_BREAK_FETCH_ERROR; reset by setAdsManager or clearFetchFailed.
     */
    private boolean fetchFailed;
    private AdBreak adBreak;
    private AdConfig adConfig;
    private Ad ad;
    private boolean preloaded;
    /**
     * Cached result of AdTimeResolver for lastTime, returned by resolveTime until the input time
     * changes.
     */
    private Double resolvedTime;
    private SourceConfig sourceConfig;

    public AdItemController(AdItem adItem, WarningReporter warningReporter) {
        this.adItem = adItem;
        this.warningReporter = warningReporter;
        this.sourceIndex = 0;
        this.lastTime = null;
        this.state = AdItemStatus.NOT_LOADED;
        this.stateListeners = new HashSet<>();
        this.adEventListeners = new HashSet<>();
        this.adErrorListeners = new HashSet<>();
        this.errorListeners = new HashSet<>();
        this.adBreak = null;
        this.adConfig = null;
        this.ad = null;
        this.preloaded = false;
        // Resolves once with no time, so resolvedTime has a value before any resolveTime call.
        this.resolvedTime = AdTimeResolver.resolve(adItem, null);
    }

    private void notifyStateListeners() {
        for (AdItemListener listener : this.stateListeners) {
            listener.onStateChanged(this, this.state);
        }
    }

    public AdConfig getAdConfig() {
        return this.adConfig;
    }

    public AdItem getAdItem() {
        return this.adItem;
    }

    public AdItemStatus getState() {
        return this.state;
    }

    public AdsManager getAdsManager() {
        return this.adsManager;
    }

    public SourceConfig getSourceConfig() {
        return this.sourceConfig;
    }

    public EventListener<PlayerEvent.Error> getPlaybackErrorListener() {
        return this.errorForwarder;
    }

    public int getSourceIndex() {
        return this.sourceIndex;
    }

    public int getSourceCount() {
        return this.adItem.getSources().length;
    }

    /**
     * Moves to the next source only if one remains: with 3 sources, calls from index 0 return true
     * twice, then false at index 2, where the index stays.
     */
    public boolean advanceSourceIndex() {
        if (getSourceIndex() < getSourceCount() - 1) {
            this.sourceIndex++;
            return true;
        }
        return false;
    }

    public boolean isPreloaded() {
        return this.preloaded;
    }

    /**
     * Returns false while no manager is attached, so a missing manager is not taken as an empty
     * cue point list; true only when the attached manager reports no cue points.
     */
    public boolean hasNoAdCuePoints() {
        AdsManager adsManager = getAdsManager();
        if (adsManager == null) {
            return false;
        }
        return getAdsManager().getAdCuePoints().size() == 0;
    }

    public boolean isFetchFailed() {
        return this.fetchFailed;
    }

    public boolean isAdBreakReady() {
        return this.adBreakReady;
    }

    public void clearFetchFailed() {
        this.fetchFailed = false;
    }

    public void clearAdBreakReady() {
        this.adBreakReady = false;
    }

    public Ad getAd() {
        return this.ad;
    }

    public AdBreak getAdBreak() {
        return this.adBreak;
    }

    /**
     * getPlaybackErrorListener always returns this same instance, so it can be registered with the player
     * and later removed. Each error is passed on to every errorListener.
     */
    private final EventListener<PlayerEvent.Error> errorForwarder = new EventListener<PlayerEvent.Error>() {
        @Override
        public void onEvent(PlayerEvent.Error error) {
            for (EventListener<PlayerEvent.Error> eventListener : AdItemController.this.errorListeners) {
                eventListener.onEvent(error);
            }
        }
    };
    /**
     * Updates this controller before notifying listeners, so a listener reacting to AD_BREAK_READY
     * already sees the new AdBreak and the flag set.
     */
    private final AdEvent.AdEventListener adEventForwarder = new AdEvent.AdEventListener() {
        @Override
        public void onAdEvent(AdEvent event) {
            switch (event.getType()) {
                case AD_BREAK_READY:
                    AdItemController.this.createAdBreak(event.getAdData());
                    AdItemController.this.adBreakReady = true;
                    break;
                case AD_BREAK_FETCH_ERROR:
                    // A fetch error is logged, reported as a warning and flagged; the event is
                    // still passed on below.
                    AdItemController.logger.info("An ad break fetch error occurred. The ad break will not play back any ads.");
                    AdItemController.this.warningReporter.reportWarning(PlayerWarningCode.AdBreakFetchingFailed, "An ad break fetch error occurred. The ad break will not play back any ads.");
                    AdItemController.this.fetchFailed = true;
                    break;
                default:
                    break;
            }
            // Every event, including the two handled above, goes to all registered ad event
            // listeners.
            for (AdEvent.AdEventListener listener : AdItemController.this.adEventListeners) {
                listener.onAdEvent(event);
            }
        }
    };
    /**
     * Passes IMA ad errors through to the registered listeners without changing any state here.
     */
    private final AdErrorEvent.AdErrorListener adErrorForwarder = new AdErrorEvent.AdErrorListener() {
        @Override
        public void onAdError(AdErrorEvent event) {
            for (AdErrorEvent.AdErrorListener listener : AdItemController.this.adErrorListeners) {
                listener.onAdError(event);
            }
        }
    };

    public void removeStateListener(AdItemListener listener) {
        this.stateListeners.remove(listener);
    }

    /**
     * Clears only the player error listeners; the state, ad event and ad error listener sets are
     * kept.
     */
    public void clearErrorListeners() {
        this.errorListeners.clear();
    }

    public void addStateListener(AdItemListener listener) {
        this.stateListeners.add(listener);
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        this.adEventListeners.add(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        this.adErrorListeners.add(listener);
    }

    public void addErrorListener(EventListener<PlayerEvent.Error> listener) {
        this.errorListeners.add(listener);
    }

    public void setAdBreak(AdBreak adBreak) {
        this.adBreak = adBreak;
    }

    /**
     * Records the current ad and appends it to the current break's ad list unless the list already
     * contains it. With a null ad or no break, only the field changes.
     */
    public void setAd(Ad ad) {
        this.ad = ad;
        if (ad != null) {
            AdBreak adBreak = this.adBreak;
            if (adBreak != null) {
                List<Ad> ads = adBreak.getAds();
                if (!ads.contains(ad)) {
                    ads.add(ad);
                }
            }
        }
    }

    public void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public void setSourceConfig(SourceConfig sourceConfig) {
        this.sourceConfig = sourceConfig;
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }

    /**
     * Detaches both forwarders from the previous manager before attaching them to the new one, so
     * events from a replaced manager no longer reach this controller. Passing null only detaches.
     * Both flags reset on every call, even when the same manager is passed again.
     */
    public void setAdsManager(AdsManager adsManager) {
        AdsManager oldAdsManager = this.adsManager;
        if (oldAdsManager != null) {
            oldAdsManager.removeAdEventListener(this.adEventForwarder);
            this.adsManager.removeAdErrorListener(this.adErrorForwarder);
        }
        this.adsManager = adsManager;
        this.adBreakReady = false;
        this.fetchFailed = false;
        if (adsManager != null) {
            adsManager.addAdEventListener(this.adEventForwarder);
            this.adsManager.addAdErrorListener(this.adErrorForwarder);
        }
    }

    /**
     * Recomputes only when the time differs from the last one by DoubleEquality; for example,
     * calling resolveTime(5.0) twice resolves once and returns the cached value the second time.
     */
    public Double resolveTime(Double time) {
        if (!DoubleEquality.areEqual(this.lastTime, time)) {
            this.lastTime = time;
            this.resolvedTime = AdTimeResolver.resolve(this.adItem, this.lastTime);
        }
        return this.resolvedTime;
    }

    /**
     * Maps an unresolvable time to 0.0, so callers such as the time comparator always get a
     * number; this also updates lastTime through resolveTime.
     */
    public double resolveTimeOrZero(double time) {
        Double resolvedTime = resolveTime(time);
        if (resolvedTime == null) {
            return 0.0d;
        }
        return resolvedTime;
    }

    /**
     * Listeners run only on a real change: setting the same status twice notifies once.
     */
    public void setState(AdItemStatus state) {
        if (this.state != state) {
            this.state = state;
            notifyStateListeners();
        }
    }

    // Presentable when preloaded with a view group, or not preloaded without one.
    public boolean canPresent(ViewGroup view) {
        // The mixed cases return false: a preloaded item with a null view group, or an item that
        // is not preloaded but is given one.
        return (isPreloaded() && view != null) || !(isPreloaded() || view != null);
    }

    /**
     * Builds a new AdBreak from the ad data of an AD_BREAK_READY event, deriving its time and
     * position label from the adBreakTime entry.
     */
    private void createAdBreak(Map<String, String> adData) {
        double adBreakTime = 0.0d;
        // Parses only when the map exists and holds a non-null adBreakTime entry; otherwise the
        // time stays 0.0 and the break becomes a pre-roll.
        if (!(adData == null || !adData.containsKey("adBreakTime") || adData.get("adBreakTime") == null)) {
            try {
                adBreakTime = Double.parseDouble(adData.get("adBreakTime"));
            } catch (NumberFormatException e) {
                String errorMessage = "Couldn't convert adBreakTime string to double. Value: " + adData.get("adBreakTime");
                this.warningReporter.reportWarning(PlayerWarningCode.AdvertisingGeneral, errorMessage);
                logger.info(errorMessage);
            }
        }
        String position = "pre";
        if (adBreakTime == 0.0d) {
            position = "pre";
        } else if (adBreakTime == -1.0d) {
            // A post-roll is placed at the last known time, if any.
            position = "post";
            Double lastTime = this.lastTime;
            if (lastTime == null) {
                // With no known time, Double.MIN_VALUE is used; it is the smallest positive
                // double, not zero and not negative.
                adBreakTime = Double.MIN_VALUE;
            } else {
                adBreakTime = lastTime;
            }
        } else {
            // Mid-rolls are labelled with the time in six-decimal form, for example 30.5 becomes
            // "30.500000"; Locale.ROOT keeps the decimal point independent of the device locale.
            position = String.format(Locale.ROOT, "%f", adBreakTime);
        }
        // Each call replaces any previous break with a new one whose id is a random UUID.
        setAdBreak(new ImaAdBreakImpl(UUID.randomUUID().toString(), adBreakTime, position, new AdTag("", AdTagType.Vast)));
    }
}
