/*
 * Resolves the AutoFunctionExecutor implementation named in a string resource and instantiates it
 * by reflection. Lookup and instantiation failures are logged and turned into null, so callers
 * test for null instead of catching exceptions.
 */
package com.tormetra.base.content;

import android.content.Context;

import com.tormetra.android.core.wibase.R;
import com.tormetra.android.log.WiLog;

public final class AutoFunctionUtils {

    private static final String LOGTAG = AutoFunctionUtils.class.getName();

    public synchronized static AutoFunctionExecutor createAutoFunctionExecutor(Context context) {
        Class<? extends AutoFunctionExecutor> cls = getAutoFunctionExecutorClass(context);
        if(cls != null) {
            try {
                // newInstance needs an accessible no-argument constructor; any failure here is
                // logged and leads to a null return.
                return cls.newInstance();
            } catch(Exception e) {
                WiLog.e(LOGTAG, "createAutoFunctionExecutor", e);
            }
        }
        return null;
    }

    public synchronized static Class<? extends AutoFunctionExecutor> getAutoFunctionExecutorClass(Context context) {
        try {
            String className = context.getString(R.string.autofunction_service_excecutorClass);
            // An empty name or the placeholder EXECUTOR_CLASS, in any letter case, counts as no
            // executor configured.
            if(className != null && !className.isEmpty() && !className.equalsIgnoreCase("EXECUTOR_CLASS")) {
                // The cast is unchecked, so a named class of another type is not rejected at this
                // point.
                return (Class<? extends AutoFunctionExecutor>) Class.forName(className);
            }
        } catch(Exception e) {
            WiLog.e(LOGTAG, "getAutoFunctionExecutorClass", e);
        }
        return null;
    }

    public synchronized static boolean isExecutorConfigured(Context context) {
        return getAutoFunctionExecutorClass(context) != null;
    }

}
