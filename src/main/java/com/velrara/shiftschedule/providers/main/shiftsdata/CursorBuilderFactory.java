/*
 * Picks the cursor builder that matches the schedule type reported by the URI parser. Type 1 gets
 * the database builder, type 2 the XML builder, and any other value the undefined builder.
 */
package com.velrara.shiftschedule.providers.main.shiftsdata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public abstract class CursorBuilderFactory {

    public static CursorBuilder factoryMethod(Context context, SQLiteDatabase db, ShiftsDataUriParser uriParser) {
        CursorBuilder cb;
        final int scheduleType = uriParser.getScheduleType();

        switch (scheduleType) {
            case 1: // database schedule
                // Only the database builder receives the db argument; the other two are built from
                // the context and parser alone.
                cb = new DbCursorBuilder(context, db, uriParser);
                break;
            case 2: // XML file schedule
                cb = new XmlCursorBuilder(context, uriParser);
                break;
            default:
                cb = new UndefinedCursorBuilder(context, uriParser);
                break;
        }

        return cb;
    }

}
