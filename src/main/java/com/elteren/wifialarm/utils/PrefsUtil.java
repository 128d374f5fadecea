/*
 * Stores objects in a named private SharedPreferences file. Each is serialized with Java object
 * streams and the bytes are kept as Base64 text, and getObject reverses both steps. Writes use
 * commit, so they are finished when putObject or clear returns.
 */
package com.elteren.wifialarm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps Serializable objects in one SharedPreferences file, each as Base64 text under its key.
 */
public class PrefsUtil {

    private SharedPreferences prefs;

    public PrefsUtil(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putObject(String key, Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            // DEFAULT flags put line breaks into the text; getObject decodes with the same flag,
            // so both must change together.
            prefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
        } catch (IOException e) {
            // An object that is not Serializable fails in writeObject with
            // NotSerializableException, an IOException, and surfaces here as
            // IllegalArgumentException; nothing is written then.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * @return the object kept under key, or null when there is none
     */
    public Object getObject(String key) {
        String text = prefs.getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            // The stored class must still load and match its serialized form, or the read fails
            // below.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Corrupt text or a changed class gives IllegalStateException rather than null, so
            // null means only a missing key or a stored null.
            throw new IllegalStateException(e);
        }
    }

    public void clear() {
        // Removes every key in this file, not just those written through putObject.
        prefs.edit().clear().commit();
    }
}
