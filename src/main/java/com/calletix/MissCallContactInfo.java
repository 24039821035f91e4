/*
 * Holds one missed call: the number, time and file name stored in the miss_caller table, plus a
 * display name found in the system contacts and presence info attached when the list is read. Two
 * entries are equal when both the number and the time are non-null and match, mirroring the
 * table's primary key.
 */
package com.calletix;

public class MissCallContactInfo
{
    private String contactName;

    private String phoneName;

    private String time;

    private String fileName;

    private PresenceInfo presenceInfo;

    public String getContactName()
    {
        return contactName;
    }

    public void setContactName(String contactName)
    {
        this.contactName = contactName;
    }

    public String getPhoneName()
    {
        return phoneName;
    }

    public void setPhoneName(String phoneName)
    {
        this.phoneName = phoneName;
    }

    public String getTime()
    {
        return time;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public PresenceInfo getPresenceInfo()
    {
        return presenceInfo;
    }

    public void setPresenceInfo(PresenceInfo presenceInfo)
    {
        this.presenceInfo = presenceInfo;
    }

    @Override
    public boolean equals(Object o)
    {
        boolean result = false;
        if (o instanceof MissCallContactInfo)
        {
            MissCallContactInfo other = (MissCallContactInfo) o;
            // A null phoneName or time on this object makes it unequal to every object, itself
            // included.
            if (this.phoneName != null && this.phoneName.equals(other.phoneName)
                    && this.time != null && this.time.equals(other.getTime()))
            {
                result = true;
            }
        }
        return result;
    }   
}
