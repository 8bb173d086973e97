/*
 * Hosts the web player UI in a WebView layered over the player view and keeps it in sync with the
 * player. Player events and UI events are forwarded as JSON through the page's `fireEvent`
 * function. They are held in a queue until the page calls `uiReady`. `attachPlayer` swaps the
 * player listeners and loads `player-ui.html` with the configured CSS/JS locations. It also
 * installs a `JavascriptBridge` under the `Android` interface name so the page can call back into
 * `WebUiCallbacks`. `release` undoes all of this, and the instance is then left without a WebView.
 */
package com.bitmovin.player.ui.web.bridge

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.ui.UiConfig
import com.bitmovin.player.api.ui.UserInterfaceApi
import com.bitmovin.player.base.internal.logging.InternalLogger
import com.bitmovin.player.base.internal.util.EnvironmentUtil
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.internal.InternalEventEmitter
import com.bitmovin.player.core.internal.JsonConverter
import com.bitmovin.player.core.internal.ThreadingUtil
import com.bitmovin.player.ui.CustomMessageHandler
import com.bitmovin.player.ui.web.webview.WebViewFactory
import com.bitmovin.player.ui.web.webview.WebViewFactoryProvider
import com.google.android.gms.cast.framework.CastContext
import kotlinx.serialization.serializer
import kotlin.reflect.KClass
import kotlin.reflect.typeOf
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

/**
 * The two view callbacks attach and detach the WebView from the hosting player view.
 * `postOnUiThread` runs a block on the UI thread and is used here only to surface an unsupported
 * UI version.
 */
