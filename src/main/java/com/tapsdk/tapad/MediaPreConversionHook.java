/*
 * Interface with one method that takes a Context and a string-keyed map and returns a boolean.
 */
package com.tapsdk.tapad;

import android.content.Context;

import java.util.Map;

public interface MediaPreConversionHook {

    boolean handleNavigationIfEligible(Context context, Map<String, Object> scheme);

}
