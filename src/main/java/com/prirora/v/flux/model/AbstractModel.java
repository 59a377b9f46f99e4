package com.prirora.v.flux.model;

/**
 * The result of a request: the envelope's code and message, the parsed data, and the exception of
 * a failure (a code other than 200, a parse error or a network failure).
 */
public class AbstractModel<T> {
    private int code;
    private String message;
    private T data;
    /**
     * Transient: Gson neither reads nor writes it where AbstractModel is itself the data's class.
     */
    private transient Throwable exception;

    public AbstractModel() {
    }

    /**
     * True for the payload of a failed request: a model whose exception is set (network failure,
     * a code other than 200, a body that does not parse) or a raw error.
     */
    public static boolean isFailure(Object payload) {
        return payload instanceof Throwable
                || (payload instanceof AbstractModel && ((AbstractModel) payload).exception != null);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Throwable getException() {
        return exception;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }
}
