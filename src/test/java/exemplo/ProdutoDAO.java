package exemplo;

import java.sql.SQLException;
import java.util.List;

import com.daldetix.databaseManagement.dao.DAOInterface;

/**
 * DAO de produtos do exemplo
 */
public interface ProdutoDAO extends DAOInterface {

    /**
     * Cria a tabela de produtos, descartando a anterior
     *
     * @throws SQLException se o comando falhar
     */
    void criarTabela() throws SQLException;

    /**
     * Insere um produto
     *
     * @param nome nome do produto
     * @return a chave gerada
     * @throws SQLException se o comando falhar
     */
    Object inserir(String nome) throws SQLException;

    /**
     * Lista os produtos em ordem de chave
     *
     * @return linhas no formato "id: nome"
     * @throws SQLException se a consulta falhar
     */
    List<String> listar() throws SQLException;
}
