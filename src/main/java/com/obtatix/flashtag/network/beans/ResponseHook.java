/*
 * Callback contract receiving a context and a parsed FlashTagJsonReceive response to handle.
 */
package com.obtatix.flashtag.network.beans;

import android.content.Context;

public interface ResponseHook {
    void deal(Context cxt,FlashTagJsonReceive flashTagJsonReceive);
}
