package com.daldetix.databaseManagement;

import javax.sql.DataSource;

/**
 * Representa uma conexão com o banco de dados
 */
public class DatabaseObject {


    /**
     * Objeto contendo o DataSource
     */
    private DataSource dataSource = null;

    /**
     * Propriedades do banco de dados
     */
    private DatabaseProperties propriedades = null;

    /**
     * Valor contando o recurso JNDI
     */
    private String recursoJNDI = null;


    /**
     * @return Objeto contendo o DataSource
     */
    public DataSource getDataSource() {
        return dataSource;
    }

    /**
     * Objeto contendo o DataSource
     */
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * @return Propriedades do banco de dados
     */
    public DatabaseProperties getPropriedades() {
        return propriedades;
    }

    /**
     * Propriedades do banco de dados
     */
    public void setPropriedades(DatabaseProperties propriedades) {
        this.propriedades = propriedades;
    }

    /**
     * @return recurso JNDI para ser usado na conexão (Quando o dataSource tiver sido definido por JNDI)
     */
    public String getRecursoJNDI() {
        // A non-null value marks the data source as coming from JNDI, and ControladorBanco will
        // then never close it.
        return recursoJNDI;
    }

    /**
     * Recurso JNDI para ser usado na conexão (Quando o dataSource tiver sido definido por JNDI)
     */
    public void setRecursoJNDI(String recursoJNDI) {
        this.recursoJNDI = recursoJNDI;
    }

    /**
     * Construtor dummy para JNDI
     */
    public DatabaseObject() {
    }

    /**
     * Construtor para inicialização do da conexão com o banco de dados.
     *
     * @param dataSource Data source com as configurações de conexão
     * @param propriedades propriedades do banco de dados
     */
    public DatabaseObject(DataSource dataSource, DatabaseProperties propriedades) {
        // recursoJNDI stays null here, which is what lets ControladorBanco close this pool.
        this.setDataSource(dataSource);
        this.setPropriedades(propriedades);
    }

    /**
     * @param dataSource data source
     * @param recursoJNDI referência JNDI REsource
     */
    public DatabaseObject(DataSource dataSource, String recursoJNDI) {
        // propriedades stays null here. Callers must set it, because getDbType and
        // getDefaultDbType read the type through it.
        this.setDataSource(dataSource);
        this.setRecursoJNDI(recursoJNDI);
    }

}
