/*
 * Builds the app's Gson with custom adapters for java.util.Date, Joda DateTime, LocalDateTime,
 * LocalDate, Integer and Place.Geometry, and offers getters that read one key from a JsonObject
 * and tolerate missing data. getSharedInstance caches the first instance built by getNewInstance
 * and returns it on every later call. The date readers in the adapters and in getDateTime all go
 * through the one lenient specialParser, and they give null for empty or unparseable text instead
 * of throwing. The writers emit fixed space-separated formats. The getters fall back to a default
 * when the object is null, the key is absent or the value is JSON null; other values go to Gson's
 * conversions, which can throw.
 */
package com.drameza.quavevan.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.drameza.quavevan.entities.Place;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

/**
 * Utility to configure Gson. Provides helpers for accessing Json objects.
 *
 */
public class GsonUtil {

    /**
     * Filled by getSharedInstance on its first call and null until then.
     */
    private static Gson sharedInstance;
    /**
     * Lenient date reader shared by all the date adapters: a yyyy-MM-dd date, then optionally 'T'
     * and/or a space, HH:mm:ss, a dot with three millisecond digits and a zone offset. For example
     * "2017-03-04", "2017-03-04 10:15:30" and "2017-03-04T10:15:30.123+0100" all parse. Missing
     * time fields read as midnight, and text without an offset is taken as UTC. Any other trailing
     * text makes the parse throw IllegalArgumentException, which every caller here turns into
     * null.
     */
    private final static DateTimeFormatter specialParser = new DateTimeFormatterBuilder()
            .append(DateTimeFormat.forPattern("yyyy-MM-dd"))
            .appendOptional(new DateTimeFormatterBuilder().appendLiteral('T').toParser())
            .appendOptional(new DateTimeFormatterBuilder().appendLiteral(' ').toParser())
            .appendOptional(DateTimeFormat.forPattern("HH:mm:ss").getParser())
            .appendOptional(DateTimeFormat.forPattern("'.'SSS").getParser())
            .appendOptional(DateTimeFormat.forPattern("Z").getParser())
            .toFormatter()
            .withZoneUTC();


