package app.core;

/** Base type of the callback interfaces; it has no members of its own. */
public interface Tagged {}
