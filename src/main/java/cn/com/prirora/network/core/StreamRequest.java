/*
 * Request whose result is the response's InputStream, passed through unparsed to an optional
 * listener.
 */
package cn.com.prirora.network.core;

import java.io.InputStream;

public class StreamRequest extends Request<InputStream> {

	private Response.Listener<InputStream> mListener;
	
	public StreamRequest(String url) {
		// Constructors without a listener leave mListener null, so delivery does nothing.
		this(0,url,null,null);
	}
	
    public StreamRequest(int method,String url) {
        super(method, url, null);
    }


    public StreamRequest(String url,
                        Response.Listener<InputStream> listener, Response.ErrorListener errorListener) {
        this(0,url,listener,errorListener);
    }
    
    public StreamRequest(int method,String url,
            Response.Listener<InputStream> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

    /**
     *  将原始字节解析为响应对象 
     */
	@Override
	protected Response<InputStream> parseNetworkResponse(NetworkResponse response) {
        // A null cache entry marks the result uncacheable, and a byte-based response yields a null
        // stream.
        return Response.success(response.inputStream,null);
	}

    /**
     * 交付响应
     * @param response
     */
	@Override
	protected void deliverResponse(InputStream response) {
		if(mListener != null)
			mListener.onResponse(response);
	}

}