    /**
     * Builds the Gson only on the first call; every later call gets that same object, whereas
     * getNewInstance builds a fresh one each time.
     */
    public static Gson getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = getNewInstance();
        }

        return sharedInstance;
    }

    /**
     * Get a new instance of Gson with the custom type adapters registered.
     */
    public static Gson getNewInstance() {

        // registerTypeAdapter binds each adapter to exactly the class given, not to its
        // subclasses.
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateTypeAdapter())
                .registerTypeAdapter(DateTime.class, new DateTimeTypeAdapter())
                .registerTypeAdapter(Integer.class, new IntegerTypeAdapter())
                .registerTypeAdapter(LocalDateTime.class, new LocalDateTimeAdapter())
                .registerTypeAdapter(LocalDate.class, new LocalDateAdapter())
                .registerTypeAdapter(Place.Geometry.class, new GeometryAdapter())
                .create();
    }

    /**
     * Parse the given Json String into a Json object.
     */
    public static JsonObject parseToJsonObject(String string) {

        // The cast throws ClassCastException when the top level of the text is an array or
        // primitive rather than an object, and malformed JSON makes the parser throw.
        return (JsonObject) new JsonParser().parse(string);
    }

    /**
     * Get the string value associated with a key in json object.
     * <p/>
     * If no value found, or is null, empty string returned.
     */
    public static String getString(JsonObject object, String key) {

        // The empty string is the fallback for a null object, a missing key or JSON null.
        return getString(object, key, "");
    }

    /**
     * Reads the key as text and parses it with specialParser; a missing, null or empty value, or
     * text the parser rejects, gives null rather than an exception.
     */
    public static DateTime getDateTime(JsonObject object, String key) {
        String value = getString(object, key);
        if (Utils.isEmpty(value)) {
            return null;
        }

        return parseDateTime(value);
    }


    /**
     * Parse out a date flexible json accepted datetime format.
     */
    private static DateTime parseDateTime(String value) {

        // Text the parser rejects comes back as null, so callers check for null instead of
        // catching.
        try {
            return specialParser.parseDateTime(value);
        } catch (IllegalArgumentException iae) {

            return null;
        }
    }

    /**
     * Get the string value associated with a key in json object.
     * <p/>
     * If no value found, or is null, default string value is returned.
     */
    public static String getString(JsonObject object, String key,
                                   String defaultValue) {

        if (object == null) {
            return defaultValue;
        }

        if (!object.has(key)) {
            return defaultValue;
        }

        JsonElement element = object.get(key);
        if (element.isJsonNull()) {
            return defaultValue;
        }

        // getAsString turns a number or boolean primitive into its text, e.g. 5 becomes "5"; a
        // nested object value throws instead.
        return Utils.validateEmptyString(element.getAsString(), defaultValue);
    }

    public static int getInt(JsonObject obj, String key) {
        return getInt(obj, key, 0);
    }

    /**
     * Returns the default for a null object, missing key or JSON null; otherwise getAsInt converts
     * the element, so a numeric string such as "12" gives 12 and a non-numeric one throws
     * NumberFormatException.
     */
    public static int getInt(JsonObject obj, String key, int defaultValue) {
        if (obj == null || !obj.has(key)) {
            return defaultValue;
        }
        JsonElement element = obj.get(key);
        if (element.isJsonNull()) {
            return defaultValue;
        }
        return element.getAsInt();
    }

    /**
     * Unlike getInt, absence is reported as null rather than 0, so a stored 0 can be told apart
     * from a missing value.
     */
    public static Integer getInteger(JsonObject obj, String key) {
        if (obj == null || !obj.has(key)) {
            return null;
        }

        JsonElement element = obj.get(key);
        if (element.isJsonNull()) {
            return null;
        }
        return element.getAsInt();
    }

    /**
     * Same fallback rules as getInt, converted with getAsLong.
     */
    public static long getLong(JsonObject obj, String key, long defaultValue) {
        if (obj == null || !obj.has(key)) {
            return defaultValue;
        }
        JsonElement element = obj.get(key);
        if (element.isJsonNull()) {
            return defaultValue;
        }
        return element.getAsLong();
    }

    public static long getLong(JsonObject obj, String key) {
        return getLong(obj, key, 0l);
    }

    public static boolean getBoolean(JsonObject obj, String key) {
        return getBoolean(obj, key, false);

    }

    /**
     * For a string primitive getAsBoolean uses Boolean.parseBoolean, so "true" in any letter case
     * gives true and any other text, including "1", gives false.
     */
    public static boolean getBoolean(JsonObject object, String key, boolean defaultValue) {
        if (object == null) {
            return defaultValue;
        }

        if (!object.has(key)) {
            return defaultValue;
        }

        JsonElement element = object.get(key);
        if (element.isJsonNull()) {
            return defaultValue;
        }

        return element.getAsBoolean();
    }

    public static double getDouble(JsonObject obj, String key) {
        return getDouble(obj, key, 0.0);
    }

    /**
     * Same fallback rules; getAsDouble also accepts numeric strings.
     */
    public static double getDouble(JsonObject obj, String key, double defaultValue) {
        if (obj == null) {
            return defaultValue;
        }

        if (!obj.has(key)) {
            return defaultValue;
        }

        JsonElement element = obj.get(key);
        if (element.isJsonNull()) {
            return defaultValue;
        }
        return element.getAsDouble();
    }

    /**
     * Retrieve a JsonObject within a parent JsonObject.
     */
    public static JsonObject getJsonObject(JsonObject object, String key) {
        // Null for a null parent, a missing key or JSON null; a value that is not an object makes
        // getAsJsonObject throw IllegalStateException.
        if (object == null) {
            return null;
        }
        if (!object.has(key)) {
            return null;
        }
        JsonElement element = object.get(key);
        if (element.isJsonNull()) {
            return null;
        }
        return element.getAsJsonObject();
    }

    /**
     * Custom type adaptor to deserialize the given json date format
     * into a Joda DateTime object, and serialize in the same format.
     *
     */
    private static class DateTimeTypeAdapter implements
            JsonSerializer<DateTime>, JsonDeserializer<DateTime> {

        // Json date format.
        DateTimeFormatter formatter = DateTimeFormat.forPattern(
                "YYYY-MM-dd HH:mm:ss").withZoneUTC();

        /**
         * Reads through specialParser rather than formatter, so any form that parser accepts is
         * taken. Empty or unparseable text becomes a null field instead of failing the whole
         * document.
         */
        @Override
        public DateTime deserialize(JsonElement json, Type typeOfT,
                                    JsonDeserializationContext context) throws JsonParseException {

            String value = json.getAsString();
            if (Utils.isEmpty(value)) {
                return null;
            }

            try {
                return specialParser.parseDateTime(value);
            } catch (IllegalArgumentException iae) {
                return null;
            }
        }

        /**
         * Writes the instant in UTC with a space between date and time and drops milliseconds;
         * e.g. 10:15:30.500 at +01:00 on 4 March 2017 becomes "2017-03-04 09:15:30".
         */
        @Override
        public JsonElement serialize(DateTime src, Type typeOfSrc,
                                     JsonSerializationContext context) {
            return new JsonPrimitive(formatter.print(src));
        }
    }

    /**
     * Custom type adaptor to deserialize the given json date format
     * into a Java.util Date object, and serialize in the same format.
     *
     */
    private static class DateTypeAdapter implements JsonSerializer<Date>,
            JsonDeserializer<Date> {

        /**
         * Format used for writing Dates, fixed to UTC and the US locale so the output does not
         * vary with device settings.
         */
        SimpleDateFormat dateTimeFormatWithoutT;

        private DateTypeAdapter() {
            final TimeZone utc = TimeZone.getTimeZone("UTC");

            dateTimeFormatWithoutT = new SimpleDateFormat(
                    "yyyy-MM-dd\' \'HH:mm:ss", Locale.US);
            dateTimeFormatWithoutT.setTimeZone(utc);
        }

        /**
         * synchronized because the one SimpleDateFormat instance holds mutable state while
         * formatting and cannot be used by two threads at once.
         */
        @Override
        public synchronized JsonElement serialize(Date date, Type type,
                                                  JsonSerializationContext jsonSerializationContext) {
            String dateFormatAsString = dateTimeFormatWithoutT.format(date);
            return new JsonPrimitive(dateFormatAsString);
        }

        /**
         * Reads with the shared specialParser instead of dateTimeFormatWithoutT, so the 'T',
         * millisecond and offset variants are accepted; rejected text yields null.
         */
        @Override
        public synchronized Date deserialize(JsonElement jsonElement,
                                             Type type, JsonDeserializationContext jsonDeserializationContext) {

            String value = jsonElement.getAsString();
            if (Utils.isEmpty(value)) {
                return null;
            }

            DateTime tmp = parseDateTime(value);
            return tmp == null ? null : tmp.toDate();
        }
    }

    /**
     * Custom type adaptor to deserialize the given json integer,
     * that sometimes can be a Double, into a Java integer object,
     * and serialize in the same format.
     */
    private static class IntegerTypeAdapter implements JsonSerializer<Integer>,
            JsonDeserializer<Integer> {

        /**
         * Parses the text as a double and narrows it to int. So "12" and "12.0" give 12, "12.9"
         * gives 12 and "-2.5" gives -2. Values past the int range clamp to Integer.MAX_VALUE or
         * MIN_VALUE, and non-numeric text throws NumberFormatException.
         */
        @Override
        public Integer deserialize(JsonElement json, Type typeOfT,
                                   JsonDeserializationContext context) throws JsonParseException {

            String value = json.getAsString();
            if (Utils.isEmpty(value)) {
                return null;
            }
            double doubleValue = Double.valueOf(value);
            return (int) doubleValue;
        }

        /**
         * Writes the number as a JSON string, e.g. 5 becomes "5", not as a JSON number.
         */
        @Override
        public JsonElement serialize(Integer src, Type typeOfSrc,
                                     JsonSerializationContext context) {
            return new JsonPrimitive(src.toString());
        }
    }

    /**
     * Custom type adaptor to deserialize the given json date format
     * into a Joda LocalDateTime object, and serialize in the same format.
     *
     */
    private static class LocalDateTimeAdapter implements
            JsonSerializer<LocalDateTime>, JsonDeserializer<LocalDateTime> {

        // Json date format.
        DateTimeFormatter localTimeFormatter = DateTimeFormat.forPattern(
                "YYYY-MM-dd HH:mm:ss");

        /**
         * Read with specialParser, so a date alone gives that day at 00:00 and empty or rejected
         * text gives null.
         */
        @Override
        public LocalDateTime deserialize(JsonElement json, Type typeOfT,
                                         JsonDeserializationContext context) throws JsonParseException {

            String value = json.getAsString();
            if (Utils.isEmpty(value)) {
                return null;
            }

            try {
                return specialParser.parseLocalDateTime(value);
            } catch (IllegalArgumentException iae) {

                return null;
            }
        }

        /**
         * Written with no zone and no milliseconds, e.g. "2017-03-04 10:15:30".
         */
        @Override
        public JsonElement serialize(LocalDateTime src, Type typeOfSrc,
                                     JsonSerializationContext context) {

            return new JsonPrimitive(localTimeFormatter.print(src));
        }
    }

    /**
     * Custom type adaptor to deserialize the given json date format
     * into a Joda LocalDate object, and serialize in the same format.
     */
    private static class LocalDateAdapter implements
            JsonSerializer<LocalDate>, JsonDeserializer<LocalDate> {

        // Json date format.
        DateTimeFormatter formatter = DateTimeFormat.forPattern("YYYY-MM-dd");

        /**
         * specialParser also accepts a full timestamp here, and only its date part is kept; empty
         * or rejected text gives null.
         */
        @Override
        public LocalDate deserialize(JsonElement json, Type typeOfT,
                                     JsonDeserializationContext context) throws JsonParseException {

            String value = json.getAsString();
            if (Utils.isEmpty(value)) {
                return null;
            }

            try {
                return specialParser.parseLocalDate(value);
            } catch (IllegalArgumentException iae) {

                return null;
            }
        }

        /**
         * Writes only the date, e.g. "2017-03-04".
         */
        @Override
        public JsonElement serialize(LocalDate src, Type typeOfSrc,
                                     JsonSerializationContext context) {
            return new JsonPrimitive(formatter.print(src));
        }
    }


    /**
     * Custom type adaptor to normalize a geometry json object into a Java type.
     * Coordinates are dropped for geometries that are not a "Point".
     */
    private static class GeometryAdapter implements JsonSerializer<Place.Geometry>, JsonDeserializer<Place.Geometry> {

        /**
         * Deserializes with a plain new Gson that lacks the adapters registered here, which keeps
         * this adapter from being called again on the same object.
         */
        @Override
        public Place.Geometry deserialize(JsonElement json, Type typeOfT,
                                             JsonDeserializationContext context) throws JsonParseException {

            // A geometry without a "type" key makes get return null, so this line throws
            // NullPointerException.
            String type = json.getAsJsonObject().get("type").getAsString();

            // For any type other than "Point" the coordinates member is removed from the incoming
            // JsonObject itself. The resulting Geometry therefore carries no coordinates, and the
            // caller's JSON tree is changed as well.
            if (!TextUtils.equals(type, "Point")) {
                json.getAsJsonObject().remove("coordinates");
                return new Gson().fromJson(json.getAsJsonObject(), Place.Geometry.class);
            }

            return new Gson().fromJson(json.getAsJsonObject(), Place.Geometry.class);

        }

        @Override
        public JsonElement serialize(Place.Geometry src, Type typeOfSrc,
                                     JsonSerializationContext context) {
            return null;
        }
    }

}
