/*
 * Converts field types Room cannot store into text columns and back. Date-times become ISO-8601
 * offset strings, string arrays become semicolon-joined text, and tag and group lists become JSON
 * through the shared GsonUtil instance. Room picks each pair by matching a field's type to a
 * method's parameter and return types.
 */
package com.drameza.quavevan.persistence;

import android.arch.persistence.room.TypeConverter;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.drameza.quavevan.entities.GroupUse;
import com.drameza.quavevan.entities.TagUse;
import com.drameza.quavevan.utils.GsonUtil;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class AppTypeConverter {

    @TypeConverter
    public OffsetDateTime toOffsetDataTime (String value) {
        // The offset is kept in the text, so a value read back has the same instant and offset
        // that was stored.
        return (value == null) ? null : OffsetDateTime.parse(value,
                DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    @TypeConverter
    public String fromOffsetDateTime (OffsetDateTime value) {
        return (value == null) ? null : DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(value);
    }

    /**
     * A null column stays null, while an empty string becomes a zero-length array.
     */
    @TypeConverter
    public String[] toStringArray (String value) {
        return (value == null) ? null : stringToStringArray(value);
    }

    @TypeConverter
    public String fromStringArray (String[] value) {
        return (value == null) ? null : stringArrayToString(value);
    }

    @TypeConverter
    public static List<TagUse> stringToTagList(String value){
        // A null column yields an immutable empty list, so callers need no null check but must not
        // add to the result.
        if (value == null) {
            return Collections.emptyList();
        }
        // The TypeToken keeps the element type, so JSON objects become TagUse instances rather
        // than generic maps.
        Type listType = new TypeToken<List<TagUse>>() {}.getType();
        return GsonUtil.getSharedInstance().fromJson(value,listType);
    }

    @TypeConverter
    public static String tagListToString(List<TagUse> value){
        return GsonUtil.getSharedInstance().toJson(value);
    }

    @TypeConverter
    public static List<GroupUse> stringToGroupList(String value){
        if (value == null) {
            return Collections.emptyList();
        }
        Type listType = new TypeToken<List<GroupUse>>() {}.getType();
        return GsonUtil.getSharedInstance().fromJson(value,listType);
    }

    @TypeConverter
    public static String groupListToString(List<GroupUse> value){
        return GsonUtil.getSharedInstance().toJson(value);
    }

    private static final String SPLITTER = ";";

    /**
     * For example "a;b" gives {"a", "b"}; String.split drops trailing empty strings, so "a;" gives
     * {"a"}.
     */
    public static String[] stringToStringArray(String csv){
        if (TextUtils.isEmpty(csv)) {
            return new String[0];
        }
        return csv.split(SPLITTER);
    }

    /**
     * For example {"x", "y"} gives "x;y"; an item containing ";" would come back as extra
     * elements.
     */
    public static String stringArrayToString(String[] array){
        if (array == null || array.length == 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (String item : array) {
            // The separator is added only once the builder holds text, so the result never starts
            // with ";".
            if (!TextUtils.isEmpty(stringBuilder)) {
                stringBuilder.append(SPLITTER);
            }
            stringBuilder.append(item);
        }
        return stringBuilder.toString();
    }
}
