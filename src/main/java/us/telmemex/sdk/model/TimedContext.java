/*
 * Pairs an AdConfig with a Date in one object whose two fields are public and final.
 */
package us.telmemex.sdk.model;

import java.util.Date;

public final class TimedContext {
    public final AdConfig config;
    public final Date timestamp;

    public TimedContext(AdConfig config, Date timestamp) {
        this.config = config;
        this.timestamp = timestamp;
    }
}
