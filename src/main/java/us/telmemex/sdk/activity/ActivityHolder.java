/*
 * Keeps the latest Activity behind a weak reference; getActivity yields null before the first set
 * or once the Activity is collected.
 */
package us.telmemex.sdk.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class ActivityHolder {
    private WeakReference<Activity> activity;

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activity == null ? null : activity.get();
    }
}
