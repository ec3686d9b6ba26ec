/*
 * Tests how DAOFactory.getDAO picks an implementation. With caching it returns the singleton
 * _cache_ class bound to the given label; otherwise it uses the class for the database type, here
 * _mysql_. Setup registers a default whose password is rejected and a working "rotulo". A DAO that
 * connects at all therefore shows which database it used. ContadorDAO and _cache_ContadorDAO,
 * declared at the end, form a DAO with only a cached implementation. Its static fields are what
 * clearAll is checked against.
 */
package com.daldetix.databaseManagement.dao;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.daldetix.databaseManagement.Conexao;
import com.daldetix.databaseManagement.ControladorBanco;
import com.daldetix.databaseManagement.DatabaseProperties;
import com.daldetix.databaseManagement.DatabaseType;

import exemplo.Exemplo;
import exemplo.ProdutoDAO;
import exemplo._mysql_ProdutoDAO;

class DAOFactoryTest {

    /**
     * O banco default recusa a senha; só o banco "rotulo" conecta.
     */
    @BeforeEach
    void registra() {
        DatabaseProperties recusado = Exemplo.propriedades();
        recusado.setPassword("senha-recusada");
        // Registration succeeds even with the wrong password; the failure shows only when a
        // connection is requested, as at the end of the first test.
        assertTrue(ControladorBanco.inicializaBancoDeDadosJDBC(recusado));
        assertTrue(ControladorBanco.inicializaBancoDeDadosJDBC(Exemplo.propriedades(), "rotulo"));
    }

    @AfterEach
    void fecha() {
        ControladorBanco.fecharBanco("rotulo");
        ControladorBanco.fecharBancoDefault();
    }

    @Test
    void comCacheDevolveAClasseCacheComORotulo() throws SQLException {
        // true asks for the cached implementation: the result is the instance from getInstance(),
        // with the label set on it.
        ContadorDAO dao = DAOFactory.getDAO(ContadorDAO.class, true, "rotulo");
        assertSame(_cache_ContadorDAO.getInstance(), dao);
        assertEquals("rotulo", dao.getDatabaseLabel());
        Conexao conexao = dao.abreConexao();
        assertTrue(conexao.executarConsulta("SELECT 1").next());
        conexao.fechar();

        // getDAO without a label returns the same singleton and sets its label to null. The
        // earlier dao reference therefore now reaches the default and fails on the rejected
        // password.
        assertNull(DAOFactory.getDAO(ContadorDAO.class).getDatabaseLabel());
        assertThrows(SQLException.class, () -> dao.abreConexao());
    }

    @Test
    void semCacheDevolveAClasseDoTipoDeBanco() {
        // Without a label the default's type, MYSQL, selects _mysql_ProdutoDAO. Asking for a
        // cached version of a DAO that has no _cache_ class still yields the _mysql_ one.
        assertTrue(DAOFactory.getDAO(ProdutoDAO.class, false) instanceof _mysql_ProdutoDAO);
        ProdutoDAO dao = DAOFactory.getDAO(ProdutoDAO.class, true, "rotulo");
        assertTrue(dao instanceof _mysql_ProdutoDAO);
        assertEquals("rotulo", dao.getDatabaseLabel());

        // ORACLE has no implementation, and an unknown label has no type, so both give null.
        assertNull(DAOFactory.getDAO(ProdutoDAO.class, false, DatabaseType.ORACLE, null));
        assertNull(DAOFactory.getDAO(ProdutoDAO.class, false, "desconhecido"));
    }

    @Test
    void clearAllEsvaziaOCache() {
        _cache_ContadorDAO._cacheField_nomes.add("a");
        _cache_ContadorDAO._cacheField_contagens.put("a", 1);
        _cache_ContadorDAO.outros.add("b");
        // clearAll is expected to empty only the _cacheField_ fields, leave outros as it is, and
        // call resetUpdateTime once.
        _cache_ContadorDAO.getInstance().clearAll();
        assertTrue(_cache_ContadorDAO._cacheField_nomes.isEmpty());
        assertTrue(_cache_ContadorDAO._cacheField_contagens.isEmpty());
        assertEquals(1, _cache_ContadorDAO.outros.size());
        assertEquals(1, _cache_ContadorDAO.resets);
    }
}

/**
 * DAO do teste que só tem a implementação em cache
 */
interface ContadorDAO extends DAOInterface {

    Conexao abreConexao() throws SQLException;
}

/**
 * The state is static and shared through the single INSTANCIA; resets counts calls to
 * resetUpdateTime.
 */
class _cache_ContadorDAO extends DAOCache implements ContadorDAO {

    static final List<String> _cacheField_nomes = new ArrayList<String>();
    static final Map<String, Integer> _cacheField_contagens = new HashMap<String, Integer>();
    static final List<String> outros = new ArrayList<String>();
    static int resets;
    private static final _cache_ContadorDAO INSTANCIA = new _cache_ContadorDAO();

    public static _cache_ContadorDAO getInstance() {
        return INSTANCIA;
    }

    public Conexao abreConexao() throws SQLException {
        return getConexao();
    }

    public void resetUpdateTime() {
        resets++;
    }
}
