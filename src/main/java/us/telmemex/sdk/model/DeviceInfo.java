/*
 * Collects device, build, display, telephony, identifier, time zone and locale properties through
 * setters and writes them into one JSONObject. Every field starts unset and is filled only by the
 * caller; nothing here reads the device itself. toJson passes each field and its key to
 * SdkComponents.putValue, so that helper decides how unset and Date values are written.
 */
package us.telmemex.sdk.model;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import us.telmemex.sdk.SdkComponents;

public final class DeviceInfo implements JsonSerializable {

    /**
     * Every field here is written by toJson under a key spelled exactly like the field name.
     */
    private String deviceId;

    /**
     * The fields from board to release hold text properties, one per setter, stored exactly as
     * passed in.
     */
    private String board;
    private String bootloader;
    private String brand;
    private String cpuAbi;
    private String cpuAbi2;
    private String device;
    private String display;
    private String fingerprint;
    private String hardware;
    private String host;
    private String manufacturer;
    private String model;
    private String product;
    private String radio;
    private String serial;
    private String tags;
    /**
     * time is the only Date field and the only one that is neither text nor number.
     */
    private Date time;
    private String type;
    private String user;
    private String dalvikVersion;
    private String codename;
    private String incremental;
    private String release;
    /**
     * Numeric fields are boxed, so null means the setter was never called; primitives would
     * default to 0 or 0.0 and look like real readings.
     */
    private Integer sdkInt;
    private Integer displayWidth;
    private Integer displayHeight;
    private Float displayDensity;
    private Integer displayDpi;
    private Float displayXDpi;
    private Float displayYDpi;
    /**
     * phoneType is an integer code written as received; no mapping is applied here.
     */
    private Integer phoneType;
    /**
     * The work-area width and height are kept apart from displayWidth and displayHeight, each with
     * its own setter and key.
     */
    private Integer displayWorkWidth;
    private Integer displayWorkHeight;
    private String webViewUserAgent;
    private Integer memoryClass;
    /**
     * macAddress through androidId are identifier strings kept exactly as set; this class applies
     * no hashing or formatting to them.
     */
    private String macAddress;
    private String imei;
    private String adverId;
    private String androidId;
    /**
     * Time zone data is kept in three fields, name, offset and id, each set and written
     * independently; the unit of timezoneOffset is whatever the caller supplies.
     */
    private String timezoneName;
    private Integer timezoneOffset;
    private String timezoneId;
    private String locale;

