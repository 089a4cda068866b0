/*
 * Reads every contact email row on a background AsyncTask and hands the list to a listener on the
 * main thread. One shared instance does the work, and a failing query yields an empty list instead
 * of an error.
 */
package com.drameza.quavevan.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import java.util.ArrayList;

/**
 * Reads the phone's contacts that have an email address.
 */
public class ContactsUtils {

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still share one
     * object.
     */
    private static ContactsUtils instance;

    public interface ContactsRetrievalListener {
        void onContactsRetrieved(ArrayList<Contact> list);
    }

    public static class Contact {
        private final String id, name, email, photoUri;

        Contact(String id, String name, String email, String photoUri) {
            this.id = id;
            this.name = name;
            this.email = email;
            this.photoUri = photoUri;
        }

        public String getId() { return id; }
        public String getName() { return name; }
        public String getEmail() { return email; }
        public String getPhotoUri() { return photoUri; }
    }

    public static synchronized ContactsUtils getInstance() {
        if (instance == null) instance = new ContactsUtils();
        return instance;
    }

    /** Reads in the background and answers on the main thread. */
    public void fetchContactsList(Context context, ContactsRetrievalListener listener) {
        // The application context is taken so the running task holds no reference to a calling
        // activity.
        ContentResolver resolver = context.getApplicationContext().getContentResolver();
        new AsyncTask<Void, Void, ArrayList<Contact>>() {
            @Override
            protected ArrayList<Contact> doInBackground(Void... voids) {
                ArrayList<Contact> contacts = new ArrayList<>();
                String[] columns = {ContactsContract.CommonDataKinds.Email.CONTACT_ID, ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Email.ADDRESS, ContactsContract.Contacts.PHOTO_URI};
                // The query runs over email rows, so a contact with two addresses appears twice.
                // Rows come sorted by name, and try-with-resources closes the cursor.
                try (Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, columns, null, null,
                        ContactsContract.Contacts.DISPLAY_NAME + " ASC")) {
                    while (cursor != null && cursor.moveToNext()) {
                        // The getString indices follow the order of the columns array: id, name,
                        // address, photo URI.
                        contacts.add(new Contact(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
                    }
                } catch (RuntimeException e) {
                    // no contacts permission or provider: answer an empty list
                }
                return contacts;
            }

            @Override
            protected void onPostExecute(ArrayList<Contact> contacts) {
                // onPostExecute runs on the main thread, so the listener may touch views.
                listener.onContactsRetrieved(contacts);
            }
        }.execute();
    }
}
