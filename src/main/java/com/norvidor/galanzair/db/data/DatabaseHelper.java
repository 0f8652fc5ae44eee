/*
 * Creates the ORMLite tables for ManageDevice and ProductType in galanz.db. On a version rise,
 * onUpgrade drops both tables and recreates them, so stored rows are lost rather than migrated.
 */
package com.norvidor.galanzair.db.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's database: the managed devices and the product types of their models.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "galanz.db";
	/**
	 * Raising this runs onUpgrade, which discards every stored device.
	 */
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, ManageDevice.class);
			TableUtils.createTable(connectionSource, ProductType.class);
		} catch (SQLException e) {
			// Unchecked because the override cannot throw SQLException; opening the database then
			// fails.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// The true flag ignores errors, so a missing table does not stop the upgrade.
			TableUtils.dropTable(connectionSource, ManageDevice.class, true);
			TableUtils.dropTable(connectionSource, ProductType.class, true);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		onCreate(database, connectionSource);
	}
}
