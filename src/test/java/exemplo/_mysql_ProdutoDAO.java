/*
 * Implements ProdutoDAO for MySQL over the table exemplo_produto. Each method takes a connection
 * from getConexao, runs its SQL and closes it in finally, even when a command fails. criarTabela
 * drops before it creates, so it also empties any existing table. listar copies the rows into a
 * list before closing, because fechar also closes the connection's result sets.
 */
package exemplo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.daldetix.databaseManagement.Conexao;
import com.daldetix.databaseManagement.dao.DAOClass;

/**
 * Implementação MySQL do DAO de produtos, encontrada pelo DAOFactory pelo prefixo _mysql_
 */
public class _mysql_ProdutoDAO extends DAOClass implements ProdutoDAO {

    public void criarTabela() throws SQLException {
        Conexao conexao = getConexao();
        try {
            conexao.executarAlteracao("DROP TABLE IF EXISTS exemplo_produto");
            conexao.executarAlteracao("CREATE TABLE exemplo_produto (id INT AUTO_INCREMENT PRIMARY KEY, nome VARCHAR(50))");
        } finally {
            conexao.fechar();
        }
    }

    public Object inserir(String nome) throws SQLException {
        Conexao conexao = getConexao();
        try {
            return conexao.executarInsercao("INSERT INTO exemplo_produto (nome) VALUES (?)", nome);
        } finally {
            conexao.fechar();
        }
    }

    public List<String> listar() throws SQLException {
        List<String> linhas = new ArrayList<String>();
        Conexao conexao = getConexao();
        try {
            ResultSet resultado = conexao.executarConsulta("SELECT id, nome FROM exemplo_produto ORDER BY id");
            while (resultado.next()) {
                // Each row becomes "id: nome", for example "1: caneta".
                linhas.add(resultado.getInt("id") + ": " + resultado.getString("nome"));
            }
        } finally {
            conexao.fechar();
        }
        return linhas;
    }
}
