/*
 * Gives cache-backed DAOs a reflective way to empty their cached collections and maps, then lets
 * each subclass reset its own update time.
 */
package com.daldetix.databaseManagement.dao;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

public abstract class DAOCache extends DAOClass
{

    public synchronized void clearAll()
    {
        // Empties every static field whose name starts with "_cacheField_"
        Field vetor[] = getClass().getDeclaredFields();
        Object objeto = null;
        for(int i = 0; i < vetor.length; i++)
            if(vetor[i].getName().startsWith("_cacheField_"))
            {
                vetor[i].setAccessible(true);
                try
                {
                    objeto = vetor[i].get(null);
                    // Clearing waits for any other code that synchronizes on the same container.
                    synchronized(objeto)
                    {
                        if(objeto instanceof Collection)
                            ((Collection)objeto).clear();
                        else
                        if(objeto instanceof Map)
                            ((Map)objeto).clear();
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }

        // Runs after the loop even when some fields failed to clear.
        resetUpdateTime();
    }

    public abstract void resetUpdateTime();
}
