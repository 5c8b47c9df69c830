/*
 * Callback for a finished network request, giving the response text and its request type.
 */
package com.calverio.calverio_master.BaseNetwork;

public interface XNRNetworkListener {


    public abstract void onFinish(String respond,XNRNetworkType type);
}
