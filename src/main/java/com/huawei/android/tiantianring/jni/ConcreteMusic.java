/*
 * Holds the remote URL, local path and id of one track for the audio player and always reports
 * itself as non-local. Lyric getters return null, and the lyric and isLocal setters discard their
 * arguments.
 */
package com.huawei.android.tiantianring.jni;

import com.huawei.common.audioplayer.model.Music;

public class ConcreteMusic extends Music
{
    
    /**
     * 本地路径
     */
    private String localPath;
    
    /**
     *远程音乐地址
     */
    private String remoteUrl;
    
    private String id;
    
    @Override
    public boolean isLocalMusic()
    {
        // Fixed, so setIsLocal below cannot change it.
        return false;
    }
    
    public String getId()
    {
        return id;
    }
    
    public void setId(String id)
    {
        this.id = id;
    }
    
    @Override
    public String getLocalPath()
    {
        return localPath;
    }
    
    @Override
    public String getRemoteUrl()
    {
        return remoteUrl;
    }
    
    @Override
    public void setRemoteUrl(String remoteUrl)
    {
        this.remoteUrl = remoteUrl;
    }
    
    @Override
    public String getLycPath()
    {
        return null;
    }
    
    @Override
    public String getLycUrl()
    {
        return null;
    }
    
    @Override
    public void setLycUrl(String lycUrl)
    {
        
    }
    
    @Override
    public void setLycPath(String lycPath)
    {
        
    }
    
    @Override
    public void setIsLocal(boolean isLocal)
    {
        
    }
    
    @Override
    public void setLocalPath(String localPath)
    {
        this.localPath = localPath;
    }
}
