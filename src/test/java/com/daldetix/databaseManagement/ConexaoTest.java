/*
 * Tests the Conexao wrapper against a live database, registered as the default with
 * Exemplo.propriedades(). Before each test a fresh table teste_conexao is built with five rows
 * whose ids run 1 to 5 and names run a to e. After each test that table is dropped, along with the
 * procedure that one test creates. Reads that must see only committed data go through nome(int),
 * which uses a second connection from the controller.
 */
package com.daldetix.databaseManagement;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import exemplo.Exemplo;

class ConexaoTest {

    private Conexao conexao;

    /**
     * The drop comes before the create so that a table left by an aborted run does not make CREATE
     * fail. Because the table is new, AUTO_INCREMENT numbers the five inserts 1 to 5. Later
     * assertions depend on this, such as key 6 for the next insert and nome(7).
     */
    @BeforeEach
    void criaTabela() throws SQLException {
        assertTrue(ControladorBanco.inicializaBancoDeDadosJDBC(Exemplo.propriedades()));
        conexao = ControladorBanco.obtemConexao();
        conexao.executarAlteracao("DROP TABLE IF EXISTS teste_conexao");
        conexao.executarAlteracao("CREATE TABLE teste_conexao (id INT AUTO_INCREMENT PRIMARY KEY, nome VARCHAR(20))");
        conexao.executarAlteracao("INSERT INTO teste_conexao (nome) VALUES ('a'), ('b'), ('c'), ('d'), ('e')");
    }

    @AfterEach
    void apagaTabela() throws SQLException {
        // fechar is called here even when the test has already closed conexao, as
        // statementsEObjetosAbertos does. Cleanup then runs on a new connection. The procedure
        // drop uses IF EXISTS because only one test creates it.
        conexao.fechar();
        conexao = ControladorBanco.obtemConexao();
        conexao.executarAlteracao("DROP TABLE teste_conexao");
        conexao.executarAlteracao("DROP PROCEDURE IF EXISTS teste_conexao_dobro");
        conexao.fechar();
        ControladorBanco.fecharBancoDefault();
    }

    /**
     * Lê o nome de uma linha por uma conexão nova, que só enxerga o que foi confirmado
     */
    private static String nome(int id) throws SQLException {
        Conexao outra = ControladorBanco.obtemConexao();
        try {
            ResultSet resultado = outra.executarConsulta("SELECT nome FROM teste_conexao WHERE id = ?", id);
            // "sem linha" marks a missing row, so it cannot be confused with a NULL name, for
            // which getString returns null.
            return resultado.next() ? resultado.getString(1) : "sem linha";
        } finally {
            outra.fechar();
        }
    }

    /**
     * Concatenates the nome of every remaining row in order, so "abcde" checks both content and
     * order; an empty result gives "".
     */
    private static String nomes(ResultSet resultado) throws SQLException {
        StringBuilder nomes = new StringBuilder();
        while (resultado.next()) {
            nomes.append(resultado.getString("nome"));
        }
        return nomes.toString();
    }

    @Test
    void consulta() throws SQLException {
        assertEquals("abcde", nomes(conexao.executarConsulta("SELECT nome FROM teste_conexao ORDER BY id")));
        // The values after the SQL bind to the placeholders in order, so 2 and 3 select b and c.
        assertEquals("bc", nomes(conexao.executarConsulta("SELECT nome FROM teste_conexao WHERE id IN (?, ?) ORDER BY id", 2, 3)));

        // true asks for a result that can be scrolled; last() followed by first() needs that
        // rather than a forward-only cursor.
        ResultSet navegavel = conexao.executarConsulta("SELECT nome FROM teste_conexao ORDER BY id", true);
        assertTrue(navegavel.last());
        assertTrue(navegavel.first());
        assertEquals("a", navegavel.getString(1));

        // As these expectations show, the two trailing ints act as a 1-based first row and a row
        // count. Rows a to e with 2, 2 give b and c. With id > 1 the rows are b to e, and 2, 2
        // give c and d.
        assertEquals("bc", nomes(conexao.executarConsulta("SELECT nome FROM teste_conexao ORDER BY id", new Object[0], 2, 2)));
        assertEquals("cd", nomes(conexao.executarConsulta("SELECT nome FROM teste_conexao WHERE id > ? ORDER BY id", new Object[] {1}, 2, 2)));
    }

