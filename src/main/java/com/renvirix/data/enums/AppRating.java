package com.renvirix.data.enums;

/**
 * The rating a user gives the app; the constant name is what is stored on the user.
 */
public enum AppRating {
    Bad,
    OK,
    Good,
    Great
}
