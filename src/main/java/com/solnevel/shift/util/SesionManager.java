/*
 * Stores one Usuario as JSON under the key "user" in the private "Session" preferences file and
 * reads it back with Gson. Saving again overwrites the previous user.
 */
package com.solnevel.shift.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.solnevel.shift.models.Usuario;

public class SesionManager {

    public final static String preference = "Session";
    private final String preferenceName;

    private Context context;

    public SesionManager(Context context) {
        preferenceName = "user";
        this.context = context;
    }

    public void saveUser(Usuario user) {

        SharedPreferences sp = context.getSharedPreferences(preference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String data = new Gson().toJson(user);
        editor.putString(preferenceName, data);
        // apply() writes to disk in the background, but a getUser straight after still sees the
        // new value from the in-memory preferences.
        editor.apply();
    }

    public Usuario getUser() {
        SharedPreferences sp = context.getSharedPreferences(preference, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // If nothing is stored, the empty-string default makes Gson return null, and callers must
        // handle that.
        String json = sp.getString(preferenceName, "");
        return gson.fromJson(json, Usuario.class);
    }

    public void clear() {
        SharedPreferences sp = context.getSharedPreferences(preference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes only the user entry; other keys in the Session file stay.
        editor.remove(preferenceName);
        editor.apply();
    }
}
