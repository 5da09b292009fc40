package lib.tan8.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities in the order they were created. Base activities add themselves in onCreate
 * and remove themselves in onDestroy, so the last entry is the activity on top.
 */
public class ActivityStack {

    private static ActivityStack instance;

    private final List<Activity> activities = new ArrayList<Activity>();

    private ActivityStack() {
    }

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** Same as addActivity. */
    public void push(Activity activity) {
        addActivity(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Removes the top entry from the stack without finishing it; returns it, or null when the
     * stack is empty.
     */
    public synchronized Activity removeCurrentActivity() {
        if (activities.isEmpty()) {
            return null;
        }
        return activities.remove(activities.size() - 1);
    }

    /** Same as removeCurrentActivity. */
    public Activity pop() {
        return removeCurrentActivity();
    }

    /**
     * Finishes every activity on the stack, top first, and empties it.
     */
    public void finishAllActivities() {
        List<Activity> copy;
        synchronized (this) {
            copy = new ArrayList<Activity>(activities);
            activities.clear();
        }
        for (int i = copy.size() - 1; i >= 0; i--) {
            Activity activity = copy.get(i);
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
