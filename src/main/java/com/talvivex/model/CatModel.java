/*
 * Plain holder for one category row: id and name have getters and setters, while parent can only
 * be set, and every field starts as an empty string instead of null.
 */
package com.talvivex.model;

/**
 * A WordPress category: its id, name and parent id.
 */
public class CatModel {

    private String id = "";
    private String name = "";
    private String parent = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }
}
