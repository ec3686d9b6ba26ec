package com.daldetix.databaseManagement;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;

/**
 * Gerenciador de Conexões de BD
 */
public class ControladorBanco {

    /**
     * These are JVM-wide. The default can be the same object as one of the labelled entries.
     */
    private static Map<String, DatabaseObject> dataBanks = new HashMap<String, DatabaseObject>();
    private static DatabaseObject defaultDbObject = null;


    /**
     * Verifica se existe um DbObject inicializado e pronto para ser usado como BD default
     *
     * @return true se existe um BD cadastrado
     */
    public static boolean isDefaultDbObjectLoaded() {
        if (defaultDbObject != null) {
            return true;
        }

        return false;

    }

    /**
     * Recupera todas as etiquetas de banco de dados já carregadas
     *
     * @return lista de labels de configurações
     */
    public static Collection<String> getLabels() {
        Collection<String> lista = new ArrayList<String>();
        // The result is a copy, so changing it does not touch the registered labels.
        lista.addAll(dataBanks.keySet());
        return lista;

    }


    /**
     * Recupera o tipo de Banco de Dados do BD default
     *
     * @return enum com o tipo do BD
     */
    public static DatabaseType getDefaultDbType() {
        DatabaseType dbt = null;
        if (defaultDbObject != null) {
            dbt = defaultDbObject.getPropriedades().getTipoBase();
        }

        return dbt;
    }

    /**
     * Recupera o tipo de banco de dados do BD especificado por label
     *
     * @param label do banco
     * @return tipo do BD
     */
    public static DatabaseType getDbType(String label) {
        DatabaseType dbt = null;
        DatabaseObject dbo = dataBanks.get(label);
        if (dbo != null) {
            dbt = dbo.getPropriedades().getTipoBase();
        }

        return dbt;
    }


    /**
     * Configura BD como JNDI default
     *
     * @param recursoJNDI recurso configurado no contexto da aplicação corrente
     * @param dbType tipo de BD para controle
     * @return true se iniciado com sucesso
     */
    public static boolean inicializaBancoDeDadosJNDI(String recursoJNDI,
                                                     DatabaseType dbType) {
        return inicializaBancoDeDadosJNDI(recursoJNDI, dbType, null, true);
    }


    /**
     * Carrega novo banco de dados JNDI identificado por Label
     *
     * @param recursoJNDI recurso configurado no contexto da aplicação corrente
     * @param dbType tipo de BD para controle
     * @param label etiqueta do banco de dados
     *
     * @return true se iniciado com sucesso
     */
    public static boolean inicializaBancoDeDadosJNDI(String recursoJNDI,
                                                     DatabaseType dbType, String label) {
        return inicializaBancoDeDadosJNDI(recursoJNDI, dbType, label, false);
    }

    /**
     * Carrega novo banco de dados JNDI identificado por Label
     *
     * @param recursoJNDI recurso configurado no contexto da aplicação corrente
     * @param dbType tipo de BD para controle
     * @param label etiqueta do banco de dados
     * @param bancoDefault true se o novo banco deve ser default
     *
     * @return true se iniciado com sucesso
     */
    public static boolean inicializaBancoDeDadosJNDI(String recursoJNDI,
                                                     DatabaseType dbType, String label, boolean bancoDefault) {
        InitialContext initialContext = null;
        DataSource dataSource = null;
        DatabaseObject dbo = null;
        DatabaseProperties dbp = null;
        boolean result = false;
        // A non-default database is stored by label, so it cannot be loaded without one.
        if (!bancoDefault && label == null) {
            return result;
        }
        try {
            initialContext = new InitialContext();

            // The name is resolved relative to java:comp/env/, so pass only the resource name. If
            // the lookup or the cast fails, the method returns false before any registered
            // database is closed.
            dataSource = (DataSource) initialContext
                        .lookup("java:comp/env/" + recursoJNDI);
            if (bancoDefault) {
                // The previous default is closed only if it is a DBCP pool. A JNDI default is
                // simply replaced. The type comes from dbType, since a JNDI source has no other
                // properties.
                fecharBancoDefault();
                dbo = new DatabaseObject(dataSource, recursoJNDI);
                dbp = new DatabaseProperties();
                dbp.setTipoBase(dbType);
                dbo.setPropriedades(dbp);

                defaultDbObject = dbo;
                result = true;
            } else {
                fecharBanco(label);
                dbo = new DatabaseObject(dataSource, recursoJNDI);
                dbp = new DatabaseProperties();
                dbp.setTipoBase(dbType);
                dbo.setPropriedades(dbp);

                dataBanks.put(label, dbo);

                // The first labelled database becomes the default when none exists. That one
                // object then serves both, and closing either one closes the shared pool and
                // unregisters it from both.
                if (defaultDbObject == null) {
                    defaultDbObject = dbo;
                }
                result = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (initialContext != null) {
                    initialContext.close();
                }
            } catch (NamingException e) {
                e.printStackTrace();
            }
        }

        return result;
    }