    /**
     * Each setter only assigns its argument, with no validation, and can be called again to
     * overwrite it, including with null.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public void setBootloader(String bootloader) {
        this.bootloader = bootloader;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCpuAbi(String cpuAbi) {
        this.cpuAbi = cpuAbi;
    }

    public void setCpuAbi2(String cpuAbi2) {
        this.cpuAbi2 = cpuAbi2;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setRadio(String radio) {
        this.radio = radio;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setDalvikVersion(String dalvikVersion) {
        this.dalvikVersion = dalvikVersion;
    }

    public void setCodename(String codename) {
        this.codename = codename;
    }

    public void setIncremental(String incremental) {
        this.incremental = incremental;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public void setSdkInt(Integer sdkInt) {
        this.sdkInt = sdkInt;
    }

    public void setDisplayWidth(Integer displayWidth) {
        this.displayWidth = displayWidth;
    }

    public void setDisplayHeight(Integer displayHeight) {
        this.displayHeight = displayHeight;
    }

    public void setDisplayDensity(Float displayDensity) {
        this.displayDensity = displayDensity;
    }

    public void setDisplayDpi(Integer displayDpi) {
        this.displayDpi = displayDpi;
    }

    public void setDisplayXDpi(Float displayXDpi) {
        this.displayXDpi = displayXDpi;
    }

    public void setDisplayYDpi(Float displayYDpi) {
        this.displayYDpi = displayYDpi;
    }

    public void setPhoneType(Integer phoneType) {
        this.phoneType = phoneType;
    }

    public void setDisplayWorkWidth(Integer displayWorkWidth) {
        this.displayWorkWidth = displayWorkWidth;
    }

    public void setDisplayWorkHeight(Integer displayWorkHeight) {
        this.displayWorkHeight = displayWorkHeight;
    }

    public void setWebViewUserAgent(String webViewUserAgent) {
        this.webViewUserAgent = webViewUserAgent;
    }

    public void setMemoryClass(Integer memoryClass) {
        this.memoryClass = memoryClass;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setAdverId(String adverId) {
        this.adverId = adverId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setTimezoneName(String timezoneName) {
        this.timezoneName = timezoneName;
    }

    public void setTimezoneOffset(Integer timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }

    public void setTimezoneId(String timezoneId) {
        this.timezoneId = timezoneId;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * Builds a new JSONObject on every call, so later setter calls do not change objects already
     * returned.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // All values go through SdkComponents.putValue, whose handling of null decides whether
        // unset fields appear in the output.
        SdkComponents.putValue(jsonObject, "deviceId", deviceId);
        SdkComponents.putValue(jsonObject, "board", board);
        SdkComponents.putValue(jsonObject, "bootloader", bootloader);
        SdkComponents.putValue(jsonObject, "brand", brand);
        SdkComponents.putValue(jsonObject, "cpuAbi", cpuAbi);
        SdkComponents.putValue(jsonObject, "cpuAbi2", cpuAbi2);
        SdkComponents.putValue(jsonObject, "device", device);
        SdkComponents.putValue(jsonObject, "display", display);
        SdkComponents.putValue(jsonObject, "fingerprint", fingerprint);
        SdkComponents.putValue(jsonObject, "hardware", hardware);
        SdkComponents.putValue(jsonObject, "host", host);
        SdkComponents.putValue(jsonObject, "manufacturer", manufacturer);
        SdkComponents.putValue(jsonObject, "model", model);
        SdkComponents.putValue(jsonObject, "product", product);
        SdkComponents.putValue(jsonObject, "radio", radio);
        SdkComponents.putValue(jsonObject, "serial", serial);
        SdkComponents.putValue(jsonObject, "tags", tags);
        // The Date is handed over unconverted, so its JSON form depends on putValue.
        SdkComponents.putValue(jsonObject, "time", time);
        SdkComponents.putValue(jsonObject, "type", type);
        SdkComponents.putValue(jsonObject, "user", user);
        SdkComponents.putValue(jsonObject, "dalvikVersion", dalvikVersion);
        SdkComponents.putValue(jsonObject, "codename", codename);
        SdkComponents.putValue(jsonObject, "incremental", incremental);
        SdkComponents.putValue(jsonObject, "release", release);
        SdkComponents.putValue(jsonObject, "sdkInt", sdkInt);
        SdkComponents.putValue(jsonObject, "displayWidth", displayWidth);
        SdkComponents.putValue(jsonObject, "displayHeight", displayHeight);
        SdkComponents.putValue(jsonObject, "displayDensity", displayDensity);
        SdkComponents.putValue(jsonObject, "displayDpi", displayDpi);
        SdkComponents.putValue(jsonObject, "displayXDpi", displayXDpi);
        SdkComponents.putValue(jsonObject, "displayYDpi", displayYDpi);
        SdkComponents.putValue(jsonObject, "phoneType", phoneType);
        // Keys are not written in field order: memoryClass and the identifiers come before
        // displayWorkWidth, displayWorkHeight and webViewUserAgent. Lookups by name are
        // unaffected.
        SdkComponents.putValue(jsonObject, "memoryClass", memoryClass);
        SdkComponents.putValue(jsonObject, "macAddress", macAddress);
        SdkComponents.putValue(jsonObject, "imei", imei);
        SdkComponents.putValue(jsonObject, "adverId", adverId);
        SdkComponents.putValue(jsonObject, "androidId", androidId);
        SdkComponents.putValue(jsonObject, "displayWorkWidth", displayWorkWidth);
        SdkComponents.putValue(jsonObject, "displayWorkHeight", displayWorkHeight);
        SdkComponents.putValue(jsonObject, "webViewUserAgent", webViewUserAgent);
        SdkComponents.putValue(jsonObject, "timezoneName", timezoneName);
        SdkComponents.putValue(jsonObject, "timezoneOffset", timezoneOffset);
        SdkComponents.putValue(jsonObject, "timezoneId", timezoneId);
        // locale is the last key written; a new field needs both a setter and a putValue line here
        // to appear in the JSON.
        SdkComponents.putValue(jsonObject, "locale", locale);
        return jsonObject;
    }
}
