/*
 * Requests go into one unbounded blocking queue that four daemon dispatcher threads, created by
 * start, take from; each performs the request over the Network, parses it on the dispatcher thread
 * and hands the outcome to a delivery that posts to the main looper, where deliverResponse or
 * deliverError runs. Requests added before start wait in the queue.
 */
package cn.com.prirora.network.core;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs queued requests on network threads and delivers results and errors on the main thread. The
 * cache may be null: it is not used.
 */
public class RequestQueue {
    private static final int THREAD_POOL_SIZE = 4;
    private final BlockingQueue<Request<?>> mQueue = new LinkedBlockingQueue<Request<?>>();
    private final Network mNetwork;
    private final ResponseDelivery mDelivery;

    public RequestQueue(Cache cache, Network network) {
        mNetwork = network;
        // Built on the main looper explicitly, so delivery reaches the main thread whichever
        // thread constructs the queue.
        final Handler handler = new Handler(Looper.getMainLooper());
        mDelivery = new ResponseDelivery() {
            @Override
            public void postResponse(Request<?> request, Response<?> response) {
                postResponse(request, response, null);
            }

            @Override
            public void postResponse(final Request<?> request, final Response<?> response, final Runnable runnable) {
                handler.post(new Runnable() {
                    @SuppressWarnings({"unchecked", "rawtypes"})
                    @Override
                    public void run() {
                        // The raw cast lets the parsed result of unknown type reach
                        // deliverResponse.
                        if (response.isSuccess()) {
                            ((Request) request).deliverResponse(response.result);
                        } else {
                            request.deliverError(response.error);
                        }
                        // The optional runnable runs on the main thread after delivery.
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                });
            }

            @Override
            public void postError(Request<?> request, NetError error) {
                // Errors are wrapped as an error Response so they share the success path's
                // main-thread delivery.
                postResponse(request, Response.error(error));
            }
        };
    }

    public void start() {
        for (int i = 0; i < THREAD_POOL_SIZE; i++) {
            Thread dispatcher = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        Request<?> request;
                        try {
                            // Interrupting a dispatcher ends its loop; otherwise it waits here for
                            // the next request, and being a daemon it does not keep the process
                            // alive.
                            request = mQueue.take();
                        } catch (InterruptedException e) {
                            return;
                        }
                        try {
                            NetworkResponse networkResponse = mNetwork.performRequest(request);
                            mDelivery.postResponse(request, request.parseNetworkResponse(networkResponse));
                        } catch (NetError e) {
                            mDelivery.postError(request, e);
                        } catch (IOException e) {
                            mDelivery.postError(request, new NetError(String.valueOf(e.getMessage()), e));
                        } catch (RuntimeException e) {
                            mDelivery.postError(request, new NetError(String.valueOf(e.getMessage()), e));
                        }
                    }
                }
            }, "NetworkDispatcher-" + i);
            dispatcher.setDaemon(true);
            dispatcher.start();
        }
    }

    public <T> Request<T> add(Request<T> request) {
        mQueue.add(request);
        return request;
    }
}
