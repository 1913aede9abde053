/*
 * Callback for a purchase: success delivers the unfinished orders, failure a code and a message.
 */
package com.valvivio.gsdk.pay;

import com.valvivio.gsdk.api.APIResponse;

public interface IPayListener {

    public abstract void onSuccess(APIResponse apiResponse);

    public abstract void onFail(int code, String msg);
}
