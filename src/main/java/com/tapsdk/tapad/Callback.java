/*
 * Completion callback that reports success, or an error carried as an AdException.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.exceptions.AdException;

/**
 * <p>通用回调接口</p>
 */
public interface Callback {

    void onSuccess();

    void onError(AdException e);
}
