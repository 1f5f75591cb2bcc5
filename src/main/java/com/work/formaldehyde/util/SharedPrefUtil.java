/*
 * Wraps one private, named SharedPreferences file with a single editor created in the constructor.
 * Values written through putString collect in that editor and are saved only when commit runs,
 * while getString reads only the stored values.
 */
package com.work.formaldehyde.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 封装：putString 先写入编辑器，commit 后生效；clear 立即清空
 */
public class SharedPrefUtil {
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public SharedPrefUtil(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // getString does not see this value until commit has run.
        editor.putString(key, value);
    }

    public boolean commit() {
        // Writes synchronously on the calling thread and returns false if saving fails.
        return editor.commit();
    }

    public void clear() {
        editor.clear().commit();
    }
}
