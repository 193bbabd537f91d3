/*
 * Plain holder of one category's id, name and status strings, filled through setters and read back
 * for its id and name.
 */
package com.norvato.quotes.Model;

/**
 * One row of the category table.
 */
public class Category {
    String id, name, status;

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

    public void setStatus(String status) {
        this.status = status;
    }
}
