/*
 * Creates a new instance of the component class registered in TSdkCore for a channel and module
 * type, by calling that class's no-argument constructor through reflection. The lookup has two
 * levels: core.components is keyed by channel, and the value found there is queried by type for a
 * TLComponent whose className is loaded. A null return follows an error log in three cases:
 * hasComponent rejects the pair, channel or type is empty, or reflection throws. Callers must
 * check for null.
 */
package com.talriria.sdk.oversea.core.channel;

import android.text.TextUtils;

import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 组件工厂
 */
public final class TLComponentFactory {

    public static Object createComponent(String channel, String type) {
        if (!TSdkCore.getInstance().hasComponent(channel, type)){
            LogUtils.e("sdkdemo",
                    String.format("Not supported component type, module: %s, channel: %s", type, channel));
            return null;
        }

        TSdkCore core = TSdkCore.getInstance();
        TLComponent componentInfo;
        // Locks core and then components; code that takes both locks should use the same
        // order so neither side waits on the other forever.
        synchronized (core) {
            if (!TextUtils.isEmpty(channel) && !TextUtils.isEmpty(type)) {
                synchronized (core.components) {
                    if (core.components.containsKey(channel)) {
                        componentInfo = core.components.get(channel).get(type);
                    } else {
                        componentInfo = null;
                    }
                }
            } else {
                componentInfo = null;
            }
        }
        if (componentInfo != null){
            String className = componentInfo.className;
            try {
                Class<?> clazz = Class.forName(className);
                Constructor<?> constructor = clazz.getDeclaredConstructor();
                // Lets a private or package-private no-argument constructor be called too.
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException
                    | NoSuchMethodException | InstantiationException e) {
                // Reflection errors are only printed, and control then falls through to the log
                // and the null return below.
                e.printStackTrace();
            }
        }
        LogUtils.e("sdkdemo",
                String.format("Not supported component type, module: %s, channel: %s", type, channel));
        return null;
    }

}
