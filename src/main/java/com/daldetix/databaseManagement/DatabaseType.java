package com.daldetix.databaseManagement;

/**
 * Enumeração dos prefixos que podem ser usados para identificar métodos
 *
 */
public enum DatabaseType {
    /**
     * prefixo se o método é especifico para o SQLSERVER
     */
    SQLSERVER("_sqlserver_"),
    /**
     * prefixo se o método é especifico para o ORACLE
     */
    ORACLE("_oracle_"),
    /**
     * prefixo se o método é especifico para o MYSQL
     */
    MYSQL("_mysql_"),
    /**
     * prefixo se o método é especifico para o POSTGRE
     */
    POSTGRE("_postgre_"),
    /**
     * prefixo se o método é especifico para HIBERNATE
     */
    HIBERNATE("_hibernate_"),
    /**
     * prefixo se o método é especifico para HSQLDB
     */
    HSQLDB("_hsqldb_"),
    /**
     * prefixo se o método é especifico para DB2
     */
    DB2("_db2_"),
    /**
     * prefixo se o método é especifico para DERBY
     */
    DERBY("_derby_"),
    /**
     * prefixo se o método é especifico para FIREBIRD
     */
    FIREBIRD("_firebird_"),
    /**
     * prefixo se o método é especifico para CACHE
     */
    CACHE("_cache_"),
    /**
     * prefixo se o método é especifico para JPA
     */
    JPA("_jpa_");

    /**
     * string contendo o prefixo do mapeamento para o tipo de banco de dados
     */
    private String daoPrefix;

    /**
     * recupera o DatabaseType a partir do nome do banco de dados
     *
     * @param dbName nome do banco de dados que sofrerá a coversão
     * @return o tipo de banco de dados correspondente ao nome
     */
    public static DatabaseType getDatabaseType(String dbName) {
        // Matching ignores case and surrounding spaces. Example: " mysql " gives MYSQL. A null or
        // unknown name makes valueOf throw IllegalArgumentException instead of returning null.
        String treatedDbName = (dbName == null) ? "" : dbName.trim().toUpperCase();
        return valueOf(treatedDbName);
    }

    /**
     * construtor do tipo de banco de dados
     *
     * @param daoPrefix String contendo o prefixo referente ao banco de dados
     */
    DatabaseType(String daoPrefix) {
        this.setDaoPrefix(daoPrefix);
    }

    /**
     * @return string contendo o prefixo do mapeamento para o tipo de banco de dados
     */
    public String getDaoPrefix() {
        return daoPrefix;
    }

    /**
     * configura o prefixo para mapeamento que deve conter um prefixo único e não pode conter espaços
     *
     * @param daoPrefix prefixo do mapeamento
     */
    public void setDaoPrefix(String daoPrefix) {
        // Enum constants are single shared instances, so this changes the prefix for every user of
        // that constant in the JVM.
        this.daoPrefix = daoPrefix;
    }

}
