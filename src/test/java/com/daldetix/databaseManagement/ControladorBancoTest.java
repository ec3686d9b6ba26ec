/*
 * Tests ControladorBanco's static registry of databases: an unlabeled default, databases
 * registered under labels, and JNDI data sources. The registry is static and shared by every test,
 * so esvazia empties it after each one. A MySQL DataSource built from the same properties is bound
 * once, so that JNDI registrations find something to look up.
 */
package com.daldetix.databaseManagement;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mysql.cj.jdbc.MysqlDataSource;

import exemplo.Exemplo;

class ControladorBancoTest {

    @BeforeAll
    static void vinculaJNDI() throws Exception {
        DatabaseProperties propriedades = Exemplo.propriedades();
        MysqlDataSource dataSource = new MysqlDataSource();
        dataSource.setUrl(propriedades.getUrl());
        dataSource.setUser(propriedades.getUsername());
        dataSource.setPassword(propriedades.getPassword());
        new InitialContext().rebind("java:comp/env/jdbc/teste", dataSource);
    }

    /**
     * Troca cada banco, JNDI inclusive, por um pool e o fecha, deixando o controlador vazio.
     */
    @AfterEach
    void esvazia() {
        // JNDI entries have to become JDBC pools before fecharBanco will remove them;
        // fechaOsBancosMenosJNDI shows fecharBanco refusing a JNDI label.
        for (String label : ControladorBanco.getLabels()) {
            ControladorBanco.inicializaBancoDeDadosJDBC(Exemplo.propriedades(), label);
            ControladorBanco.fecharBanco(label);
        }
        // The default is handled separately because getLabels does not list it, as
        // inspecionaOsBancos shows. Registering it first guarantees fecharBancoDefault has
        // something to close.
        ControladorBanco.inicializaBancoDeDadosJDBC(Exemplo.propriedades());
        ControladorBanco.fecharBancoDefault();
    }

    /**
     * Returns the first column of the first row as a long. It assumes the query yields a row,
     * which the single-value queries used here always do.
     */
    private static long numero(Conexao conexao, String sql, Object... valores) throws SQLException {
        ResultSet resultado = conexao.executarConsulta(sql, valores);
        resultado.next();
        return resultado.getLong(1);
    }

    @Test
    void registraJDBCAplicandoOPool() throws Exception {
        DatabaseProperties propriedades = Exemplo.propriedades();
        propriedades.setMaxActive(1);
        propriedades.setMaxWait(200);
        assertTrue(ControladorBanco.inicializaBancoDeDadosJDBC(propriedades));
        Conexao conexao = ControladorBanco.obtemConexao();
        assertThrows(SQLException.class, () -> ControladorBanco.obtemConexao());
        conexao.fechar();
    }

    @Test
    void recadastroFechaOPoolAnterior() throws Exception {
        assertTrue(ControladorBanco.inicializaBancoDeDadosJDBC(Exemplo.propriedades(), "a"));
        Conexao conexao = ControladorBanco.obtemConexao("a");
        long antiga = numero(conexao, "SELECT CONNECTION_ID()");
        conexao.fechar();
        assertTrue(ControladorBanco.inicializaBancoDeDadosJDBC(Exemplo.propriedades(), "a"));
        conexao = ControladorBanco.obtemConexao("a");
        // Starts at 1 so the loop runs at least once.
        long restantes = 1;
        for (int i = 0; i < 50 && restantes > 0; i++) {
            Thread.sleep(100);
            restantes = numero(conexao, "SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE ID = ?", antiga);
        }
        conexao.fechar();
        assertEquals(0, restantes);
    }

    @Test
    void regrasDoCadastroJDBC() throws Exception {
        DatabaseProperties incompletas = Exemplo.propriedades();
        incompletas.setPassword(null);
        assertFalse(ControladorBanco.inicializaBancoDeDadosJDBC(incompletas));
        assertFalse(ControladorBanco.inicializaBancoDeDadosJDBC(Exemplo.propriedades(), null));
        assertFalse(ControladorBanco.isDefaultDbObjectLoaded());

        // With no default yet, the first labeled registration also becomes the default, so
        // isDefaultDbObjectLoaded becomes true.
        assertTrue(ControladorBanco.inicializaBancoDeDadosJDBC(Exemplo.propriedades(), "a"));
        assertTrue(ControladorBanco.isDefaultDbObjectLoaded());

        // "a" também é o default: recadastrá-lo ou fechar o default vale para os dois.
        assertTrue(ControladorBanco.inicializaBancoDeDadosJDBC(Exemplo.propriedades(), "a"));
        Conexao conexao = ControladorBanco.obtemConexao();
        assertTrue(conexao.executarConsulta("SELECT 1").next());
        conexao.fechar();
        assertTrue(ControladorBanco.fecharBancoDefault());
        // Closing the default also removed "a", since both are the same registration.
        assertTrue(ControladorBanco.getLabels().isEmpty());
    }

