/*
 * The constructor starts the database preload: it creates a DatabaseSetupTask for the given
 * context and executes it at once, with no arguments.
 */
package com.seltalin.saluto.data;

import android.content.Context;

/**
 * DatabaseSetupManager
 *
 * This is called to preload database.
 */
public class DatabaseSetupManager {
    private DatabaseSetupTask setupTask;

    public DatabaseSetupManager(Context context) {
        this.setupTask = new DatabaseSetupTask(context, this);
        this.setupTask.execute((Void[]) null);
    }

}
