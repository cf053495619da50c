/*
 * Stand-in for the push SDK's storage task: a unit of work run against the SDK's key-value store.
 */
package com.igexin.push.storage;

import java.util.Map;
import java.util.HashMap;

public abstract class StorageTask {
    protected final Map<Integer, String> storage = new HashMap<Integer, String>();

    public abstract void execute();
}
