/*
 * Stores captured notifications, excluded app packages and named app groups in one SQLite
 * database, and answers the queries the adapters and screens make. Callers create an instance,
 * call open to get the writable handle kept in sqLiteDatabase, run their calls, then call close;
 * every data method goes through that handle. A group is split across two tables: groups holds its
 * id and name, and groupapps links the group id to each of its packages. Group reads, counts and
 * deletes therefore look up the group's packages first and then query the notification table by
 * package.
 */
package com.rt.recentnotification.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.android.gms.common.util.CollectionUtils;
import com.rt.recentnotification.model.ApplicationDetail;
import com.rt.recentnotification.model.Group;
import com.rt.recentnotification.model.NotificationDetail;

import java.util.ArrayList;

public class NotificationDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "RecentNotification";
    private static final String TABLE_NOTIFICATION = "notification";
    /**
     * Packages listed here count as excluded, as isSystemExcluded shows; the package is the
     * primary key, so each package appears once.
     */
    private static final String TABLE_APPS = "app";
    private static final String TABLE_GROUPS = "groups";
    /**
     * Links a group id to one package per row; no foreign key ties it to the groups table, so
     * deleteGroup clears both tables itself.
     */
    private static final String TABLE_GROUPS_APPS = "groupapps";


    private static final String COL_NOTIFICATION_PACKAGE = "package";
    private static final String COL_NOTIFICATION_TEXT = "text";
    private static final String COL_NOTIFICATION_TITLE = "title";
    private static final String COL_NOTIFICATION_TIME = "time";

    private static final String COL_APPS_PACKAGE = "package";

    private static final String COL_GROUPS_NAME = "name";
    private static final String COL_GROUPS_ID = "id";

    private static final String COL_GROUPS_APPS_ID = "id";
    private static final String COL_GROUPS_APPS_PACKAGE = "package";

    /**
     * This is null until open is called, and every data method dereferences it, so calling one
     * before open throws NullPointerException.
     */
    private SQLiteDatabase sqLiteDatabase;
    public NotificationDatabase(Context context)
    {
        // Schema version 3: a device holding an older version runs onUpgrade on the first open.
        super(context,DATABASE_NAME,null,3);
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // title and text are declared not null, so a notification missing either cannot be stored.
        sqLiteDatabase.execSQL("create table IF NOT EXISTS "+TABLE_NOTIFICATION+"(" +
                COL_NOTIFICATION_PACKAGE+" text not null,"+COL_NOTIFICATION_TITLE+" text not null," +
                COL_NOTIFICATION_TEXT + " text not null,"+COL_NOTIFICATION_TIME+" long)");
        sqLiteDatabase.execSQL("create table IF NOT EXISTS "+TABLE_APPS+"("+
                COL_APPS_PACKAGE+" text not null primary key)");
        sqLiteDatabase.execSQL("create table IF NOT EXISTS "+TABLE_GROUPS+"("+
                COL_GROUPS_ID+" integer primary key autoincrement,"+
                COL_GROUPS_NAME + " text not null)");
        sqLiteDatabase.execSQL("create table IF NOT EXISTS "+TABLE_GROUPS_APPS+"("+
                COL_GROUPS_APPS_ID+" int not null,"+
                COL_GROUPS_APPS_PACKAGE + " text not null)");
    }

    public void addNotification(NotificationDetail notificationDetail)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_NOTIFICATION_PACKAGE,notificationDetail.getPackageName());
        contentValues.put(COL_NOTIFICATION_TEXT,notificationDetail.getText());
        contentValues.put(COL_NOTIFICATION_TITLE,notificationDetail.getTitle());
        contentValues.put(COL_NOTIFICATION_TIME,notificationDetail.getTime());
        // insert reports a constraint failure, such as a null title or text, by logging it and
        // returning -1 rather than throwing.
        try {
            sqLiteDatabase.insert(TABLE_NOTIFICATION,null,contentValues);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public ArrayList<NotificationDetail> getAllNotificationDetails()
    {
        ArrayList<NotificationDetail> notificationDetails = new ArrayList<>();
        // Grouped by package, so the result holds one entry per app rather than every
        // notification; the groups are ordered by their time value, newest first.
        Cursor cursor = sqLiteDatabase.query(TABLE_NOTIFICATION,null,
                null,null,COL_NOTIFICATION_PACKAGE,null,COL_NOTIFICATION_TIME+" DESC");
        if (cursor!=null)
        {
            while (cursor.moveToNext())
            {
                notificationDetails.add(new NotificationDetail(
                        cursor.getString(cursor.getColumnIndex(COL_NOTIFICATION_PACKAGE)),
                        cursor.getString(cursor.getColumnIndex(COL_NOTIFICATION_TITLE)),
                        cursor.getString(cursor.getColumnIndex(COL_NOTIFICATION_TEXT)),
                        cursor.getLong(cursor.getColumnIndex(COL_NOTIFICATION_TIME))));
            }
            cursor.close();
        }
        return notificationDetails;
    }

    public ArrayList<NotificationDetail> getAllNotificationOfApp(String packageName)
    {
        ArrayList<NotificationDetail> notificationDetails = new ArrayList<>();
        // Returns every notification of one package, newest first, with the package bound as a
        // parameter.
        Cursor cursor = sqLiteDatabase.query(TABLE_NOTIFICATION,null,
                COL_NOTIFICATION_PACKAGE+" = ?",new String[]{packageName},null,null,COL_NOTIFICATION_TIME+" DESC");
        if (cursor!=null)
        {
            while (cursor.moveToNext())
            {
                notificationDetails.add(new NotificationDetail(
                        cursor.getString(cursor.getColumnIndex(COL_NOTIFICATION_PACKAGE)),
                        cursor.getString(cursor.getColumnIndex(COL_NOTIFICATION_TITLE)),
                        cursor.getString(cursor.getColumnIndex(COL_NOTIFICATION_TEXT)),
                        cursor.getLong(cursor.getColumnIndex(COL_NOTIFICATION_TIME))));
            }
            cursor.close();
        }

        return notificationDetails;
    }

    /**
     * The result joins each member package's list in groupapps row order, so it is sorted by time
     * within each package but not across the group: packages A then B give all of A newest first,
     * then all of B.
     */
    public ArrayList<NotificationDetail> getAllGroupNotificationOfApp(int groupId)
    {
        ArrayList<NotificationDetail> notificationDetails = new ArrayList<>();
        Cursor cursor = sqLiteDatabase.query(TABLE_GROUPS_APPS,new String[]{COL_GROUPS_APPS_PACKAGE},
                COL_GROUPS_APPS_ID+" = ?",new String[]{groupId+""},null,null,null);
        if (cursor!=null)
        {
            while (cursor.moveToNext())
            {
                notificationDetails.addAll(getAllNotificationOfApp(cursor.getString(cursor.
                        getColumnIndex(COL_GROUPS_APPS_PACKAGE))));
            }
            cursor.close();
        }

        return notificationDetails;
    }

    public void updateGroupName(int id, String name)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_GROUPS_NAME,name);
        // The integer id is matched as a string argument, and an unknown id updates no row.
        sqLiteDatabase.update(TABLE_GROUPS,contentValues,COL_GROUPS_ID+" = ?",new String[]{""+id});
    }

    public void open()
    {
        // getWritableDatabase creates the file and runs onCreate or onUpgrade on first use.
        sqLiteDatabase = this.getWritableDatabase();
    }

    @Override
    public void close()
    {
        // Closes the handle obtained in open.
        sqLiteDatabase.close();
    }


    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("create table IF NOT EXISTS "+TABLE_NOTIFICATION+"(" +
                COL_NOTIFICATION_PACKAGE+" text not null,"+COL_NOTIFICATION_TITLE+" text not null," +
                COL_NOTIFICATION_TEXT + " text not null,"+COL_NOTIFICATION_TIME+" long)");
        sqLiteDatabase.execSQL("create table IF NOT EXISTS "+TABLE_APPS+"("+
                COL_APPS_PACKAGE+" text not null primary key)");
        sqLiteDatabase.execSQL("create table IF NOT EXISTS "+TABLE_GROUPS+"("+
                COL_GROUPS_ID+" integer primary key autoincrement,"+
                COL_GROUPS_NAME + " text not null)");
        sqLiteDatabase.execSQL("create table IF NOT EXISTS "+TABLE_GROUPS_APPS+"("+
                COL_GROUPS_APPS_ID+" int not null,"+
                COL_GROUPS_APPS_PACKAGE + " text not null)");
    }

    public void addGroup(Group group)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_GROUPS_NAME,group.getName());
        // The row id that insert returns becomes the group's id before the member rows are
        // written, since each groupapps row needs it; a failed insert returns -1.
        group.setId((int) sqLiteDatabase.insert(TABLE_GROUPS,null,contentValues));
        for (String pkg : group.getApps()) {
            contentValues = new ContentValues();
            contentValues.put(COL_GROUPS_APPS_ID, group.getId());
            contentValues.put(COL_GROUPS_APPS_PACKAGE, pkg);
            // Writes one groupapps row per package; the logged value is the new row id or -1.
            Log.d("inserted",""+sqLiteDatabase.insert(TABLE_GROUPS_APPS,null,contentValues));
        }
    }

    public ArrayList<Group> getGroups()
    {
        ArrayList<Group> groups = new ArrayList<>();
        Cursor cursor = sqLiteDatabase.query(TABLE_GROUPS,new String[]{COL_GROUPS_ID,COL_GROUPS_NAME},
                null,null,null,null,null);
        if (cursor!=null)
        {
            while (cursor.moveToNext())
            {
                Group group = new Group();
                group.setName(cursor.getString(cursor.getColumnIndex(COL_GROUPS_NAME)));
                group.setId(cursor.getInt(cursor.getColumnIndex(COL_GROUPS_ID)));
                // A second query per group reads its packages, so n groups cost n extra package
                // queries plus one count query each.
                Cursor appsCursor = sqLiteDatabase.query(TABLE_GROUPS_APPS,new String[]{COL_GROUPS_APPS_PACKAGE},
                        COL_GROUPS_APPS_ID+" = ?",new String[]{group.getId()+""},null,null,null);
                if (appsCursor!=null)
                {
                    ArrayList<String> packages = new ArrayList<>();
                    while (appsCursor.moveToNext())
                    {
                        packages.add(appsCursor.getString(appsCursor.getColumnIndex(COL_GROUPS_APPS_PACKAGE)));
                    }
                    appsCursor.close();

                    group.setApps(packages);

                    // groups without any app are skipped
                    if (CollectionUtils.isEmpty(packages))
                        continue;
                }
                // The count is the number of stored notifications from any of the group's
                // packages.
                group.setNotificationCount(groupNotificationCount(group.getId()));
                groups.add(group);
            }
            cursor.close();
        }
        return groups;
    }

    public void deleteGroup(int id)
    {
        // Removes the group and its package links; the notifications of those packages stay in the
        // notification table.
        sqLiteDatabase.delete(TABLE_GROUPS,COL_GROUPS_ID+" = ?",new String[]{id+""});
        sqLiteDatabase.delete(TABLE_GROUPS_APPS,COL_GROUPS_APPS_ID+" = ?",new String[]{id+""});
    }

    public void deleteGroupNotification(int groupId)
    {
        Cursor cursor = sqLiteDatabase.query(TABLE_GROUPS_APPS,new String[]{COL_GROUPS_APPS_PACKAGE},
                COL_GROUPS_APPS_ID+" = ?",new String[]{groupId+""},null,null,null);
        // one placeholder per package of the group
        StringBuilder stringBuilder = new StringBuilder();
        ArrayList<String> packages = new ArrayList<>();
        boolean first = true;
        if (cursor!=null)
        {
            while (cursor.moveToNext())
            {
                if (first)
                {
                    first = false;
                    stringBuilder.append("?");
                }
                else
                {
                    stringBuilder.append(",");
                    stringBuilder.append("?");
                }
                packages.add(cursor.getString(cursor.getColumnIndex(COL_GROUPS_APPS_PACKAGE)));
            }
            cursor.close();
        }

        // With packages A, B and C this runs delete from notification where package IN(?,?,?),
        // with A, B and C bound in order, and so removes every notification of the group's apps.
        sqLiteDatabase.execSQL("delete from "+TABLE_NOTIFICATION+" where "+COL_NOTIFICATION_PACKAGE+
                " IN("+stringBuilder+")", packages.toArray());
    }

    public int groupNotificationCount(int groupId)
    {
        Cursor cursor = sqLiteDatabase.query(TABLE_GROUPS_APPS,new String[]{COL_GROUPS_APPS_PACKAGE},
                COL_GROUPS_APPS_ID+" = ?",new String[]{groupId+""},null,null,null);
        // one placeholder per package of the group
        StringBuilder stringBuilder = new StringBuilder();
        ArrayList<String> packages = new ArrayList<>();
        boolean first = true;
        if (cursor!=null)
        {
            while (cursor.moveToNext())
            {
                if (first)
                {
                    first = false;
                    stringBuilder.append("?");
                }
                else
                {
                    stringBuilder.append(",?");

                }
                packages.add(cursor.getString(cursor.getColumnIndex(COL_GROUPS_APPS_PACKAGE)));
            }
            cursor.close();
            // queryNumEntries counts the matching rows without loading them, and the long result
            // is cast to int.
            long count = DatabaseUtils.queryNumEntries(sqLiteDatabase,TABLE_NOTIFICATION,
                    COL_NOTIFICATION_PACKAGE+" IN ("+stringBuilder+")",packages.toArray(new String[0]));
            return (int) count;
        }
        // Reached only when the package query returns a null cursor.
        return 0;
    }

    public void addApplication(ApplicationDetail applicationDetail)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_APPS_PACKAGE,applicationDetail.getPackageName());
        // The package is the primary key, so adding a package that is already excluded fails
        // inside insert, which returns -1 and leaves the single existing row.
        sqLiteDatabase.insert(TABLE_APPS,null,contentValues);
    }


    public void deleteApplication(String packageName)
    {
        // Deleting a package that has no row changes nothing.
        sqLiteDatabase.delete(TABLE_APPS,COL_APPS_PACKAGE+" = ?",new String[]{packageName});
    }

    public void deleteAllNotification()
    {
        // Passing 1 as the where clause deletes every row and makes delete return the number of
        // rows removed, which this method ignores.
        sqLiteDatabase.delete(TABLE_NOTIFICATION,"1",null);
    }

    public void deleteAppNotification(String packageName)
    {
        // Clears one app's notifications; its exclusion row, if it has one, is left as it is.
        sqLiteDatabase.delete(TABLE_NOTIFICATION,COL_NOTIFICATION_PACKAGE+" = ?",new String[]{packageName});
    }

    public boolean isSystemExcluded(String packageName)
    {
        // True when the package has a row in the app table, which addApplication and
        // deleteApplication maintain.
        return DatabaseUtils.queryNumEntries(sqLiteDatabase,TABLE_APPS,COL_APPS_PACKAGE+" = ?",
                new String[]{packageName}) > 0;
    }
}
