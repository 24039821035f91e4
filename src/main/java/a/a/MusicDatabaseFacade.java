/*
 * Keeps one lazily created database facade for "music_client.db", whose only mapped class is
 * MusicInfo, with the schema version taken from the app's SystemConfig.
 */
package a.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.testplayer.MusicInfo;
import com.huawei.softclient.common.database.sqlite.SqliteDatabaseFacade;

public class MusicDatabaseFacade extends SqliteDatabaseFacade {
	
	private static final String DB_NAME = "music_client.db";
	
	private static MusicDatabaseFacade instance;
	
	private MusicDatabaseFacade(Context context, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DB_NAME, factory, version);
	}
	
	/**
	 * Synchronized so two first callers cannot build two instances; the first call needs
	 * MusicApplication.onCreate to have stored the instance and loaded the config, which onCreate
	 * itself ensures by triggering this call through CommonContext.init.
	 */
	public synchronized static MusicDatabaseFacade getInstance() {
		if (instance == null) {
			instance = new MusicDatabaseFacade(MusicApplication.getInstance(), null, 
					MusicApplication.getInstance().getSystemConfig().getDbVersion());
		}
		
		return instance;
	}
	
	@Override
	protected Class<?>[] supportedORMappingClasses() {
		return new Class<?>[] {MusicInfo.class};
	}
}
