/*
 * Stores the gesture-lock record of each signed-in passport and session account pair in the
 * provider's gesture table. Reads use the lowest-_id row matching both keys; writes query first,
 * then insert when nothing matches or update every matching row. gesture_status "1" means enabled
 * and "2" disabled; saving a password also sets "1", while isGestureEnabled treats null, empty or
 * "2" as disabled.
 */
package com.weldatix.mobile.api;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.db.MobileProvider;

/**
 * Persists gesture password settings through the MobileProvider content provider.
 */
public class GesturePasswordStore {

    /**
     * Returns the stored password, or an empty string when no record exists for the current
     * passport and account.
     */
    public static String getGesturePassword() {
        ContentResolver resolver = MyApplication.getInstance().getContentResolver();
        String selectionClause = "passportid=? and accountid=?";

        Cursor resultCursor = resolver.query(
                MobileProvider.gestureRecordUri, null, selectionClause,
                new String[]{MyApplication.getInstance().getPassport(), MyApplication.getInstance().getSessionAccount()}, "_id asc");
        String gesturePassword;
        if (resultCursor.getCount() > 0) {
            resultCursor.moveToNext();
            // Sorting by _id ascending makes the oldest record win if duplicates exist.
            gesturePassword = resultCursor.getString(resultCursor.getColumnIndex("gesture_password"));
            resultCursor.close();
        } else {
            resultCursor.close();
            gesturePassword = "";
        }
        return gesturePassword;
    }

    /**
     * Saving a password also switches the gesture on by writing status "1".
     */
    public static void saveGesturePassword(String gesturePassword) {
        ContentResolver resolver = MyApplication.getInstance().getContentResolver();
        boolean isInsert;
        ContentValues values;
        String sowWhere = "passportid=? and accountid=?";

        Cursor resultCursor = resolver.query(
                MobileProvider.gestureRecordUri, null, sowWhere,
                new String[]{MyApplication.getInstance().getPassport(), MyApplication.getInstance().getSessionAccount()}, "_id asc");
        // No matching row means insert; otherwise the existing rows are updated.
        if (resultCursor.getCount() <= 0) {
            isInsert = true;
        } else {
            isInsert = false;
        }

        if (isInsert) {
            values = new ContentValues();
            values.put("gesture_password", gesturePassword);
            values.put("gesture_status", "1");
            values.put("accountid", MyApplication.getInstance().getSessionAccount());
            values.put("passportid", MyApplication.getInstance().getPassport());
            resolver.insert(MobileProvider.gestureRecordUri, values);
        } else {
            values = new ContentValues();
            values.put("gesture_password", gesturePassword);
            values.put("gesture_status", "1");
            values.put("accountid", MyApplication.getInstance().getSessionAccount());
            values.put("passportid", MyApplication.getInstance().getPassport());
            // The keys are listed in reverse order here but form the same pair as the query, so
            // the same rows are updated.
            resolver.update(MobileProvider.gestureRecordUri, values, "accountid = ? and passportid=?",
                    new String[]{MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport()});
        }
        resultCursor.close();
    }

    /**
     * True writes status "1" and false writes "2"; an insert here leaves gesture_password unset,
     * so getGesturePassword may then return null.
     */
    public static void saveGestureStatus(boolean isGestureEnabled) {
        ContentResolver resolver = MyApplication.getInstance().getContentResolver();
        boolean isInsert;
        ContentValues values;
        String sowWhere = "passportid=? and accountid=?";

        Cursor resultCursor = resolver.query(
                MobileProvider.gestureRecordUri, null, sowWhere,
                new String[]{MyApplication.getInstance().getPassport(), MyApplication.getInstance().getSessionAccount()}, "_id asc");
        if (resultCursor.getCount() <= 0) {
            isInsert = true;
        } else {
            isInsert = false;
        }

        if (isInsert) {
            values = new ContentValues();
            if (isGestureEnabled) {
                values.put("gesture_status", "1");
            } else {
                values.put("gesture_status", "2");
            }
            values.put("accountid", MyApplication.getInstance().getSessionAccount());
            values.put("passportid", MyApplication.getInstance().getPassport());
            resolver.insert(MobileProvider.gestureRecordUri, values);
        } else {
            values = new ContentValues();
            if (isGestureEnabled) {
                values.put("gesture_status", "1");
            } else {
                values.put("gesture_status", "2");
            }
            values.put("accountid", MyApplication.getInstance().getSessionAccount());
            values.put("passportid", MyApplication.getInstance().getPassport());
            resolver.update(MobileProvider.gestureRecordUri, values, "accountid = ? and passportid=?",
                    new String[]{MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport()});
        }
        resultCursor.close();
    }

    /**
     * Decides from gesture_status alone; the local named gesturePassword holds that status, not
     * the password.
     */
    public static boolean isGestureEnabled() {
        String gesturePassword = "";
        String sowWhere = "passportid=? and accountid=?";
        boolean isEnabled = false;
        ContentResolver resolver = MyApplication.getInstance().getContentResolver();

        Cursor resultCursor = resolver.query(MobileProvider.gestureRecordUri, null, sowWhere,
                new String[]{MyApplication.getInstance().getPassport(), MyApplication.getInstance().getSessionAccount()}, "_id asc");

        if (resultCursor.getCount() <= 0) {
            resultCursor.close();
            isEnabled = false;
        } else {
            // moveToFirst reads the oldest matching record, the same one getGesturePassword reads.
            resultCursor.moveToFirst();
            gesturePassword = resultCursor.getString(resultCursor.getColumnIndex("gesture_status"));
            // 状态为空或 "2" 表示未启用
            if (gesturePassword == null || "".equals(gesturePassword) || "2".equals(gesturePassword)) {
                resultCursor.close();
                isEnabled = false;
            } else {
                resultCursor.close();
                isEnabled = true;
            }
        }

        return isEnabled;
    }
}
