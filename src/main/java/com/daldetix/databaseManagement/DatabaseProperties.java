package com.daldetix.databaseManagement;

/**
 * Propriedades de configuração de um banco de dados
 */
public class DatabaseProperties {

    /**
     * Classe do driver JDBC
     */
    private String driver = null;

    /**
     * URL de conexão JDBC
     */
    private String url = null;

    /**
     * Usuário do banco de dados
     */
    private String username = null;

    /**
     * Senha do usuário
     */
    private String password = null;

    /**
     * Tipo do banco de dados
     */
    private DatabaseType tipoBase = null;

    /**
     * Quantidade inicial de conexões do pool
     */
    private int initialSize;

    /**
     * Quantidade mínima de conexões ociosas
     */
    private int minIdle;

    /**
     * Quantidade máxima de conexões ociosas
     */
    private int maxIdle;

    /**
     * Quantidade máxima de conexões ativas
     */
    private int maxActive;

    /**
     * Comando sql de validação das conexões
     */
    private String validationQuery = null;

    /**
     * Tempo máximo de espera por uma conexão, em milissegundos
     */
    private long maxWait;

    /**
     * @return Classe do driver JDBC
     */
    public String getDriver() {
        return driver;
    }

    /**
     * Classe do driver JDBC
     */
    public void setDriver(String driver) {
        this.driver = driver;
    }

    /**
     * @return URL de conexão JDBC
     */
    public String getUrl() {
        return url;
    }

    /**
     * URL de conexão JDBC
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return Usuário do banco de dados
     */
    public String getUsername() {
        return username;
    }

    /**
     * Usuário do banco de dados
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * @return Senha do usuário
     */
    public String getPassword() {
        return password;
    }

    /**
     * Senha do usuário
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return Tipo do banco de dados
     */
    public DatabaseType getTipoBase() {
        return tipoBase;
    }

    /**
     * Tipo do banco de dados
     */
    public void setTipoBase(DatabaseType tipoBase) {
        this.tipoBase = tipoBase;
    }

    /**
     * @return Quantidade inicial de conexões do pool
     */
    public int getInitialSize() {
        return initialSize;
    }

    /**
     * Quantidade inicial de conexões do pool
     */
    public void setInitialSize(int initialSize) {
        this.initialSize = initialSize;
    }

    /**
     * @return Quantidade mínima de conexões ociosas
     */
    public int getMinIdle() {
        return minIdle;
    }

    /**
     * Quantidade mínima de conexões ociosas
     */
    public void setMinIdle(int minIdle) {
        this.minIdle = minIdle;
    }

    /**
     * @return Quantidade máxima de conexões ociosas
     */
    public int getMaxIdle() {
        return maxIdle;
    }

    /**
     * Quantidade máxima de conexões ociosas
     */
    public void setMaxIdle(int maxIdle) {
        this.maxIdle = maxIdle;
    }

    /**
     * @return Quantidade máxima de conexões ativas
     */
    public int getMaxActive() {
        return maxActive;
    }

    /**
     * Quantidade máxima de conexões ativas
     */
    public void setMaxActive(int maxActive) {
        this.maxActive = maxActive;
    }

    /**
     * @return Comando sql de validação das conexões
     */
    public String getValidationQuery() {
        return validationQuery;
    }

    /**
     * Comando sql de validação das conexões
     */
    public void setValidationQuery(String validationQuery) {
        this.validationQuery = validationQuery;
    }

    /**
     * @return Tempo máximo de espera por uma conexão, em milissegundos
     */
    public long getMaxWait() {
        return maxWait;
    }

    /**
     * Tempo máximo de espera por uma conexão, em milissegundos
     */
    public void setMaxWait(long maxWait) {
        this.maxWait = maxWait;
    }

}