    /**
     * Cria um banco de dados para ser usado como default
     *
     * @param dbProperties as propriedades do banco de dados
     * @return true se o banco foi criadado com sucesso
     */
    public static boolean inicializaBancoDeDadosJDBC(DatabaseProperties dbProperties) {
        return inicializaBancoDeDadosJDBC(dbProperties, null, true);
    }


    /**
     * Cria um banco de dados
     *
     * @param dbProperties as propriedades do banco de dados
     * @param label etiqueta do banco de dados
     * @return true se o banco foi criadado com sucesso
     */
    public static boolean inicializaBancoDeDadosJDBC(DatabaseProperties dbProperties, String label) {
        return inicializaBancoDeDadosJDBC(dbProperties, label, false);
    }


    /**
     * Cria um banco de dados
     *
     * @param databaseProperties as propriedades do banco de dados
     * @param label etiqueta do banco de dados
     * @param bancoDefault true se deve ser utilizado pelo método de obtem Conexão sem parâmetro
     * @return true se o banco foi criadado com sucesso
     */
    public static boolean inicializaBancoDeDadosJDBC(DatabaseProperties databaseProperties, String label, boolean bancoDefault) {
        boolean result = false;
        if (!bancoDefault && label == null) {
            return result;
        }

        // All of these are required. If any is missing, the method returns false and no pool is
        // built.
        if (databaseProperties == null
                    || databaseProperties.getUrl() == null
                    || databaseProperties.getDriver() == null
                    || databaseProperties.getUsername() == null
                    || databaseProperties.getPassword() == null
                    || databaseProperties.getTipoBase() == null) {
            return result;
        }

        BasicDataSource bds = new BasicDataSource();
        bds.setDriverClassName(databaseProperties.getDriver());
        bds.setUsername(databaseProperties.getUsername());
        bds.setPassword(databaseProperties.getPassword());
        bds.setUrl(databaseProperties.getUrl());

        // Pool settings are applied only when positive or non-null. Otherwise the BasicDataSource
        // defaults stay in force.
        if (databaseProperties.getInitialSize() > 0) {
            bds.setInitialSize(databaseProperties.getInitialSize());
        }
        if (databaseProperties.getMinIdle() > 0) {
            bds.setMinIdle(databaseProperties.getMinIdle());
        }
        if (databaseProperties.getMaxIdle() > 0) {
            bds.setMaxIdle(databaseProperties.getMaxIdle());
        }
        if (databaseProperties.getMaxActive() > 0) {
            bds.setMaxActive(databaseProperties.getMaxActive());
        }
        if (databaseProperties.getValidationQuery() != null) {
            bds.setValidationQuery(databaseProperties.getValidationQuery());
        }
        if (databaseProperties.getMaxWait() > 0) {
            bds.setMaxWait(databaseProperties.getMaxWait());
        }

        DatabaseObject dbo = null;
        if (bancoDefault) {
            // The pool being replaced is closed first, along with its connections.
            fecharBancoDefault();
            dbo = new DatabaseObject(bds, databaseProperties);
            defaultDbObject = dbo;
        } else {
            fecharBanco(label);
            dbo = new DatabaseObject(bds,
                                     databaseProperties);
            dataBanks.put(label, dbo);
            if (defaultDbObject == null) {
                defaultDbObject = dbo;
            }
        }
        result = true;


        return result;
    }


