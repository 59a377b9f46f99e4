package com.cyroza.ecmall.frame.common.receiver;

/**
 * The event of a network change: connected or not, and the network's ConnectivityManager type.
 */
public class EventNetStatus {

    public boolean isConnect;
    public int netType;
}
