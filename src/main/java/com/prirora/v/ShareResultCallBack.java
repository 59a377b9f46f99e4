/*
 * Four result callbacks, each naming the SocializeMedia involved; onError also carries the
 * ShareException.
 */
package com.prirora.v;

import com.prirora.v.exception.ShareException;

public interface ShareResultCallBack {
    void onSuccess(SocializeMedia code);

    void onCancel(SocializeMedia code);

    void onError(SocializeMedia code, ShareException e);

    void onDealing(SocializeMedia code);
}
