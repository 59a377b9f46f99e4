/*
 * Singleton that lazily creates one shared RequestQueue. The queue uses the SSL factory from Host,
 * a HurlStack over it and a BasicNetwork over that, and it is started before first use.
 */
package cn.com.prirora.network.core;

import cn.com.prirora.network.net.Host;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLSocketFactory;

public class PriroraNetwork {
    private RequestQueue  queue;
    private static PriroraNetwork mNet;
    private PriroraNetwork(){}

    public static PriroraNetwork getInstance(){
        if(mNet == null)
            mNet = new PriroraNetwork();
        return mNet;
    }

    /**
     * 获得RequestQueue对象
     * @return
     * @throws KeyManagementException
     * @throws NoSuchAlgorithmException
     */
    public RequestQueue getRequestQueue() throws KeyManagementException, NoSuchAlgorithmException {
        // If creation throws, queue stays null and the next call tries again.
        if(queue == null)
            queue = newRequestQueue();

        return queue;
    }

    /**
     * 创建RequestQueue对象
     * @return
     */
    private RequestQueue newRequestQueue() throws NoSuchAlgorithmException, KeyManagementException {

    	SSLSocketFactory mSSlScoketFactory = Host.getSSLSocketFactory();

        HttpStack stack = new HurlStack(mSSlScoketFactory);

        Network network = new BasicNetwork(stack);

        // The first constructor argument is null.
        RequestQueue RQque = new RequestQueue(null, network);

        // The queue is started before it is cached and returned, so callers never receive an
        // unstarted queue.
        RQque.start();

        return  RQque;
    }
}