    @Test
    void inspecionaOsBancos() {
        DatabaseProperties postgre = Exemplo.propriedades();
        postgre.setTipoBase(DatabaseType.POSTGRE);
        // With a null label and true, the call is expected to set only the default, whose type
        // then reads POSTGRE. The later "a" stays separate, with type MYSQL, and it is the only
        // label listed.
        assertTrue(ControladorBanco.inicializaBancoDeDadosJDBC(postgre, null, true));
        assertTrue(ControladorBanco.inicializaBancoDeDadosJDBC(Exemplo.propriedades(), "a"));

        assertTrue(ControladorBanco.isDefaultDbObjectLoaded());
        assertEquals(Arrays.asList("a"), ControladorBanco.getLabels());
        assertEquals(DatabaseType.POSTGRE, ControladorBanco.getDefaultDbType());
        assertEquals(DatabaseType.MYSQL, ControladorBanco.getDbType("a"));
        assertNull(ControladorBanco.getDbType("desconhecido"));
    }

    @Test
    void obtemConexoes() throws Exception {
        // Before anything is registered, obtemConexao returns null rather than throwing; an
        // unknown label also gives null.
        assertNull(ControladorBanco.obtemConexao());
        assertTrue(ControladorBanco.inicializaBancoDeDadosJDBC(Exemplo.propriedades()));
        assertTrue(ControladorBanco.inicializaBancoDeDadosJDBC(Exemplo.propriedades(), "a"));
        assertNull(ControladorBanco.obtemConexao("desconhecido"));

        Conexao[] conexoes = {ControladorBanco.obtemConexao(), ControladorBanco.obtemConexao(true),
                ControladorBanco.obtemConexao("a"), ControladorBanco.obtemConexao("a", true)};
        for (int i = 0; i < conexoes.length; i++) {
            // The array alternates the plain overloads with the true overloads, so only the odd
            // indexes are expected to be transactional.
            assertEquals(i % 2 == 1, conexoes[i].isTransacional());
            assertTrue(conexoes[i].executarConsulta("SELECT 1").next());
            conexoes[i].fechar();
        }
    }

    @Test
    void registraJNDI() throws Exception {
        // A name that is not bound makes registration return false instead of throwing.
        assertFalse(ControladorBanco.inicializaBancoDeDadosJNDI("jdbc/inexistente", DatabaseType.MYSQL, "jndi"));
        assertTrue(ControladorBanco.inicializaBancoDeDadosJNDI("jdbc/teste", DatabaseType.MYSQL, "jndi"));
        Conexao conexao = ControladorBanco.obtemConexao("jndi");
        assertTrue(conexao.executarConsulta("SELECT 1").next());
        conexao.fechar();

        // Without a label, the JNDI source becomes the default. The reported type is the one
        // passed in, HSQLDB, even though the source is MySQL.
        assertTrue(ControladorBanco.inicializaBancoDeDadosJNDI("jdbc/teste", DatabaseType.HSQLDB));
        assertEquals(DatabaseType.HSQLDB, ControladorBanco.getDefaultDbType());
    }

    @Test
    void fechaOsBancosMenosJNDI() {
        assertTrue(ControladorBanco.inicializaBancoDeDadosJDBC(Exemplo.propriedades()));
        assertTrue(ControladorBanco.inicializaBancoDeDadosJDBC(Exemplo.propriedades(), "a"));
        assertTrue(ControladorBanco.inicializaBancoDeDadosJNDI("jdbc/teste", DatabaseType.MYSQL, "jndi"));

        assertTrue(ControladorBanco.fecharBanco("a"));
        assertTrue(ControladorBanco.fecharBancoDefault());
        assertFalse(ControladorBanco.isDefaultDbObjectLoaded());
        // fecharBanco returns false for a JNDI registration and leaves it listed.
        assertFalse(ControladorBanco.fecharBanco("jndi"));
        assertEquals(Arrays.asList("jndi"), ControladorBanco.getLabels());
    }
}
