/*
 * Keeps a list plus a cursor index that follows the last element read. Every successful get
 * through the inner SyncList hook moves the cursor, so mark, markNext, markPrev, markHead, markEnd
 * and markRandom each return an element and also move there. The add, clear, remove, size and
 * isEmpty hooks keep the cursor within range, with -1 meaning the list is empty.
 */
package com.huawei.common.audioplayer.utils;

import java.util.List;

public class MarkList<T> {
    /**
     * The value -1 means no position, and the first add turns it into 0.
     */
    private int mMarkIndex = -1;
    private SyncList<T> mList = new SyncList<T>() {
        @Override
        protected void onRemove(int index, T t) {
            if (null != t) {
                // Removing an element before the cursor shifts it down, e.g. cursor 3 and remove
                // index 1 give 2; the cursor is then clamped, so removing the last element moves
                // it to the new end.
                mMarkIndex = index < mMarkIndex ? mMarkIndex - 1 : mMarkIndex;
                mMarkIndex = mMarkIndex >= size() ? size() - 1 : mMarkIndex;
            }
        }
        
        @Override
        protected void onRemove(T t, boolean isSucceed) {
            if (isSucceed) {
                mMarkIndex = mMarkIndex >= size() ? size() - 1 : mMarkIndex;
            }
        }
        
        @Override
        protected void onAdd(T t) {
            mMarkIndex = mMarkIndex == -1 ? 0 : mMarkIndex;
        }
        
        @Override
        protected void onAdd(int index, T t) {
            mMarkIndex = mMarkIndex == -1 ? 0 : mMarkIndex;
        }
        
        @Override
        protected void onAdd(List<T> t) {
            mMarkIndex = mMarkIndex == -1 ? 0 : mMarkIndex;
        }
        
        @Override
        protected void onClear() {
            mMarkIndex = -1;
        }
        
        @Override
        protected void onSize(int size) {
            mMarkIndex = 0 == size ? -1 : mMarkIndex;
        }
        
        @Override
        protected void onEmpty(boolean isEmpty) {
            mMarkIndex = isEmpty ? -1 : mMarkIndex;
        }
        
        @Override
        protected void onGet(int index, T t) {
            mMarkIndex = index;
        }
    };
    
    public int add(T t) {
        return mList.add(t);
    }
    
    public int add(int pos, T t) {
        return mList.add(pos, t);
    }
    
    public int add(List<T> t) {
        return mList.add(t);
    }
    
    public T remove(int index) {
        return mList.remove(index);
    }
    
    public boolean remove(T t) {
        return mList.remove(t);
    }
    
    public void clear() {
        mList.clear();
    }
    
    public T mark(int index) {
        return mList.get(index);
    }
    
    public T markNext() {
        // At the end of the list, get returns null and the cursor stays where it is; from -1 this
        // reads index 0.
        return mList.get(mMarkIndex + 1);
    }
    
    public T markPrev() {
        return mList.get(mMarkIndex - 1);
    }
    
    public T markHead() {
        return mList.get(0);
    }
    
    public T markEnd() {
        return mList.get(mList.size() - 1);
    }
    
    public T markRandom() {
        // Returns null on an empty list instead of calling nextInt with 0.
        return mList.isEmpty() ? null : mList.get(RandomUtils.getRandom(mList.size()));
    }
    
    public int getMarkIndex() {
        return mMarkIndex;
    }
    
    public T getMarked() {
        // Returns null while the cursor is -1.
        return mList.get(mMarkIndex);
    }
    
    public int size() {
        return mList.size();
    }
    
    public boolean isEmpty() {
        return mList.isEmpty();
    }
    
    public List<T> getFullList() {
        // Returns the live backing list, and changes made through it skip the hooks that maintain
        // the cursor.
        return mList.getFullList();
    }
    
    @Override
    public String toString() {
        return ":\n mMarkIndex = " + mMarkIndex + "\n list = " + mList;
    }
}
