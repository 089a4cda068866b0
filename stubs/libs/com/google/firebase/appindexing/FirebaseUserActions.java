// Stand-in for Firebase App Indexing (FirebaseUserActions): records the ended actions in memory; not the real library.
package com.google.firebase.appindexing;

import com.google.android.gms.tasks.Task;
import java.util.ArrayList;
import java.util.List;

public class FirebaseUserActions {
    private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();
    private final List<Action> ended = new ArrayList<>();

    public static synchronized FirebaseUserActions getInstance() { return INSTANCE; }

    public synchronized Task<Void> end(Action action) {
        ended.add(action);
        return new Task<>(null, null);
    }
}
