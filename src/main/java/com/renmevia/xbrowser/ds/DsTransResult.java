/*
 * Passes translation result updates to TransResultParser, returning a list with one null entry for
 * type 7 and an empty list otherwise.
 */
package com.renmevia.xbrowser.ds;

import com.renmevia.datasource.AbsDataSource;

import java.util.ArrayList;

import unnamed.TransResultParser;

public class DsTransResult extends AbsDataSource<Object> {

    public DsTransResult(boolean consumma) {
        super(consumma);
    }

    @Override
    public ArrayList<Object> parseData(Object o, int type) {
        ArrayList<Object> infos = new ArrayList<Object>();
        // type 7: translation result update
        if (type == 7) {
            TransResultParser.parse(o);
            // The parsed result itself is not placed in the list.
            infos.add(null);
        }
        return infos;
    }

}