    @Test
    void alteracao() throws SQLException {
        // Returns the number of affected rows: ids 1 and 2 match id < 3.
        assertEquals(2, conexao.executarAlteracao("UPDATE teste_conexao SET nome = 'x' WHERE id < 3"));
        // ParametroNulo(Types.VARCHAR) is expected to write SQL NULL, so nome(2) returns null
        // rather than "sem linha".
        assertEquals(1, conexao.executarAlteracao("UPDATE teste_conexao SET nome = ? WHERE id = ?", new ParametroNulo(Types.VARCHAR), 2));
        assertEquals("x", nome(1));
        assertNull(nome(2));
    }

    @Test
    void insercaoDevolveAChaveGerada() throws SQLException {
        // The generated key comes back as an Object, so it is read through Number. With five rows
        // already present, the next keys are 6 and 7.
        assertEquals(6, ((Number) conexao.executarInsercao("INSERT INTO teste_conexao (nome) VALUES ('f')")).intValue());
        assertEquals(7, ((Number) conexao.executarInsercao("INSERT INTO teste_conexao (nome) VALUES (?)", "g")).intValue());
        assertEquals("g", nome(7));
    }

    @Test
    void transacao() throws SQLException {
        // The transactional connection's changes stay invisible to nome's separate connection
        // until they are committed.
        Conexao transacional = ControladorBanco.obtemConexao(true);
        transacional.executarAlteracao("UPDATE teste_conexao SET nome = ? WHERE id = ?", "x", 1);
        assertEquals("a", nome(1));
        // rollback discards the pending update, so the commit that follows has nothing to apply
        // and id 1 stays "a".
        transacional.rollback();
        transacional.commit();
        assertEquals("a", nome(1));

        transacional.executarAlteracao("UPDATE teste_conexao SET nome = ? WHERE id = ?", "y", 1);
        transacional.commit();
        assertEquals("y", nome(1));

        // The insert of "z" would get id 6. Closing without a commit is expected to discard it.
        transacional.executarInsercao("INSERT INTO teste_conexao (nome) VALUES (?)", "z");
        transacional.fechar();
        assertEquals("sem linha", nome(6));
    }

    @Test
    void statementsEObjetosAbertos() throws SQLException {
        PreparedStatement statement = (PreparedStatement) conexao.preparaStatement("SELECT nome FROM teste_conexao WHERE id = ?", 4);
        assertEquals("d", nomes(statement.executeQuery()));
        statement.close();

        conexao.executarAlteracao("CREATE PROCEDURE teste_conexao_dobro(IN valor INT, OUT dobro INT) SET dobro = valor * 2");
        // The OUT position gets null when the statement is prepared and is declared with
        // registerOutParameter before execute; 21 doubled gives 42.
        CallableStatement chamada = (CallableStatement) conexao.preparaCallableStatement("{call teste_conexao_dobro(?, ?)}", 21, null);
        chamada.registerOutParameter(2, Types.INTEGER);
        chamada.execute();
        assertEquals(42, chamada.getInt(2));
        chamada.close();

        ResultSet preservado = conexao.executarConsulta("SELECT nome FROM teste_conexao");
        ResultSet fechado = conexao.executarConsulta("SELECT nome FROM teste_conexao");
        // Closes the objects this connection opened except those passed in: preservado and its
        // statement stay open, while fechado is closed.
        conexao.fecharObjetosAbertos(preservado, preservado.getStatement());
        assertFalse(preservado.isClosed());
        assertTrue(fechado.isClosed());

        // Closing the connection also closes the result set that was preserved above.
        conexao.fechar();
        assertTrue(preservado.isClosed());
    }
}
