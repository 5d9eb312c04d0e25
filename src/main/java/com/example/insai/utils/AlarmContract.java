/*
 * Names the alarm table and its columns in one place; AlarmColumns also inherits _ID and _COUNT
 * from BaseColumns.
 */
package com.example.insai.utils;

import android.provider.BaseColumns;

public final class AlarmContract {
    public static class AlarmColumns implements BaseColumns{
        public static final String TABLE_NAME = "alarm";
        public static final String NAME = "name";
        public static final String HOUR = "hour";
        public static final String MINUTE = "minute";
        public static final String DAYS = "days";
        public static final String TONE = "tone";
        public static final String ENABLE = "enable";

    }
}
