/*
 * A single-method callback, so an anonymous class can receive the result of an update check.
 */
package com.lenovo.framework.util.update;

import com.lenovo.framework.entity.UpdateResponse;

/**
 * Gets the answer of an update check; null when the check failed.
 */
public interface UpdateCallback {
    void onResult(UpdateResponse response);
}
