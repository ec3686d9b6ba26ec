/*
 * Contract letting the factory assign each DAO its database label.
 */
package com.daldetix.databaseManagement.dao;

public interface DAOInterface
{
    String getDatabaseLabel();

    void setDatabaseLabel(String databaseLabel);
}
