/*
 * Persists three global values through a storage task: one is saved unchanged, and two are first
 * encoded by the core passed to the constructor, which is then told the update is finished.
 */
package com.igexin.push.core.task;

import com.igexin.push.core.CoreGlobals;
import com.igexin.push.storage.StorageTask;

class StatusReportTask extends StorageTask {
  final PushCore pushCore;

  StatusReportTask(PushCore pushCore) {
    this.pushCore = pushCore;
  }

  // Writes the current status values into the store under keys 2, 1 and 20.
  @Override
  public void execute() {
    PushCore core = PushCore.getInstance();
    core.saveValue(storage, 2, CoreGlobals.storedValue);
    // The numeric value is turned into a string before it is encoded.
    core.saveEncoded(storage, 1, this.pushCore.encode(String.valueOf(CoreGlobals.numericValue)));
    core.saveEncoded(storage, 20, this.pushCore.encode(CoreGlobals.textValue));
    this.pushCore.finishUpdate();
  }
}
