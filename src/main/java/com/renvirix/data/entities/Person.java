package com.renvirix.data.entities;

/**
 * Someone who can be picked as a recipient or participant (a teacher of a class, a pupil's family).
 */
public abstract class Person {

    public abstract String getId();

    /**
     * The name as lists show it.
     */
    public abstract String getFullName();
}
