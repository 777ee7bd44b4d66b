// Stand-in for DSBridge (wendu.dsbridge), which no registry serves.
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A WebView whose page calls the registered Java objects' @JavascriptInterface methods through
 * the "_dsbridge" interface (dsbridge.js), and whose callHandler calls the page's registered
 * handlers. callJavascriptObject makes the same call the page makes.
 */
public class DWebView extends WebView {
    /** Every callHandler call as {method, args}, oldest first. */
    public final List<Object[]> calledHandlers = new ArrayList<>();
    private final Map<String, Object> namespaces = new HashMap<>();
    private final Map<Integer, OnReturnValue> returnHandlers = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int callId;

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String method, String argStr) {
                JSONObject ret = new JSONObject();
                try {
                    JSONObject args = new JSONObject(argStr);
                    final String cb = args.optString("_dscbstub", null);
                    // In this stub the page's callback can only be answered once, through
                    // complete, which also deletes it; DSBridge's CompletionHandler also has
                    // setProgressData, which sends a value and keeps the callback for more.
                    CompletionHandler<Object> handler = cb == null ? null : value -> {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("code", 0).put("data", value);
                        } catch (Exception ignored) {
                        }
                        evaluate(cb + "(" + data + ".data);delete window." + cb + ";");
                    };
                    ret.put("code", 0).put("data", callJavascriptObject(method, args.opt("data"), handler));
                } catch (Exception e) {
                    try {
                        ret.put("code", -1);
                    } catch (Exception ignored) {
                    }
                }
                return ret.toString();
            }
        }, "_dsbridge");
        // Only returnValue is served under "_dsb" in this stub, whereas DSBridge also answers
        // calls such as hasNativeMethod and dsinit there.
        addJavascriptObject(new Object() {
            @JavascriptInterface
            public void returnValue(Object arg) {
                JSONObject value = (JSONObject) arg;
                int id = value.optInt("id");
                OnReturnValue handler = value.optBoolean("complete", true)
                        ? returnHandlers.remove(id) : returnHandlers.get(id);
                if (handler != null) handler.onValue(value.opt("data"));
            }
        }, "_dsb");
    }

    public void addJavascriptObject(Object object, String namespace) {
        namespaces.put(namespace == null ? "" : namespace, object);
    }

    /**
     * Calls method ("name" or "namespace.name") of a registered object as the page would: a
     * method taking (Object, CompletionHandler) answers through the handler, one taking (Object)
     * returns its value.
     */
    public Object callJavascriptObject(String method, Object arg, CompletionHandler handler) {
        int dot = method.lastIndexOf('.');
        Object object = namespaces.get(dot < 0 ? "" : method.substring(0, dot));
        String name = method.substring(dot + 1);
        if (object == null) throw new IllegalArgumentException("No JavascriptInterface object for " + method);
        Method target;
        boolean async = true;
        try {
            target = object.getClass().getMethod(name, Object.class, CompletionHandler.class);
        } catch (NoSuchMethodException e) {
            try {
                target = object.getClass().getMethod(name, Object.class);
                async = false;
            } catch (NoSuchMethodException e2) {
                throw new IllegalArgumentException("No method " + method, e2);
            }
        }
        if (target.getAnnotation(JavascriptInterface.class) == null) {
            throw new IllegalArgumentException(method + " is not a @JavascriptInterface method");
        }
        target.setAccessible(true);
        try {
            return async ? target.invoke(object, arg, handler) : target.invoke(object, arg);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    public <T> void callHandler(String method, OnReturnValue<T> handler) {
        callHandler(method, null, handler);
    }

    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        calledHandlers.add(new Object[]{method, args});
        int id = ++callId;
        if (handler != null) returnHandlers.put(id, handler);
        JSONObject info = new JSONObject();
        try {
            info.put("method", method).put("callbackId", id)
                    .put("data", new JSONArray(args == null ? new ArrayList<>() : Arrays.asList(args)).toString());
        } catch (Exception ignored) {
        }
        // This stub sends the call at once, so a page that has not yet loaded dsbridge.js never
        // sees it, whereas DSBridge holds such calls until the page signals dsinit.
        evaluate("window._handleMessageFromNative&&window._handleMessageFromNative(" + info + ")");
    }

    private void evaluate(final String script) {
        main.post(() -> evaluateJavascript(script, null));
    }
}
