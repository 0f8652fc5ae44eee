/*
 * Gives ORMLite access to ManageDevice rows, keyed by the MAC string. Reads either return the
 * whole table ordered by the order column, filter it by device type, or fetch one row by MAC.
 * Single deletes run inside a transaction. clearTable loads every row and calls deleteDevice on
 * each one from within its own outer transaction.
 */
package com.norvidor.galanzair.db.data.dao;

import com.norvidor.galanzair.db.data.DatabaseHelper;
import com.norvidor.galanzair.db.data.ManageDevice;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class ManageDeviceDao extends BaseDaoImpl<ManageDevice, String> {

	/**
	 * ORMLite builds this DAO from the entity's daoClass; it reuses the helper's connection source
	 * so all tables share one database.
	 */
	public ManageDeviceDao(DatabaseHelper database) throws SQLException {
		super(database.getConnectionSource(), ManageDevice.class);
	}

	public ManageDeviceDao(ConnectionSource connectionSouce, Class<ManageDevice> dataClass) throws SQLException {
		super(connectionSouce, dataClass);
	}
	
	/**
	 * Sorted ascending on order; rows with equal order values come back in no defined relative
	 * order.
	 */
	public List<ManageDevice> queryAllDevices() throws SQLException {

		QueryBuilder<ManageDevice, String> queryBuilder = this.queryBuilder();
		queryBuilder.orderBy("order", true);
		PreparedQuery<ManageDevice> prepare = queryBuilder.prepare();

		List<ManageDevice> deviceList = this.query(prepare);

		return deviceList;
	}

	/**
	 * Returns an empty list, not null, when no device has that type.
	 */
	public List<ManageDevice> getDeviceList(int devicetype)
			throws SQLException {
		QueryBuilder<ManageDevice, String> queryBuilder = this.queryBuilder();
		Where<ManageDevice, String> where = queryBuilder.where();
		where.eq("deviceType", devicetype);
		PreparedQuery<ManageDevice> prepare = queryBuilder.prepare();

		List<ManageDevice> deviceList = this.query(prepare);
		return deviceList;
	}
	

	/**
	 * Deletes only by MAC, so the other fields of the argument are ignored; if no row has that MAC
	 * nothing is removed and no error is raised. Failures surface as SQLException from
	 * callInTransaction.
	 */
	public void deleteDevice(final ManageDevice manageDevice)
			throws SQLException {

		TransactionManager.callInTransaction(connectionSource,
				new Callable<Void>() {
					public Void call() throws Exception {
						deleteById(manageDevice.getDeviceMac());
						return null;
					}
				});
	}

	/**
	 * Because the MAC is the primary key at most one row matches; an unknown MAC yields null.
	 */
	public ManageDevice getDeviceByMac(String deviceMac) throws SQLException {
		QueryBuilder<ManageDevice, String> queryBuilder = this.queryBuilder();
		queryBuilder.where().eq("deviceMac", deviceMac);
		PreparedQuery<ManageDevice> prepare = queryBuilder.prepare();

		List<ManageDevice> deviceList = this.query(prepare);
		return !deviceList.isEmpty() ? deviceList.get(0) : null;
	}

	/**
	 * Loads all rows first, then deletes them one by one through deleteDevice inside one outer
	 * transaction.
	 */
	public void clearTable() throws SQLException {

		TransactionManager.callInTransaction(connectionSource,
				new Callable<Void>() {
					public Void call() throws Exception {
						List<ManageDevice> queryForAll = queryForAll();
						for (ManageDevice manageDevice : queryForAll) {
							deleteDevice(manageDevice);
						}
						return null;
					}
				});

	}
}
