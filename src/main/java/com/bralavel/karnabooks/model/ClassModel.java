/*
 * Plain holder for one class entry, filled through setters: a string id, a display name and an int
 * isContent flag.
 */
package com.bralavel.karnabooks.model;

/**
 * One class of a book, as listed by the class endpoint.
 */
public class ClassModel {
    private String id;
    private String name;
    /**
     * An int flag that stays 0 until set; nothing in this class limits its values.
     */
    private int isContent;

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

    public int getIsContent() {
        return isContent;
    }

    public void setIsContent(int isContent) {
        this.isContent = isContent;
    }
}
