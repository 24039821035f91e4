/*
 * Holds a list guarded by a private lock, and its operations call overridable hooks after they
 * act, while still holding that lock. Subclasses such as MarkList use the hooks to keep side state
 * consistent. Because the lock is held and is reentrant, a hook may call size or isEmpty on the
 * same thread. The single-element add methods refuse null.
 */
package com.huawei.common.audioplayer.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有事件监听的集合.
 * 对一个集合的增删查、提供同步锁,监听对数据操作的事件.
 * 
 * @param <T>
 *            集合中的数据类型。
 */
public class SyncList<T> {
    
    private final List<T> mList;
    private final Object mLock;
    
    public SyncList() {
        mList = new ArrayList<T>();
        mLock = new Object();
    }
    
    /**
     * Every hook is a no-op by default, so subclasses override only the ones they need.
     */
    protected void onAdd(T t) {
    }
    
    protected void onAdd(int index, T t) {
        
    }
    
    protected void onAdd(List<T> t) {
    }
    
    protected void onRemove(int index, T t) {
    }
    
    protected void onRemove(T t, boolean removeSuccedd) {
    }
    
    protected void onClear() {
    }
    
    protected void onSize(int size) {
    }
    
    protected void onEmpty(boolean size) {
        
    }
    
    protected void onGet(int pos, T t) {
        
    }
    
    public final int add(T t) {
        // Returns the index where the element landed, or -1 when a null element is refused.
        int pos = -1;
        if (null != t) {
            synchronized (mLock) {
                pos = mList.size();
                mList.add(t);
                onAdd(t);
            }
        }
        return pos;
    }
    
    public final int add(int pos, T t) {
        int index = -1;
        // A pos below -1 is refused, and the method then returns -1.
        if (null != t && pos >= -1) {
            synchronized (mLock) {
                // -1 and positions past the end append, e.g. size 3 and pos 10 give index 3.
                index = (pos == -1 || pos > mList.size()) ? mList.size() : pos;
                mList.add(index, t);
                // The hook receives the requested pos, not the resolved index, so it may see -1 or
                // a value past the end.
                onAdd(pos, t);
            }
        }
        return index;
    }
    
    public final int add(List<T> t) {
        int pos = -1;
        if (null != t && !t.isEmpty()) {
            synchronized (mLock) {
                // Returns the index of the first appended element, e.g. size 2 plus three items
                // gives 2; null or empty input returns -1.
                pos = mList.size();
                mList.addAll(t);
                onAdd(t);
            }
        }
        return pos;
    }
    
    public final T remove(int index) {
        T t = null;
        synchronized (mLock) {
            // An out-of-range index returns null without calling the hook, so a null result may
            // mean that nothing was removed.
            if (index < 0 || index >= mList.size()) {
                t = null;
            } else {
                t = mList.remove(index);
                onRemove(index, t);
            }
        }
        return t;
    }
    
    public final T get(int index) {
        T t = null;
        synchronized (mLock) {
            if (index < 0 || index >= mList.size()) {
                t = null;
            } else {
                t = mList.get(index);
                onGet(index, t);
            }
        }
        return t;
    }
    
    public final boolean remove(T t) {
        boolean removeSuccess = false;
        if (null != t) {
            synchronized (mLock) {
                int size = mList.size();
                // On an empty list, neither the removal nor the hook runs.
                if (size != 0) {
                    removeSuccess = mList.remove(t);
                    onRemove(t, removeSuccess);
                }
            }
            
        }
        return removeSuccess;
    }
    
    public final int size() {
        synchronized (mLock) {
            int size = mList.size();
            // Reporting size through a hook lets subclasses react to a plain read, e.g. MarkList
            // resets its cursor when the size is 0.
            onSize(size);
            return size;
        }
    }
    
    public final void clear() {
        synchronized (mLock) {
            mList.clear();
            onClear();
        }
    }
    
    public final boolean isEmpty() {
        synchronized (mLock) {
            boolean isEmpty = mList.isEmpty();
            onEmpty(isEmpty);
            return isEmpty;
        }
    }
    
    public final boolean contains(T t) {
        if (null == t) {
            return false;
        }
        synchronized (mLock) {
            return mList.contains(t);
        }
    }
    
    public final int indexOf(T t) {
        if (null == t) {
            return -1;
        }
        synchronized (mLock) {
            return mList.indexOf(t);
        }
    }
    
    public List<T> getFullList() {
        synchronized (mLock) {
            // Hands out the backing list itself, so any later access through it happens outside
            // the lock.
            return mList;
        }
    }
    
    @Override
    public String toString() {
        return mList.toString();
    }
}
