package us.telmemex.sdk.model;

import java.util.Date;

/**
 * Pairs an AdConfig with the Date it is tied to. Both references are fixed at construction.
 */
public final class TimedContext {
    public final AdConfig context;
    public final Date timestamp;

    public TimedContext(AdConfig context, Date timestamp) {
        this.context = context;
        this.timestamp = timestamp;
    }
}
