package com.prirora.v.flux.action;

/**
 * One event of the Flux path: a type that the views switch on and its data.
 */
public class Action<T> {
    private final String type;
    private final T data;

    public Action(String type, T data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public T getData() {
        return data;
    }
}
