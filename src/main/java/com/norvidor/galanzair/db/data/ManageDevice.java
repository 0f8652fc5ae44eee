/*
 * Maps one stored device to a row of "deviceTable" through ORMLite, keyed by its MAC string, with
 * ManageDeviceDao as its DAO. Each field marked @DatabaseField is a column, and the getters and
 * setters only copy values in and out. switchState and the parsed appliance objects (GalanzInfo,
 * the oven, kettle, microwave, washing machine and fridge fields) have no annotation. They are
 * kept only in memory, so a device read back from the table has them at 0 or null until code sets
 * them again. ManageDeviceDao sorts on the order column.
 */
package com.norvidor.galanzair.db.data;

import com.norvidor.blgalanzparse.data.GalanzElectricKettle;
import com.norvidor.blgalanzparse.data.GalanzElectricOven;
import com.norvidor.blgalanzparse.data.GalanzFridge;
import com.norvidor.blgalanzparse.data.GalanzInfo;
import com.norvidor.blgalanzparse.data.GalanzMicroWaveOven;
import com.norvidor.blgalanzparse.data.GalanzWashingMachine;
import com.norvidor.galanzair.db.data.dao.ManageDeviceDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "deviceTable", daoClass = ManageDeviceDao.class)
public class ManageDevice implements Serializable {
	
	/**
	 * Fixed so that a serialized ManageDevice can still be read back while the class shape stays
	 * compatible; changing it makes earlier serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = 7577009373733439188L;
	
	/**
	 * The MAC is the primary key and is not generated: the caller must set it before create, a
	 * second create with the same MAC is rejected by the key constraint, and ManageDeviceDao
	 * deletes and looks up rows by this value.
	 */
	@DatabaseField(id = true)
	private String deviceMac;
	
	@DatabaseField
	private String deviceName;
	
	@DatabaseField
	private int deviceLock;
	
	@DatabaseField
	private String publicKey;
	
	@DatabaseField
	private String netIp;
	
	/**
	 * Stored as a short; ManageDeviceDao.getDeviceList compares this column with an int argument.
	 */
	@DatabaseField
	private short deviceType;
	
	/**
	 * Persisted as a plain long column like the other fields.
	 */
	@DatabaseField
	private long devicePassword;
	

	@DatabaseField
	private int terminalId;
	
	@DatabaseField
	private int subDevice;
	
	@DatabaseField
	private double latitude;
	
	@DatabaseField
	private double longitude;
	
	@DatabaseField
	private String city;
	
	@DatabaseField
	private String cityCode;
	
	/**
	 * Not annotated, so it is never written to the table and reads 0 on every device the DAO
	 * returns.
	 */
	private int switchState;
	
	@DatabaseField
	private String userName;
	
	/**
	 * In-memory only, like the appliance fields below; null after a query until set.
	 */
	private GalanzInfo galanzInfo;
	
	private GalanzInfo galanzInfoTwo;
	
	private GalanzElectricOven galanzElectricOven;
	
	/**
	 * Persisted under the field's own name, underscore included.
	 */
	@DatabaseField
	private int product_type;
	
	public int getProduct_type() {
		return product_type;
	}

	public void setProduct_type(int product_type) {
		this.product_type = product_type;
	}

	/**
	 * 解析的加熱器
	 */
	private GalanzElectricKettle galanzKettle;
	/**
	 * 解析的微波爐
	 */
	private GalanzMicroWaveOven galanzMricowaveoven;
	
	/**
	 * 解析的洗衣机
	 */
	private GalanzWashingMachine galanzwashingmachine;
	/**
	 * 解析的冰箱
	 */
	private GalanzFridge galanzfridgeinfo;

	
	/**
	 * Sort key for ManageDeviceDao.queryAllDevices, which returns rows with smaller values first.
	 */
	@DatabaseField
	private long order;



	/**
	 * Static accessor for the constant above; it has no per-instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public GalanzElectricKettle getGalanzKettle() {
		return galanzKettle;
	}

	public void setGalanzKettle(GalanzElectricKettle galanzKettle) {
		this.galanzKettle = galanzKettle;
	}

	public GalanzMicroWaveOven getGalanzMricowaveoven() {
		return galanzMricowaveoven;
	}

	public void setGalanzMricowaveoven(GalanzMicroWaveOven galanzMricowaveoven) {
		this.galanzMricowaveoven = galanzMricowaveoven;
	}

	public GalanzWashingMachine getGalanzwashingmachine() {
		return galanzwashingmachine;
	}

	public void setGalanzwashingmachine(GalanzWashingMachine galanzwashingmachine) {
		this.galanzwashingmachine = galanzwashingmachine;
	}

	public GalanzFridge getGalanzfridgeinfo() {
		return galanzfridgeinfo;
	}

	public void setGalanzfridgeinfo(GalanzFridge galanzfridgeinfo) {
		this.galanzfridgeinfo = galanzfridgeinfo;
	}
	
	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNetIp() {
		return netIp;
	}

	public void setNetIp(String netIp) {
		this.netIp = netIp;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public long getDevicePassword() {
		return devicePassword;
	}

	public void setDevicePassword(long devicePassword) {
		this.devicePassword = devicePassword;
	}

	public short getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(short deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceMac() {
		return deviceMac;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getDeviceLock() {
		return deviceLock;
	}

	public void setDeviceLock(int deviceLock) {
		this.deviceLock = deviceLock;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public int getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(int terminalId) {
		this.terminalId = terminalId;
	}

	public int getSubDevice() {
		return subDevice;
	}

	public void setSubDevice(int subDevice) {
		this.subDevice = subDevice;
	}

	public long getOrder() {
		return order;
	}

	public void setOrder(long order) {
		this.order = order;
	}

	public int getSwitchState() {
		return switchState;
	}

	public void setSwitchState(int switchState) {
		this.switchState = switchState;
	}

	public GalanzInfo getGalanzInfo() {
		return galanzInfo;
	}

	public void setGalanzInfo(GalanzInfo galanzInfo) {
		this.galanzInfo = galanzInfo;
	}

	public GalanzInfo getGalanzInfoTwo() {
		return galanzInfoTwo;
	}

	public void setGalanzInfoTwo(GalanzInfo galanzInfoTwo) {
		this.galanzInfoTwo = galanzInfoTwo;
	}

	public GalanzElectricOven getGalanzElectricOven() {
		return galanzElectricOven;
	}

	public void setGalanzElectricOven(GalanzElectricOven galanzElectricOven) {
		this.galanzElectricOven = galanzElectricOven;
	}

	
}
