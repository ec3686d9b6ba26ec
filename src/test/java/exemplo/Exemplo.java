package exemplo;

import java.sql.SQLException;

import com.daldetix.databaseManagement.ControladorBanco;
import com.daldetix.databaseManagement.DatabaseProperties;
import com.daldetix.databaseManagement.DatabaseType;
import com.daldetix.databaseManagement.dao.DAOFactory;

/**
 * Exemplo de uso: registra o MariaDB local como banco default, insere dois produtos pelo DAO e
 * lê as linhas de volta. URL, usuário e senha vêm de -Ddb.url, -Ddb.user e -Ddb.password.
 */
public class Exemplo {

    /**
     * @return propriedades do banco apontado pelas propriedades de sistema
     */
    public static DatabaseProperties propriedades() {
        DatabaseProperties propriedades = new DatabaseProperties();
        propriedades.setTipoBase(DatabaseType.MYSQL);
        propriedades.setDriver("com.mysql.cj.jdbc.Driver");
        propriedades.setUrl(System.getProperty("db.url", "jdbc:mysql://localhost:3306/test"));
        propriedades.setUsername(System.getProperty("db.user", "root"));
        propriedades.setPassword(System.getProperty("db.password", ""));
        return propriedades;
    }

    public static void main(String[] args) throws SQLException {
        if (!ControladorBanco.inicializaBancoDeDadosJDBC(propriedades())) {
            throw new IllegalStateException("propriedades do banco incompletas");
        }
        ProdutoDAO dao = DAOFactory.getDAO(ProdutoDAO.class);
        dao.criarTabela();
        System.out.println("chaves geradas: " + dao.inserir("caneta") + ", " + dao.inserir("caderno"));
        for (String linha : dao.listar()) {
            System.out.println(linha);
        }
        ControladorBanco.fecharBancoDefault();
    }
}
