// Stand-in for Firebase App Indexing (FirebaseAppIndex): keeps the indexed entries in memory, by URL; not the real library.
package com.google.firebase.appindexing;

import com.google.android.gms.tasks.Task;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseAppIndex {
    private static final FirebaseAppIndex INSTANCE = new FirebaseAppIndex();
    private final Map<String, Indexable> entries = new LinkedHashMap<>();

    public static synchronized FirebaseAppIndex getInstance() { return INSTANCE; }

    public synchronized Task<Void> update(Indexable... indexables) {
        for (Indexable i : indexables) entries.put(i.url, i);
        return new Task<>(null, null);
    }

    public synchronized Task<Void> removeAll() {
        entries.clear();
        return new Task<>(null, null);
    }
}
