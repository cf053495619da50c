/*
 * Stand-in for the push SDK's core, with the members StatusReportTask calls: it writes values into
 * a task's store, Base64-encodes text for it and counts finished updates.
 */
package com.igexin.push.core.task;

import java.nio.charset.Charset;
import java.util.Map;

public class PushCore {
    private static final PushCore INSTANCE = new PushCore();
    private int updates;

    public static PushCore getInstance() {
        return INSTANCE;
    }

    public void saveValue(Map<Integer, String> storage, int key, String value) {
        storage.put(key, value);
    }

    public void saveEncoded(Map<Integer, String> storage, int key, String encoded) {
        storage.put(key, encoded);
    }

    public String encode(String text) {
        return text == null ? null : android.util.Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), android.util.Base64.NO_WRAP);
    }

    public synchronized void finishUpdate() {
        updates++;
    }
}
