/*
 * Answers whether a network is currently connected and tells registered listeners when a
 * connectivity broadcast arrives while a network is connected. The broadcast receiver is
 * registered lazily, when the first listener is added. Listeners live in a plain set, and the
 * receiver reads that set from broadcast delivery.
 */
package us.telmemex.sdk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Мониторит соединение с интернетом
 */
public final class ConnectivityMonitor {
    private final Context context;

    /**
     * Being a set, adding the same listener twice keeps one entry, and it is notified once per
     * broadcast.
     */
    private final Set<Listener> listeners = new HashSet<Listener>();
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Listeners are notified only when the change leaves the device connected; losing the
            // connection produces no callback.
            if (
                intent
                    .getAction()
                    .equals("android.net.conn.CONNECTIVITY_CHANGE")
                && isConnected()
            ) {
                for (Listener listener : listeners) {
                    listener.onConnectivityChanged();
                }
            }
        }
    };

    public ConnectivityMonitor(Context context) {
        this.context = context;
    }

    /**
     * Добавляет слушатель соединения
     * @param listener слушатель соединения
     */
    public final void addListener(Listener listener) {
        // Registration happens once, on the first addListener call; later listeners are only added
        // to the set.
        if (!registered) {
            context.registerReceiver(
                receiver,
                new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
            );

            registered = true;
        }

        listeners.add(listener);
    }

    /**
     * Есть ли соединение
     * @return <code>true</code>, если соединение подключено
     */
    public final boolean isConnected() {
        // Starts as true, so if the system service lookup throws, the device is reported as
        // connected and network work is attempted anyway.
        boolean connected = true;

        try {
            NetworkInfo activeNetworkInfo =
                ((ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();

            connected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception ex) {

        }

        return connected;
    }

    /**
     * Интерфейс слушателя соединения
     */
    public interface Listener {
        void onConnectivityChanged();
    }
}
