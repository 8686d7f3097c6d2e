package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app's event bus. Each posted event is delivered on the main thread to every registered
 * object's public methods marked ResponseSubscriber or OnEvent whose one parameter accepts it.
 * Registering twice is harmless; an object is held weakly, so one that never unregisters (an
 * adapter) does not outlive its screen.
 */
public final class ActivityTracker {
    private static final Map<Object, Boolean> subscribers = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void register(Object subscriber) {
        subscribers.put(subscriber, Boolean.TRUE);
    }

    public static void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public static void post(Object sender, Object event) {
        AppLog.debug("post " + event.getClass().getSimpleName() + " from " + sender.getClass().getName());
        post(event);
    }

    public static void post(Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            mainHandler.post(() -> deliver(event));
        }
    }

    private static void deliver(Object event) {
        List<Object> targets;
        synchronized (subscribers) {
            targets = new ArrayList<>(subscribers.keySet());
        }
        for (Object target : targets) {
            for (Method method : target.getClass().getMethods()) {
                if (!method.isAnnotationPresent(ResponseSubscriber.class) && !method.isAnnotationPresent(OnEvent.class))
                    continue;
                Class<?>[] params = method.getParameterTypes();
                // A subscriber unregistered by an earlier delivery of this event gets nothing more.
                if (params.length != 1 || !params[0].isInstance(event) || !subscribers.containsKey(target))
                    continue;
                try {
                    method.invoke(target, event);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e.getCause() == null ? e : e.getCause());
                }
            }
        }
    }
}