    /**
     * Recupera uma conexão com o banco de dados especificado por label
     *
     * @param label etiqueta do banco de dados
     * @return objeto de conexão
     */
    public static Conexao obtemConexao(String label) throws SQLException {
        return obtemConexao(label, false);
    }


    /**
     * Recupera uma conexão com o banco de dados especificado por label
     *
     * @param label etiqueta do banco de dados
     * @param useTransaction flag de transacionalidade da conexão
     * @return objeto de conexão
     */
    public static Conexao obtemConexao(String label, boolean useTransaction) throws SQLException {
        return obtemConexao(dataBanks.get(label), useTransaction);
    }

    /**
     * Recupera uma conexão com o banco de dados default
     *
     * @return objeto de conexão
     */
    public static Conexao obtemConexao() throws SQLException {
        return obtemConexao(false);
    }

    /**
     * Recupera uma conexão com o banco de dados default
     *
     * @param useTransaction flag de transacionalidade da conexão
     * @return objeto de conexão
     */
    public static Conexao obtemConexao(boolean useTransaction) throws SQLException {
        return obtemConexao(defaultDbObject, useTransaction);

    }

    /**
     * @param dbo banco
     * @param transactional flag de transacionalidade da conexão
     * @return objeto de conexão, ou null se o banco não existir
     * @throws SQLException se não for possível obter a conexão
     */
    private static Conexao obtemConexao(DatabaseObject dbo, boolean transactional) throws SQLException {

        // Returns null for an unknown label or when no default is loaded. Each call takes a new
        // connection from the data source, and the caller must call fechar on it.
        return dbo == null ? null : new Conexao(dbo.getDataSource().getConnection(), transactional);
    }


    /**
     * Fecha o banco de dados padrão
     *
     * @return true se foi fechado
     */
    public static boolean fecharBancoDefault() {
        boolean result = false;
        DatabaseObject dbo = defaultDbObject;
        try {
            result = closeDBO(dbo);
            if (result) {
                // The default is cleared only when it was actually closed, so a JNDI default stays
                // registered. A label that shares the closed pool goes with it.
                defaultDbObject = null;
                dataBanks.values().remove(dbo);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Fecha um determinado banco de dados
     *
     * @param label Label do BD
     * @return true se foi fechado
     */
    public static boolean fecharBanco(String label) {
        boolean result = false;
        DatabaseObject dbo = dataBanks.get(label);
        try {
            result = closeDBO(dbo);
            if (result) {
                dataBanks.remove(label);
                if (defaultDbObject == dbo) {
                    defaultDbObject = null;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Fecha DatabaseObject
     *
     * @param dbo banco a ser fechado
     * @return true se fechou
     * @throws SQLException se ocorrer erro ao fechar o DataSource
     */
    private static boolean closeDBO(DatabaseObject dbo) throws SQLException {
        boolean result = false;
        // Only pools built by inicializaBancoDeDadosJDBC have a null recursoJNDI. That is what
        // makes the cast to BasicDataSource hold. JNDI sources are owned by the container and are
        // never closed here.
        if (dbo != null && dbo.getDataSource() != null && dbo.getRecursoJNDI() == null) {
            // não pode fechar o banco se for JNDI
            synchronized (dbo) {
                ((BasicDataSource) dbo.getDataSource()).close(); // fecha o DataSource e as conexões
                result = true;

            }
        }

        return result;
    }


}
