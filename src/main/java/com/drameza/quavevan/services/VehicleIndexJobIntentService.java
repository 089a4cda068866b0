/*
 * Rebuilds the device's Firebase App Indexing entries for the user's vehicles.
 * enqueueVehicleIndexing queues work, onHandleWork runs updateAppIndexes on the JobIntentService
 * worker thread, and that method reads every stored vehicle from the local database and submits
 * one Indexable per vehicle, linking to its live map URL. When there are no credentials or no
 * vehicles, the whole index is cleared instead.
 */
package com.drameza.quavevan.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;
import com.drameza.quavevan.network.ZAuth;
import com.drameza.quavevan.persistence.AppDatabase;
import com.drameza.quavevan.persistence.VehicleLite;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class VehicleIndexJobIntentService extends JobIntentService {
    /**
     * enqueueWork needs a fixed job id, and every enqueue for this service uses this one.
     */
    private static final int INDEX_JOB_ID = 42;

    public static void enqueueVehicleIndexing(Context context) {
        enqueueWork(context, VehicleIndexJobIntentService.class, INDEX_JOB_ID, new Intent());
    }

    @Override
    protected void onHandleWork(Intent intent) {
        updateAppIndexes(this);
    }

    public static void updateAppIndexes(Context context) {
        // Without credentials (signed out), all indexed data is removed.
        if (!ZAuth.hasCredentials()) {
            FirebaseAppIndex.getInstance().removeAll();
            return;
        }

        // Reads the full vehicle list from the local database; when it is called through
        // onHandleWork, this runs off the main thread.
        List<VehicleLite> vehicles = AppDatabase.getDatabase(context)
                .getDao()
                .getAllVehicles();

        List<Indexable> indexables = new ArrayList<>();
        for (VehicleLite vehicle : vehicles) {
            Indexable indexable;
            if (TextUtils.isEmpty(vehicle.getImageUrl())) {
                indexable = new Indexable.Builder()
                        .setUrl("quavevan://livemap/" + vehicle.getKey())
                        .setName(vehicle.getNickname())
                        .setDescription(vehicle.getModelDescription())
                        .build();
            } else {
                indexable = new Indexable.Builder()
                        .setUrl("quavevan://livemap/" + vehicle.getKey())
                        .setName(vehicle.getNickname())
                        .setImage(vehicle.getImageUrl() == null ? "" : vehicle.getImageUrl())
                        .setDescription(vehicle.getModelDescription())
                        .build();
            }
            indexables.add(indexable);
        }

        try {
            // An empty vehicle list clears the index instead of calling update with no entries.
            if (indexables.size() > 0) {
                Indexable[] array = indexables.toArray(new Indexable[indexables.size()]);
                Task<Void> task = FirebaseAppIndex.getInstance().update(array);
                // The update finishes asynchronously, and its outcome is only logged.
                task.addOnSuccessListener(aVoid -> Timber.i("Added Firebase UserApp Index"));
                task.addOnFailureListener(e -> Timber.i(e, "Failed to Added Firebase UserApp Index"));
            } else {
                FirebaseAppIndex.getInstance().removeAll();
            }
        } catch (Throwable e) {
            Timber.e(e, "Failed to update UserApp Indexing");
        }
    }
}
