/*
 * Names the two reported event kinds; fromName requires an exact constant name.
 */
package us.telmemex.sdk.model;

public enum EventType {
    SHOW_AD, UNFILLED;

    public static EventType fromName(String name) {
        return EventType.valueOf(name);
    }
}
