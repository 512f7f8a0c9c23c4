/*
 * Turns a database cursor of stored downloads into a list of DownloadInfo objects, one per row,
 * for the AbsDataSource base it extends; any type code other than 4 yields an empty list.
 */
package com.renmevia.xbrowser.ds;

import android.database.Cursor;

import com.renmevia.datasource.AbsDataSource;

import java.util.ArrayList;

import unnamed.DownloadInfo;

public class DsDownload extends AbsDataSource<DownloadInfo> {

    public DsDownload(boolean consumma) {
        super(consumma);
    }

    @Override
    public ArrayList<DownloadInfo> parseData(Object o, int type) {
        ArrayList<DownloadInfo> downInfos = new ArrayList<DownloadInfo>();
        // type 4: o is a cursor over the stored downloads
        if (type == 4) {
            Cursor cursor = (Cursor) o;
            // moveToFirst returns false on an empty cursor, so no rows gives an empty list.
            if (cursor.moveToFirst()) {
                do {
                    DownloadInfo downloadInfo = new DownloadInfo();
                    // Columns are looked up by name on every row; getColumnIndex returns -1 for an
                    // absent column, so all five columns must be in the query.
                    final long id = cursor.getLong(cursor.getColumnIndex("download_id"));
                    final String url = cursor.getString(cursor.getColumnIndex("url"));
                    final String filename = cursor.getString(cursor.getColumnIndex("file_name"));
                    final String path = cursor.getString(cursor.getColumnIndex("path"));
                    final int status = cursor.getInt(cursor.getColumnIndex("status"));

                    downloadInfo.downloadId = id;
                    downloadInfo.url = url;
                    downloadInfo.status = status;
                    downloadInfo.fileName = filename;
                    downloadInfo.path = path;
                    downInfos.add(downloadInfo);
                } while (cursor.moveToNext());

            }

        }
        return downInfos;
    }

}
