// Stand-in for the NetEase IM SDK (nimlib), written from the app's callers.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The observers registered for one kind of event; events reach them on the main thread. */
public class ObserverList<T> {
    private final List<Observer<T>> observers = new CopyOnWriteArrayList<>();

    public void register(Observer<T> observer, boolean register) {
        if (observer == null) return;
        if (!register) observers.remove(observer);
        else if (!observers.contains(observer)) observers.add(observer);
    }

    public void emit(final T event) {
        Runnable run = () -> {
            for (Observer<T> observer : observers) observer.onEvent(event);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) run.run();
        else new Handler(Looper.getMainLooper()).post(run);
    }
}
