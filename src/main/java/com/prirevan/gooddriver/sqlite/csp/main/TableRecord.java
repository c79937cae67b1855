/*
 * Maps SERVICE_RECORD beans to rows of the SERVICE_RECORD table, with RecordAgent wrapping each
 * bean for the BaseTable base class. getColumns lists thirteen columns whose order
 * _getModelByCursor reads by index, and _getContentValues writes the same thirteen, turning
 * WRITE_TIME into epoch milliseconds. The schema also has a local autoincrement ID and an
 * SR_SERVICE_NUMBER column that the mappers do not touch.
 */
package com.prirevan.gooddriver.sqlite.csp.main;

import android.content.ContentValues;
import android.database.Cursor;

import com.prirevan.gooddriver.db.BaseTable;
import com.prirevan.gooddriver.model.bean.SERVICE_RECORD;

import java.util.Date;

class TableRecord extends BaseTable<RecordAgent>
{
    private TableRecord()
    {
        super("SERVICE_RECORD");
    }

    @Override
    public String[] getColumns()
    {
        // Bean getters use S_ prefixes while columns use SR_: SR_ADDRESS holds getS_ADDRESS and
        // SR_OPERATOR_NAME holds getS_SERVICER.
        String[] columns = {
                "SR_ID",                 //0
                "SR_KILOMETERS",         //1
                "SR_WRITE_TIME",         //2
                "SR_ADDRESS",            //3
                "SR_OPERATOR_NAME",      //4
                "SR_TOTAL_COST",         //5
                "SR_WORKING_COST",       //6
                "SR_MATERIAL_COST",      //7
                "SR_SERVICE_TYPE",       //8
                "SR_SERVICE_PROJECTS",   //9
                "SR_PMP_ITEM_NAMEs",      //10
                "SR_SERVER_STATE",      //11
                "SR_LOCAL_STATE"      //12
        };
        return columns;
    }

    private ContentValues _getContentValues(SERVICE_RECORD model)
    {
        ContentValues cv = new ContentValues();

        cv.put("SR_ID", model.getID());
        cv.put("SR_KILOMETERS", model.getKILOMETERS());
        // WRITE_TIME must be non-null because getTime() is called on it directly; it is stored as
        // milliseconds since the epoch.
        cv.put("SR_WRITE_TIME", model.getWRITE_TIME().getTime());
        cv.put("SR_ADDRESS", model.getS_ADDRESS());
        cv.put("SR_OPERATOR_NAME", model.getS_SERVICER());
        // Costs and kilometers stay floats both ways: written from the bean here and read back
        // with getFloat at indices 1 and 5 to 7.
        cv.put("SR_TOTAL_COST", model.getS_TOTAL_COST());
        cv.put("SR_WORKING_COST", model.getS_WORKING_COST());
        cv.put("SR_MATERIAL_COST", model.getS_MATERIAL_COST());
        cv.put("SR_SERVICE_TYPE", model.getS_SERVICE_TYPE());
        cv.put("SR_SERVICE_PROJECTS", model.getS_SERVICE_PROJECTS());
        cv.put("SR_PMP_ITEM_NAMEs", model.getPMP_ITEM_NAMEs());
        cv.put("SR_SERVER_STATE", model.getSR_SERVER_STATE());
        cv.put("SR_LOCAL_STATE", model.getSR_LOCAL_STATE());
        return cv;
    }

    @Override
    public ContentValues getContentValues(RecordAgent model)
    {
        return _getContentValues(model.get());
    }

    private SERVICE_RECORD _getModelByCursor(Cursor cursor)
    {
        SERVICE_RECORD model = new SERVICE_RECORD();

        // Index i reads the i-th name from getColumns, e.g. index 10 is SR_PMP_ITEM_NAMEs and
        // index 12 is SR_LOCAL_STATE.
        model.setID(cursor.getLong(0));
        model.setKILOMETERS(cursor.getFloat(1));
        model.setWRITE_TIME(new Date(cursor.getLong(2)));
        model.setS_ADDRESS(cursor.getString(3));
        model.setS_SERVICER(cursor.getString(4));
        model.setS_TOTAL_COST(cursor.getFloat(5));
        model.setS_WORKING_COST(cursor.getFloat(6));
        model.setS_MATERIAL_COST(cursor.getFloat(7));
        model.setS_SERVICE_TYPE(cursor.getString(8));
        model.setS_SERVICE_PROJECTS(cursor.getString(9));
        model.setPMP_ITEM_NAMEs(cursor.getString(10));
        model.setSR_SERVER_STATE(cursor.getInt(11));
        model.setSR_LOCAL_STATE(cursor.getInt(12));

        return model;
    }

    @Override
    public RecordAgent getModelByCursor(Cursor cursor)

    {
        return new RecordAgent(_getModelByCursor(cursor));
    }

    @Override
    public String getCreateSQL()
    {
        // ID is a local key assigned by SQLite, while SR_ID holds the bean's id; columns declared
        // LONG get NUMERIC affinity in SQLite, so whole-number values are still stored as
        // integers.
        return "CREATE TABLE SERVICE_RECORD (\n" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +

                " SR_ID LONG , \n" +
                " SR_SERVICE_NUMBER varchar(20), \n" +

                " SR_KILOMETERS float,\n" +
                " SR_WRITE_TIME LONG,\n" +
                " SR_ADDRESS varchar(50),                            \n" +
                " SR_OPERATOR_NAME varchar(50),                      \n" +
                " SR_TOTAL_COST float,                              \n" +
                " SR_WORKING_COST float,                             \n" +
                " SR_MATERIAL_COST float,                           \n" +
                " SR_SERVICE_TYPE varchar(50),                      \n" +
                " SR_SERVICE_PROJECTS varchar(200),                 \n" +
                " SR_PMP_ITEM_NAMEs VARCHAR(1000),\n" +
                " SR_SERVER_STATE INT, \n" +
                " SR_LOCAL_STATE INT \n" +
                " );";
    }

    static TableRecord getInstance()
    {
        // Builds a new instance on every call; no instance is cached.
        return new TableRecord();
    }
}
