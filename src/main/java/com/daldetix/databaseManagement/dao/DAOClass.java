/*
 * Base for DAOs that holds an optional database label, which decides which connection
 * ControladorBanco hands out.
 */
package com.daldetix.databaseManagement.dao;

import com.daldetix.databaseManagement.Conexao;
import com.daldetix.databaseManagement.ControladorBanco;

import java.sql.SQLException;

public abstract class DAOClass
    implements DAOInterface
{

    public DAOClass()
    {
    }

    public String getDatabaseLabel()
    {
        return databaseLabel;
    }

    public void setDatabaseLabel(String databaseLabel)
    {
        this.databaseLabel = databaseLabel;
    }

    protected Conexao getConexao()
        throws SQLException
    {
        // Non-transactional unless a caller asks otherwise.
        return getConexao(false);
    }

    protected Conexao getConexao(boolean transacional)
        throws SQLException
    {
        Conexao conn = null;
        // A null label asks for the default connection, otherwise the labelled one; the
        // transactional flag is passed through either way.
        if(getDatabaseLabel() == null)
            conn = ControladorBanco.obtemConexao(transacional);
        else
            conn = ControladorBanco.obtemConexao(getDatabaseLabel(), transacional);
        return conn;
    }

    private String databaseLabel;
}
