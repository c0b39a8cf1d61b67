package com.dravotor.shinegenai;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.getcapacitor.Bridge;
import com.getcapacitor.MessageHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/**
 * Plays the web app's JavaScript side against a MainActivity that Robolectric builds: posts
 * messages to the bridge's androidBridge interface as Capacitor's JavaScript does, and reads the
 * window.Capacitor.fromNative(...) replies. Needs @Config(shadows = JsSide.RecordingWebView.class).
 */
public final class JsSide {
    /** Keeps every script that the app evaluates in its WebView: the bridge's replies. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
        }
    }

    private static final String REPLY_START = "window.Capacitor.fromNative(";

    final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    final Bridge bridge = controller.get().getBridge();
    private final RecordingWebView webView = Shadow.extract(bridge.getWebView());
    private final MessageHandler androidBridge = (MessageHandler) webView.getJavascriptInterface("androidBridge");
    /** Replies that the last call() brought besides its own, events among them. */
    final List<JSONObject> otherReplies = new ArrayList<>();
    private int read = 0;
    private int nextCallbackId = 1;

    /** Posts one message, then returns the replies that came once the plugin thread and main looper are idle. */
    List<String> post(String message) {
        androidBridge.postMessage(message);
        return settle();
    }

    List<String> settle() {
        CountDownLatch done = new CountDownLatch(1);
        bridge.execute(done::countDown);
        try {
            if (!done.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("plugin thread is stuck");
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<String> replies = new ArrayList<>(webView.scripts.subList(read, webView.scripts.size()));
        read = webView.scripts.size();
        return replies;
    }

    /** Calls a XiaomiBilling method; returns the reply to that call, or null while none came. */
    JSONObject call(String method, String options) throws JSONException {
        String id = String.valueOf(nextCallbackId++);
        JSONObject message = new JSONObject().put("callbackId", id).put("pluginId", "XiaomiBilling")
                .put("methodName", method).put("options", new JSONObject(options));
        JSONObject answer = null;
        otherReplies.clear();
        for (String reply : post(message.toString())) {
            JSONObject json = parse(reply);
            if (id.equals(json.getString("callbackId"))) answer = json;
            else otherReplies.add(json);
        }
        return answer;
    }

    /** Adds a listener for a plugin event; returns the callbackId that its events carry. */
    String listen(String eventName) throws JSONException {
        call("addListener", new JSONObject().put("eventName", eventName).toString());
        return String.valueOf(nextCallbackId - 1);
    }

    static JSONObject parse(String reply) throws JSONException {
        if (!reply.startsWith(REPLY_START)) throw new JSONException("not a reply: " + reply);
        return new JSONObject(reply.substring(REPLY_START.length(), reply.length() - 1));
    }
}
