/*
 * ResponseHook that logs the response code and then the string form of its result; a null result
 * makes the toString call throw.
 */
package com.obtatix.flashtag.network.beans;

import android.content.Context;

import com.obtatix.flashtag.utils.LogUtil;

public class TestLoginResponseHook  implements ResponseHook{
    @Override
    public void deal(Context context, FlashTagJsonReceive flashTagJsonReceive) {
        LogUtil.log(flashTagJsonReceive.getCode());
        LogUtil.log(flashTagJsonReceive.getResult().toString());
    }
}
