/**
 * Stand-in for AndroidEventBus (org.simple.eventbus): a working tag-based event bus. Methods annotated with
 * {@link Subscriber} (in the registered object's class and its superclasses) whose single parameter accepts the
 * posted event (primitive parameters take their boxed events) and whose tag equals the post's tag receive the
 * event on the main looper: directly when posted on the main thread, else through a main-thread Handler.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class EventBus {
    public static final String DEFAULT_TAG = "default_tag";
    private static final String TAG = "EventBus";

    private static volatile EventBus sDefault;

    /** One subscribed method of one registered object. */
    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final Class<?> paramType;
        final String tag;

        Subscription(Object subscriber, Method method, Class<?> paramType, String tag) {
            this.subscriber = subscriber;
            this.method = method;
            this.paramType = paramType;
            this.tag = tag;
        }
    }

    private final List<Subscription> mSubscriptions = new ArrayList<Subscription>();

    public static EventBus getDefault() {
        if (sDefault == null) {
            synchronized (EventBus.class) {
                if (sDefault == null) {
                    sDefault = new EventBus();
                }
            }
        }
        return sDefault;
    }

    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (mSubscriptions) {
            if (isRegisteredLocked(subscriber)) {
                return;
            }
            List<String> seen = new ArrayList<String>();
            for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                String name = c.getName();
                if (name.startsWith("android.") || name.startsWith("java.")) {
                    break;
                }
                for (Method m : c.getDeclaredMethods()) {
                    Subscriber annotation = m.getAnnotation(Subscriber.class);
                    if (annotation == null || Modifier.isStatic(m.getModifiers())) {
                        continue;
                    }
                    Class<?>[] params = m.getParameterTypes();
                    if (params.length != 1) {
                        continue;
                    }
                    // An overriding method stands for the overridden one.
                    String signature = m.getName() + "(" + params[0].getName() + ")";
                    if (seen.contains(signature)) {
                        continue;
                    }
                    seen.add(signature);
                    m.setAccessible(true);
                    mSubscriptions.add(new Subscription(subscriber, m, box(params[0]), annotation.tag()));
                }
            }
        }
    }

    public void unregister(Object subscriber) {
        synchronized (mSubscriptions) {
            for (int i = mSubscriptions.size() - 1; i >= 0; i--) {
                if (mSubscriptions.get(i).subscriber == subscriber) {
                    mSubscriptions.remove(i);
                }
            }
        }
    }

    public boolean isRegistered(Object subscriber) {
        synchronized (mSubscriptions) {
            return isRegisteredLocked(subscriber);
        }
    }

    private boolean isRegisteredLocked(Object subscriber) {
        for (Subscription s : mSubscriptions) {
            if (s.subscriber == subscriber) {
                return true;
            }
        }
        return false;
    }

    public void post(Object event) {
        post(event, DEFAULT_TAG);
    }

    public void post(final Object event, final String tag) {
        if (event == null) {
            return;
        }
        final String key = tag == null ? DEFAULT_TAG : tag;
        // Every subscriber runs on the main looper here; the library's Subscriber annotation also
        // takes a thread mode for posting-thread or background delivery, which this stub lacks.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event, key);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(event, key);
                }
            });
        }
    }

    private void deliver(Object event, String tag) {
        List<Subscription> targets = new ArrayList<Subscription>();
        synchronized (mSubscriptions) {
            for (Subscription s : mSubscriptions) {
                if (s.tag.equals(tag) && s.paramType.isInstance(event)) {
                    targets.add(s);
                }
            }
        }
        for (Subscription s : targets) {
            // A handler may unregister others while this event is going out.
            synchronized (mSubscriptions) {
                if (!mSubscriptions.contains(s)) {
                    continue;
                }
            }
            try {
                s.method.invoke(s.subscriber, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "cannot call " + s.method, e);
            }
        }
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }
}
