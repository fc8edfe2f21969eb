package de.dorsalix.dawawas.core;

import androidx.work.Data;

/**
 * The interface Worker callback.
 */
public interface WorkerCallback {
  /**
   * On success.
   *
   * @param data the data
   */
  void onSuccess(Data data);

  /**
   * On failure.
   *
   * @param e the e
   */
  void onFailure(Exception e);
}
