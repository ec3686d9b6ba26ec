/*
 * Builds DAO instances by naming convention. It forms a class name in the same package as the
 * requested type by putting a prefix before its simple name. The getDAO overloads fill in
 * defaults: cache on, the default database type and no label. Each overload ends in newDAOClass.
 * That method first tries a cached instance from a static getInstance, otherwise instantiates the
 * database-specific class, and sets the label on whichever it returns.
 */
package com.daldetix.databaseManagement.dao;

import com.daldetix.databaseManagement.ControladorBanco;
import com.daldetix.databaseManagement.DatabaseType;

import java.lang.reflect.InvocationTargetException;

public class DAOFactory
{

    public DAOFactory()
    {
    }

    public static <T extends DAOInterface> T getDAO(Class<T> classe)
    {
        return getDAO(classe, true);
    }

    public static <T extends DAOInterface> T getDAO(Class<T> classe, boolean useCache)
    {
        return getDAO(classe, useCache, ControladorBanco.getDefaultDbType(), null);
    }

    public static <T extends DAOInterface> T getDAO(Class<T> classe, boolean useCache, String dbLabel)
    {
        return getDAO(classe, useCache, ControladorBanco.getDbType(dbLabel), dbLabel);
    }

    public static <T extends DAOInterface> T getDAO(Class<T> classe, boolean useCache, DatabaseType dbType, String dbLabel)
    {
        T result = null;
        // A null class or an unresolved database type yields null instead of an exception.
        if(classe != null && dbType != null)
        {
            result = (T) newDAOClass(classe, dbType, dbLabel, useCache);
        }
        return result;
    }

    public static DAOInterface newDAOClass(Class classe, DatabaseType dbType, String dbLabel, boolean useCache)
    {
        Class<?> classeDAO = null;
        DAOInterface instancia = null;
        // Example: for com.x.UserDAO and a prefix "P", the looked-up class is com.x.PUserDAO.
        String packageName = classe.getPackage().getName() + '.';
        // Prefer the cached implementation, falling back to the database-specific one
        if(useCache)
            try
            {
                classeDAO = Class.forName(packageName + DatabaseType.CACHE.getDaoPrefix() + classe.getSimpleName());
                // getInstance is invoked without a target, so it must be static; the listed
                // reflective failures are swallowed, leaving the fallback below to run.
                instancia = (DAOCache)classeDAO.getMethod("getInstance").invoke(null);
                if(instancia != null)
                    instancia.setDatabaseLabel(dbLabel);
            }
            catch(ClassNotFoundException e) { }
            catch(IllegalArgumentException e) { }
            catch(SecurityException e) { }
            catch(IllegalAccessException e) { }
            catch(InvocationTargetException e) { }
            catch(NoSuchMethodException e) { }
        // Also reached when the cache class exists but getInstance returned null.
        if(classeDAO == null || instancia == null)
            try
            {
                classeDAO = Class.forName(packageName + dbType.getDaoPrefix() + classe.getSimpleName());
                // Requires an accessible no-argument constructor; the caught failures are printed
                // and null is returned.
                instancia = (DAOInterface)classeDAO.newInstance();
                if(instancia != null)
                    instancia.setDatabaseLabel(dbLabel);
            }
            catch(ClassNotFoundException e)
            {
                e.printStackTrace();
            }
            catch(InstantiationException e)
            {
                e.printStackTrace();
            }
            catch(IllegalAccessException e)
            {
                e.printStackTrace();
            }
        return instancia;
    }
}
