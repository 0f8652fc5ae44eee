/*
 * Reads and writes ProductType rows through ORMLite. It can look up one entry by device type and
 * product number, delete that entry, clear the table and seed default entries. The seed makes one
 * air row per entry of the product_type_array resource, numbered from 1. It then adds one fridge
 * row and one washing-machine row, each numbered 1. Lookup swallows SQL errors, so a null result
 * covers both "no match" and "query failed".
 */
package com.norvidor.galanzair.db.data.dao;

import android.content.Context;

import com.norvidor.galanzair.R;
import com.norvidor.galanzair.data.DeviceType;
import com.norvidor.galanzair.db.data.DatabaseHelper;
import com.norvidor.galanzair.db.data.ProductType;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class ProductTypeDao extends BaseDaoImpl<ProductType, String> {

	public ProductTypeDao(DatabaseHelper database) throws SQLException {
		super(database.getConnectionSource(), ProductType.class);
	}

	public ProductTypeDao(ConnectionSource connectionSouce, Class<ProductType> dataClass) throws SQLException {
		super(connectionSouce, dataClass);

	}
	
     /**
      * Both conditions must match, so a fridge row numbered 1 and a washer row numbered 1 never
      * collide; when several rows match, only the first returned is used.
      */
     public ProductType queryProductByDevciceType(Short deviceType,int int_product_type){
    	
    	 
    	 try {
    		 queryForAll();
    		List<ProductType> listproduct = queryBuilder().where().eq("deviceType", deviceType)
    				 .and().eq("intproducttype", int_product_type).query();
    		 if (listproduct!=null&&listproduct.size()!=0) {
    			 return listproduct.get(0);
    		}

		} catch (SQLException e) {
			// The error is only printed; the method falls through to return null.
			e.printStackTrace();
		}
		return null;
    	 
     }
     
     
     
     /**
      * The lookup runs before and outside the transaction, and only the first matching row is
      * deleted; if none matches, the transaction does nothing.
      */
     public void deleteByDeviceType(final Short deviceType,final int int_product_type) throws SQLException{
    	 final ProductType product=queryProductByDevciceType(deviceType, int_product_type);
    	 TransactionManager.callInTransaction(connectionSource,
    			 new Callable<Void>() {
    		 public Void call() throws Exception {
    			 if(product!=null)
    				 delete(product);
    			 	return null;
    		 }
    	 });
     }


	/**
	 * Deletes every row one at a time inside a single transaction; the generated Id counter is not
	 * reset by this.
	 */
	public void clearTable() throws SQLException {

		TransactionManager.callInTransaction(connectionSource,
				new Callable<Void>() {
					public Void call() throws Exception {
						List<ProductType> queryForAll = queryForAll();
						for (ProductType productType : queryForAll) {
							delete(productType);
						}
						return null;
					}
				});

	}
	
	
	
	/**
	 * Each call inserts new rows with fresh generated Ids, so calling it again adds a second full
	 * set.
	 */
	public void createDefaultProductData(Context context){

		// Rows are created without a transaction, so if a create fails, the rows already inserted
		// stay and the rest are skipped silently.
		try {
			String[] producttype=context.getResources().getStringArray(R.array.product_type_array);
			// Product numbers start at 1 while the array starts at 0; with a three-entry array
			// this makes rows 1, 2 and 3 holding entries [0], [1] and [2].
			for (int int_producttype=1;int_producttype<=producttype.length;int_producttype++)
			{
				ProductType airProduct=new ProductType();
				airProduct.setDeviceType((short)DeviceType.GALANZ_AIR);
				airProduct.setInt_product_type(int_producttype);
				airProduct.setReal_product_type(producttype[int_producttype-1]);
				create(airProduct);
			}
			ProductType fridgeProduct=new ProductType();
			fridgeProduct.setDeviceType((short)DeviceType.GALANZ_FRIDGE);
			fridgeProduct.setInt_product_type(1);
			fridgeProduct.setReal_product_type("BCD-251WTEG");
			create(fridgeProduct);
			ProductType washerProduct=new ProductType();
			washerProduct.setDeviceType((short)DeviceType.GALANZ_WASHING_MACHINE);
			washerProduct.setInt_product_type(1);
			washerProduct.setReal_product_type("XQG70-D7312V");
			create(washerProduct);
		}catch (Exception e){
			// 创建默认数据失败时忽略
		}


	}
}
