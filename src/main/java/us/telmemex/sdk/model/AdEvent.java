/*
 * Holds one ad event, made of its type, an optional network and a random UUID, and converts it to
 * and from JSON. Equality and hashing use only the UUID, so two events with the same type and
 * network but different ids are unequal.
 */
package us.telmemex.sdk.model;

import java.text.ParseException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdEvent implements JsonSerializable {

    private EventType eventType;
    private AdNetwork adType;
    private UUID eventId;

    public AdEvent(EventType eventType) {
        this(eventType, null, UUID.randomUUID());
    }

    public AdEvent(EventType eventType, AdNetwork adType) {
        this(eventType, adType, UUID.randomUUID());
    }

    private AdEvent(EventType eventType, AdNetwork adType, UUID eventId) {
        this.eventType = eventType;
        this.adType = adType;
        this.eventId = eventId;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return toJson(false);
    }

    /**
     * forDatabase adds the id, which fromJson requires; JSON written with false cannot be read
     * back, since getString("id") throws JSONException.
     */
    public JSONObject toJson(boolean forDatabase) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A null adType, as in UNFILLED events, leaves the key absent, which is why fromJson
        // checks has("adType").
        jsonObject.put("adType", adType);
        jsonObject.put("eventType", eventType);
        if (forDatabase) {
            jsonObject.put("id", eventId.toString());
        }
        return jsonObject;
    }

    public static AdEvent fromJson(JSONObject jsonObject)
            throws JSONException, ParseException {

        EventType eventType = EventType.fromName(
                jsonObject.getString("eventType")
        );

        AdNetwork adType = null;
        if (jsonObject.has("adType")) {
            // The name must match an AdNetwork constant exactly, otherwise valueOf throws
            // IllegalArgumentException.
            adType = AdNetwork.fromName(jsonObject.getString("adType"));
        }

        UUID uuid = UUID.fromString(jsonObject.getString("id"));
        return new AdEvent(eventType, adType, uuid);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AdEvent)) return false;
        AdEvent that = (AdEvent) o;
        return this.eventId.equals(that.eventId);
    }

    @Override
    public int hashCode() {
        return this.eventId.hashCode();
    }
}
