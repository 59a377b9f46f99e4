/*
 * Holds a tag's id and name, both read-only strings.
 */
package com.prirora.v.model;

public class TagBean implements IBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
