/*
 * Keeps items of type T in a list in memory that subclasses can reach through mListData. The list
 * is created only on the first non-null add, so it stays null until then.
 */
package com.huawei.softclient.common.proxy;

import com.huawei.softclient.common.proxy.interfaces.IADULAccessable;
import com.huawei.softclient.common.util.log.LogX;

import java.util.ArrayList;
import java.util.List;

import org.puremvc.java.patterns.proxy.Proxy;

/**
 * In-memory ADUL object management.
 */
public abstract class ROMProxy<T> extends Proxy implements IADULAccessable<T>
{
    private static final String TAG = "ROMProxy";
    
    /**
     * data collection
     */
    protected List<T> mListData;
    
    public ROMProxy(final String proxyName)
    {
        super(proxyName);
    }
    
    @Override
    public long add(final T data)
    {
        // Stays -1 when data is null, so callers can tell that nothing was stored.
        long result = -1;
        
        if (data == null)
        {
            LogX.getInstance().w(TAG, "addSingleData data is null");
        }
        else
        {
            // create list
            if (mListData == null)
            {
                mListData = new ArrayList<T>();
            }
            
            mListData.add(data);
            // The new item's index in the list: for example, the third item added returns 2.
            result = mListData.size() - 1;
        }
        
        return result;
    }
    
    /**
     * clears all held objects and returns how many there were
     * 
     */
    @Override
    public int deleteAll()
    {
        // Stays 0 if nothing was ever added, because the list was never created.
        int result = 0;
        
        if (mListData != null)
        {
            result = mListData.size();
            
            mListData.clear();
        }
        
        return result;
    }
}
