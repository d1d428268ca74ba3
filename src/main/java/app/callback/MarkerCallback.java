package app.callback;

import app.core.Tagged;

/** Marker interface without methods of its own. */
public interface MarkerCallback extends Tagged {}
