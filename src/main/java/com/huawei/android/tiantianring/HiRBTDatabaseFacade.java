package com.huawei.android.tiantianring;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.softclient.common.database.sqlite.SqliteDatabaseFacade;
import com.huawei.softclient.common.util.log.LogX;

/**
 * Singleton facade for "hirbt.db" at schema version 1.
 */
public class HiRBTDatabaseFacade extends SqliteDatabaseFacade{
	
	/**
	 * DEBUG TAG
	 */
	private final static String TAG = "HiRBTDatabaseFacade";

	/**
	 * Singleton instance
	 */
	private static HiRBTDatabaseFacade instance = null;
	
	/**
	 * DB version
	 */
	private final static int VERSION = 1;

	/**
	 * Database name
	 */
	private final static String DATABASE_NAME = "hirbt.db";

	/**
	 * Get instance
	 */
	public static HiRBTDatabaseFacade getInstance()
	{
		if (instance == null)
		{
			// Created lazily on first call, using the application instance as context.
			instance = new HiRBTDatabaseFacade(TianTianRingApplication.getInstance(), DATABASE_NAME, null, VERSION);
		}
		return instance;
	}

	private HiRBTDatabaseFacade(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
		LogX.getInstance().i(TAG, "new HiRBTDatabaseFacade");
	}

	/**
	 * Override supportedORMappingClasses
	 */
	@Override
	protected Class<?>[] supportedORMappingClasses() {
		// No mapping classes are registered.
		return new Class<?>[]{};
	}

	/**
	 * Override onUpgrade
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Raising VERSION triggers this; all upgrade work is left to the base class.
		super.onUpgrade(db, oldVersion, newVersion);
	}
}