internal class WebUiBridge(
    private val context: Context,
    private val userInterfaceApi: UserInterfaceApi,
    private val uiEventEmitter: InternalEventEmitter<Event>,
    private val scopeProvider: ScopeProvider,
    private val removeFromPlayerView: (View) -> Unit,
    private val addToPlayerView: (View) -> Unit,
    private val postOnUiThread: (() -> Unit) -> Unit
) : WebUiCallbacks {

    private var player: Player? = null
    /**
     * At most one bridge is held at a time; `addJsInterface` disposes the previous one before
     * storing its replacement.
     */
    private var javascriptBridge: JavascriptBridge? = null
    /**
     * Set only by `uiReady` and cleared by `release`. While false, `dispatchEvent` queues instead
     * of calling into the page.
     */
    private var isUiReady = false
    /**
     * The offsets are reported by the page through `setUiSizes` and consumed by
     * `getUiTop`/`getUiBottom`.
     */
    private var uiTopOffset: Double = 0.0
    private var uiBottomOffset: Double = 0.0

    private val webViewFactory: WebViewFactory = WebViewFactoryProvider.getFactory()
    private var webView: WebView? = null
    /**
     * The same lambda instances must be kept for the whole lifetime, because `off` has to receive
     * the exact handler that `on` was given.
     */
    private val playerEventHandlers = HashMap<KClass<out Event>, (Event) -> Unit>()
    private val uiEventHandlers = HashMap<KClass<out Event>, (Event) -> Unit>()

    // Events are queued here until the web UI reports that it is ready.
    private val eventQueue = Collections.synchronizedList(ArrayList<Event>())
    /**
     * These locations persist across `applyUiConfig` calls, so a null or invalid value in a later
     * config keeps the earlier location; `release` clears them.
     */
    private var jsLocation = ""
    private var cssLocation = ""
    private var supplementalCssLocation = ""

    init {
        // The factory may return null, in which case every WebView-dependent method here quietly
        // does nothing.
        webView = webViewFactory.create(context)?.apply {
            // Clearing the background and using a transparent colour lets the views under this
            // full-size overlay show through.
            background = null
            setBackgroundColor(Color.TRANSPARENT)
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )

            addToPlayerView(this)

            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.allowFileAccess = true
        }

        // UI event handlers are registered once here and stay registered until `release`, whereas
        // player handlers follow each `attachPlayer`.
        initEventHandlers()
        registerUiEventHandlers()
    }

    /**
     * Posting this object on the UI thread makes the exception surface on that thread rather than
     * inside the JavaScript callback that detected the version.
     */
    private object UnsupportedUiHandler : () -> Unit {
        override fun invoke() {
            throwUnsupportedUiError()
        }

        private fun throwUnsupportedUiError() {
            throw IllegalStateException(
                "Unsupported Bitmovin Player UI used. Please use any Bitmovin Player UI 3.x."
            )
        }
    }

    fun attachPlayer(player: Player?, uiConfig: UiConfig.WebUi) {
        // Passing the same player again returns before `applyUiConfig`, so a new config alone does
        // not reload the page.
        if (this.player == player) return

        // Listeners are removed from the previous player before the field is overwritten;
        // otherwise they could no longer be found to unregister.
        unregisterPlayerListeners()

        this.player = player
        if (player != null) {
            registerPlayerListeners()
            // If casting is already active, the original `CastStarted` event has been missed, so
            // one is synthesised. It falls back to "remote device" when no session device name is
            // available.
            if (player.isCasting) {
                val deviceName = CastContext.getSharedInstance(context).sessionManager.currentCastSession
                    ?.castDevice
                    ?.friendlyName ?: "remote device"
                dispatchEvent(PlayerEvent.CastStarted(deviceName))
            }
        }

        // This still runs with a null player. No bridge is created then, so the `Android`
        // interface is removed while the page is loaded.
        applyUiConfig(uiConfig)
    }

    fun requestUiSizes() {
        evaluateJs("requestUiSizes();")
    }

    override fun setUiSizes(topOffset: Double, bottomOffset: Double) {
        uiTopOffset = topOffset
        uiBottomOffset = bottomOffset
    }

    fun getUiTop(): Double = webView?.let { it.top + uiTopOffset } ?: 0.0

    /**
     * Example: top 0, height 600 and a bottom offset of 80 give 520, the lowest point the UI
     * reaches.
     */
    fun getUiBottom(): Double = webView?.let { it.top + it.height - uiBottomOffset } ?: 0.0

    fun isVisible(): Boolean = webView?.visibility == View.VISIBLE

    fun setWebViewVisible(visible: Boolean) {
        webView?.let {
            // Visibility is changed on the main thread through the view's own handler.
            ThreadingUtil.runOnMainThread(it.handler) {
                it.visibility = if (visible) View.VISIBLE else View.GONE
            }
        }
    }

    fun setCustomMessageHandler(customMessageHandler: CustomMessageHandler?) {
        webView?.let {
            // A null handler or interface still removes any previously added
            // `BMPCustomMessageHandler`.
            addJsInterface(it, customMessageHandler?.getJavascriptInterface(), "BMPCustomMessageHandler")
            if (customMessageHandler?.getJavascriptInterface() != null) {
                customMessageHandler.setWebView(it)
            }
        }
    }

    override fun uiReady() {
        // The flag must be set before flushing, because `flushEventQueue` does nothing while it is
        // false. Sizes are requested last, once the page can answer.
        isUiReady = true
        flushEventQueue()
        requestUiSizes()
    }

    override fun onUnsupportedUiVersionDetected() {
        postOnUiThread(UnsupportedUiHandler)
    }

    fun release() {
        // Listeners are dropped first so no event arrives while the WebView is being destroyed.
        unregisterPlayerListeners()
        unregisterUiEventHandlers()

        isUiReady = false
        webView?.let {
            removeFromPlayerView(it)
            it.destroy()
            webView = null
        }

        javascriptBridge?.dispose()
        javascriptBridge = null

        jsLocation = ""
        cssLocation = ""
        supplementalCssLocation = ""
    }

    private fun applyUiConfig(webUiConfig: UiConfig.WebUi) {
        // Each location is replaced only when the config supplies one that
        // `WebUiUtils.isValidLocation` accepts.
        webUiConfig.cssLocation?.takeIf { WebUiUtils.isValidLocation(it) }?.let { cssLocation = it }
        webUiConfig.supplementalCssLocation
            ?.takeIf { WebUiUtils.isValidLocation(it) }
            ?.let { supplementalCssLocation = it }
        webUiConfig.jsLocation?.takeIf { WebUiUtils.isValidLocation(it) }?.let { jsLocation = it }

        webView?.let {
            // Every location is escaped before being put into the query string.
            val playerUiUrl = "file:///android_asset/player-ui.html" +
                "?uicss=" + WebUiUtils.escape(cssLocation) +
                "&uijs=" + WebUiUtils.escape(jsLocation) +
                "&supplementaluicss=" + WebUiUtils.escape(supplementalCssLocation) +
                "&playbackSpeedSelectionEnabled=" + webUiConfig.playbackSpeedSelectionEnabled

            // Software rendering is forced on SDK levels up to JELLY_BEAN_MR1.
            if (EnvironmentUtil.getBuildSdkInt() <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                it.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }

            // A new bridge is created for each page load; `addJsInterface` disposes the one it
            // replaces.
            addJsInterface(it, createJavascriptBridge(), "Android")
            ThreadingUtil.runOnMainThread(it.handler) { it.loadUrl(playerUiUrl) }
        }
    }

    private fun createJavascriptBridge(): JavascriptBridge? {
        // Without an attached player no bridge exists. The player object serves as both the
        // fullscreen handler and the player.
        return player?.let {
            JavascriptBridge(
                fullscreenHandler = it,
                userInterfaceApi = userInterfaceApi,
                bridgeCallbacks = this,
                player = it,
                scopeProvider = scopeProvider
            )
        }
    }

    private fun dispatchEvent(event: Event) {
        // Sending directly only when the queue is empty keeps events in order. A new event cannot
        // overtake older queued ones.
        if (isUiReady && eventQueue.size <= 0) {
            sendEventToWebUi(event)
        } else {
            eventQueue.add(event)
        }
    }

    private fun flushEventQueue() {
        if (isUiReady) {
            // The queue is drained from the head, so events reach the page first in, first out.
            while (eventQueue.size > 0) {
                sendEventToWebUi(eventQueue.removeAt(0))
            }
        }
    }

    private fun registerPlayerListeners() {
        player?.let {
            playerEventHandlers.forEach { (eventClass, handler) ->
                it.on(eventClass, handler)
            }
        }
    }

    private fun unregisterPlayerListeners() {
        player?.let {
            playerEventHandlers.forEach { (eventClass, handler) ->
                it.off(eventClass, handler)
            }
        }
    }

    private fun registerUiEventHandlers() {
        uiEventHandlers.forEach { (eventClass, handler) ->
            uiEventEmitter.on(eventClass, handler)
        }
    }

    private fun unregisterUiEventHandlers() {
        uiEventHandlers.forEach { (eventClass, handler) ->
            uiEventEmitter.off(eventClass, handler)
        }
    }

    private fun sendEventToWebUi(event: Event) {
        val webUi = JsonConverter.webUi
        // The event is encoded with the serializer for the base `Event` type, so the concrete
        // subclass is handled through the webUi serializers module.
        val eventJson = webUi.encodeToString(
            webUi.serializersModule.serializer(typeOf<Event>()),
            event
        )
        val eventName = WebUiUtils.quote(WebUiUtils.eventName(event))
        // The JSON is escaped and quoted as a JavaScript string, and the closing parenthesis and
        // semicolon are appended here. The result is `fireEvent("<name>", "<json>");`.
        val data = "${WebUiUtils.quote(WebUiUtils.escape(eventJson))});"
        val call = "fireEvent($eventName, $data"
        evaluateJs(call)
        val logMessage = "emitEventToGui. calling: $call with: $eventJson"
        WebUiUtils.logger.debug(logMessage)
        InternalLogger.debug(logMessage)
    }

    private fun evaluateJs(jsCall: String) {
        // The call is dropped silently when there is no WebView or the view has no handler.
        webView?.handler?.let { handler ->
            ThreadingUtil.runOnMainThread(handler) { jsCall.runJavascript(this) }
        }
    }

    private fun initEventHandlers() {
        playerEventHandlers.clear()
        // Plain forwarding handlers are added first, so the specific registrations below replace
        // the entries for their event classes.
        addForwardingHandlers(playerEventHandlers, WebUiUtils.playerEventTypes())

        registerPlayerHandler(PlayerEvent.CastStarted::class) { originalEvent ->
            var event = originalEvent as PlayerEvent.CastStarted
            if (event.deviceName == null) {
                // A copy is made only to fill in the device name, and it keeps the original
                // timestamp.
                event = PlayerEvent.CastStarted("remote device").also { castStarted ->
                    castStarted.timestamp = originalEvent.timestamp
                }
            }
            dispatchEvent(event)
            // Each cast start and stop is followed by a `Ready` event.
            dispatchEvent(PlayerEvent.Ready())
        }

        registerPlayerHandler(PlayerEvent.CastStopped::class) {
            dispatchEvent(it)
            dispatchEvent(PlayerEvent.Ready())
        }

        registerPlayerHandler(PlayerEvent.CastWaitingForDevice::class) { originalEvent ->
            var event = originalEvent as PlayerEvent.CastWaitingForDevice
            if (event.castPayload.deviceName == null) {
                event = event.copy(
                    event.castPayload.copy(deviceName = "remote device")
                ).also { waitingEvent ->
                    waitingEvent.timestamp = originalEvent.timestamp
                }
            }
            dispatchEvent(event)
        }

        registerPlayerHandler(PlayerEvent.AdBreakStarted::class) {
            // The web UI is hidden for the length of an ad break and shown again on
            // `AdBreakFinished`.
            webView?.visibility = View.INVISIBLE
            dispatchEvent(it)
        }

        registerPlayerHandler(PlayerEvent.AdBreakFinished::class) {
            webView?.visibility = View.VISIBLE
            dispatchEvent(it)
        }

        uiEventHandlers.clear()
        addForwardingHandlers(uiEventHandlers, WebUiUtils.uiEventTypes())
    }

    private fun registerPlayerHandler(eventClass: KClass<out Event>, handler: (Event) -> Unit) {
        playerEventHandlers[eventClass] = handler
    }

    private fun addForwardingHandlers(
        handlers: MutableMap<KClass<out Event>, (Event) -> Unit>,
        eventTypes: List<KClass<out Event>>
    ) {
        // Each listed class gets its own handler that simply passes the event to `dispatchEvent`.
        eventTypes.forEach { eventClass ->
            handlers[eventClass] = { dispatchEvent(it) }
        }
    }

    private fun addJsInterface(view: WebView, jsBridge: Any?, interfaceName: String) {
        // The previous interface is always removed first, so passing null just clears the name.
        view.removeJavascriptInterface(interfaceName)
        if (jsBridge == null || jsBridge is JavascriptBridge) {
            // Only the `Android` name is tracked; the custom message handler's object is not
            // stored or disposed here.
            if (interfaceName == "Android") {
                javascriptBridge?.dispose()
                javascriptBridge = jsBridge as JavascriptBridge?
            }
        }
        jsBridge?.let {
            view.addJavascriptInterface(it, interfaceName)
        }
    }

    private fun String.runJavascript(bridge: WebUiBridge) {
        bridge.webView?.let {
            // `evaluateJavascript` is used from KITKAT on; older levels fall back to loading a
            // `javascript:` URL.
            if (EnvironmentUtil.getBuildSdkInt() >= Build.VERSION_CODES.KITKAT) {
                it.evaluateJavascript(this, null)
            } else {
                it.loadUrl("javascript:$this")
            }
        } ?: run {
            // With no WebView, a general warning is emitted on the UI event emitter instead of
            // running the script.
            bridge.uiEventEmitter.emit(
                PlayerEvent.Warning(
                    PlayerWarningCode.General,
                    "Call could not be relayed to Web UI. No WebView available."
                )
            )
            WebUiUtils.logger.debug("sendJsToWebView. webView is null, so the js can not be send")
        }
    }
}
