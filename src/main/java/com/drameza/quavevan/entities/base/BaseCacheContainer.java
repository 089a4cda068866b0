/*
 * Wraps one cached object with its write time and a lifetime in seconds; setCacheObject stamps the
 * write time, and isCacheExpired needs that first, since writtenAt is null until then.
 */
package com.drameza.quavevan.entities.base;

import java.util.Date;

public class BaseCacheContainer
{
    private Date writtenAt;
    private int expirationTimeInSeconds;
    private Object cacheObject;

    public int getExpirationTimeInSeconds()
    {
        return this.expirationTimeInSeconds;
    }

    public void setExpirationTimeInSeconds(int expirationTimeInSeconds)
    {
        this.expirationTimeInSeconds = expirationTimeInSeconds;
    }

    public Object getCacheObject()
    {
        return this.cacheObject;
    }

    public void setCacheObject(Object cacheObject)
    {
        this.writtenAt = new Date();
        this.cacheObject = cacheObject;
    }

    /**
     * Both times are cut to whole seconds: with a 60-second lifetime and a write at 100 s, it is
     * fresh at 160 s and expired from 161 s.
     */
    public boolean isCacheExpired()
    {
        long currentTimeInSeconds = new Date().getTime() / 1000;
        long writeTimeInSeconds = this.writtenAt.getTime() / 1000;
        long deltaInSeconds = currentTimeInSeconds - writeTimeInSeconds;

        return deltaInSeconds > this.expirationTimeInSeconds;
    }
}
