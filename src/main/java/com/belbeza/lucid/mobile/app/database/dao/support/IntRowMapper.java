/*
 * Parses the first column of one raw ORMLite result row as an Integer and ignores the other
 * columns; text that is not a number makes Integer.valueOf throw NumberFormatException.
 */
package com.belbeza.lucid.mobile.app.database.dao.support;

import com.j256.ormlite.dao.RawRowMapper;

import java.sql.SQLException;

/**
 * Maps the first column of a raw row to an Integer. NULL stays null.
 */
public class IntRowMapper implements RawRowMapper<Integer> {

    @Override
    public Integer mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
        String value = resultColumns[0];
        return (value == null) ? null : Integer.valueOf(value);
    }
}
