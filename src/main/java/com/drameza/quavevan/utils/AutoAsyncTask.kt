package com.drameza.quavevan.utils

import android.os.AsyncTask

/**
 * Starts itself on creation; DB tasks are queued on a single thread so they don't overlap.
 */
abstract class AutoAsyncTask(isDbTask: Boolean) : AsyncTask<Void, Void, Void>() {
    /**
     * Every instance is executed here exactly once, so calling execute again elsewhere would make
     * AsyncTask throw.
     */
    init {

        // make sure API requests don't step on DB AsyncTasks
        if (!isDbTask) {
            // API requests run on the shared thread pool
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        } else {
            // or use this to queue on a single thread for DB operations, making sure they don't overlap
            this.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR)
        }
    }
}
