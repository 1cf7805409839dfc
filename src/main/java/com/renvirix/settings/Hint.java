package com.renvirix.settings;

/**
 * One-time hints. Shown hints are stored by name in the settings (SettingsDataSource.setHintShown),
 * so a constant must keep its name once released.
 */
public enum Hint {
    /** Survey and usual messages: the "mark as done" hint. */
    MARK_AS_DONE,
    /** Main screen: the bottom navigation hint. */
    BOTTOM_NAVIGATION,
    /** Main screen: the conversations tab hint. */
    CONVERSATIONS,
    /** Main screen: the learn hub (services) tab hint. */
    LEARN_HUB,
    /** Class tab: the class settings hint. */
    CLASS_SETTINGS
}
