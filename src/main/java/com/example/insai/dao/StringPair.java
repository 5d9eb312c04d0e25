/*
 * Holds two strings through its constructor, getters and setters; first is public while second is
 * visible only in this package, and the empty constructor leaves both null.
 */
package com.example.insai.dao;

public class StringPair {
    public String first;
    String second;

    public StringPair() {

    }

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
