/*
 * Maps a pair of device type and integer product number to a model string, stored in
 * "productTypeTable" with a database-generated Id. The public accessors carry underscores but the
 * fields and columns do not. Queries in ProductTypeDao must therefore use the column names
 * "intproducttype" and "deviceType", not the accessor names.
 */
package com.norvidor.galanzair.db.data;

import com.norvidor.galanzair.db.data.dao.ProductTypeDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "productTypeTable", daoClass = ProductTypeDao.class)
public class ProductType implements Serializable {
	
	private static final long serialVersionUID = 3134793998880138649L;
	/**
	 * The database assigns this on create and ORMLite writes it back into the object, so callers
	 * leave it unset when inserting.
	 */
	@DatabaseField(generatedId = true)
	private int Id;
	
	@DatabaseField
	private int intproducttype;
	@DatabaseField
	private String realproducttype;
	@DatabaseField
	private Short deviceType;
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public int getId() {
		return Id;
	}
	public int getInt_product_type() {
		return intproducttype;
	}
	public String getReal_product_type() {
		return realproducttype;
	}
	/**
	 * Widens the stored Short to an int on return.
	 */
	public int getDeviceType() {
		return deviceType;
	}
	public void setId(int id) {
		Id = id;
	}
	/**
	 * Fills the intproducttype column that ProductTypeDao filters on.
	 */
	public void setInt_product_type(int int_product_type) {
		this.intproducttype = int_product_type;
	}
	public void setReal_product_type(String real_product_type) {
		this.realproducttype = real_product_type;
	}

	public void setDeviceType(Short deviceType) {
		this.deviceType = deviceType;
	}
	
}
