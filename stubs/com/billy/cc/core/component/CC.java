/* Stand-in for CC (com.billy.cc.core.component, in-process component calls), which is not served: a plain own version
 * with a registry of components; the Gradle plugin that fills it in the real build is not here, so components are
 * registered with CC.registerComponent. */
package com.billy.cc.core.component;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** One call to a component's action, made and answered in this process. */
public class CC {
    private static final Map<String, IComponent> COMPONENTS = new ConcurrentHashMap<>();
    private static final Map<String, CCResult> RESULTS = new ConcurrentHashMap<>();
    private static boolean verboseLog;
    private static boolean debug;
    private static boolean remoteCC;

    private final String componentName;
    private final String actionName;
    private final Context context;
    private final String callId = UUID.randomUUID().toString();

    private CC(Builder builder) {
        componentName = builder.componentName;
        actionName = builder.actionName;
        context = builder.context;
    }

    public static void registerComponent(IComponent component) {
        COMPONENTS.put(component.getName(), component);
    }

    public static void enableVerboseLog(boolean enable) {
        verboseLog = enable;
    }

    public static void enableDebug(boolean enable) {
        debug = enable;
    }

    /** Calls across processes are not made here. */
    public static void enableRemoteCC(boolean enable) {
        remoteCC = enable;
    }

    public static Builder obtainBuilder(String componentName) {
        return new Builder(componentName);
    }

    public static void sendCCResult(String callId, CCResult result) {
        if (callId != null && result != null) RESULTS.put(callId, result);
    }

    public String getActionName() {
        return actionName;
    }

    public String getCallId() {
        return callId;
    }

    public Context getContext() {
        if (context != null) return context;
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }

    /** Calls the component and returns the result it sent. */
    public CCResult call() {
        IComponent component = COMPONENTS.get(componentName);
        if (component == null) {
            return CCResult.error(CCResult.CODE_ERROR_NO_COMPONENT_FOUND, "no component " + componentName);
        }
        if (verboseLog) Log.d("CC", "call " + componentName + "/" + actionName);
        component.onCall(this);
        CCResult result = RESULTS.remove(callId);
        return result != null ? result
                : CCResult.error(CCResult.CODE_ERROR_CALLBACK_NOT_INVOKED, componentName + " sent no result");
    }

    public static class Builder {
        private final String componentName;
        private String actionName;
        private Context context;

        private Builder(String componentName) {
            this.componentName = componentName;
        }

        public Builder setActionName(String actionName) {
            this.actionName = actionName;
            return this;
        }

        public CC build() {
            return new CC(this);
        }
    }
}
