package com.daldetix.databaseManagement;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * Objeto responsável por abstrair uma conexão com o banco de dados
 */
public class Conexao {

    /**
     * Conexão a ser gerenciada pela classe
     */
    protected Connection conexao;

    /**
     * Vetor contendo todos os objetos abertos(Statement, CallableStatement e ResultSet) para
     * possibilitar o fechamento destes quando necessário
     */
    protected Vector<Object> objetosAbertos;

    /**
     * Flag de transacionalidade
     */
    protected boolean transacional;

    /**
     * Flag para verificar se o estado após a execução da última transação é válido
     * estado inválido será quanto alterações no banco foram executadas através deste objeto
     * mas ainda não foram confirmadas
     */
    protected boolean validState = true;

    /**
     * Verifica se o estado é válido
     *
     * @return true se válido
     */
    protected boolean isValidState() {
        return validState;
    }

    /**
     * muda o estado para válido ou inválido
     *
     * @param validState true se válido. False se inválido
     */
    protected void setValidState(boolean validState) {
        this.validState = validState;
    }

    /**
     * Recupera contexto de conexão com o banco
     *
     * @return conexão a ser utilizada
     */
    protected Connection getConexao() {
        return conexao;
    }

    /**
     * Altera o contexto de conexão com o banco
     *
     * @param conexao conexão a ser utilizada
     */
    protected void setConexao(Connection conexao) {
        this.conexao = conexao;
    }

    /**
     * Recupera a flag indicando se possui transação externa ou não
     *
     * @return true se a transação é externa
     */
    public boolean isTransacional() {
        return transacional;
    }

    /**
     * configura flag da transacionalidade
     *
     * @param transacional indica se a transação é interna ou externa
     */
    protected void setTransacional(boolean transacional) {
        this.transacional = transacional;

        try {
            // The flag is assigned first, so this test sees the new value. Pending changes are
            // rolled back only when switching into transactional mode. When switching out, nothing
            // is rolled back here.
            if (this.isTransacional() && !this.isValidState()) {
                this.rollback();
            }

            // Auto-commit is always the inverse of the flag. In JDBC, turning auto-commit on in
            // the middle of a transaction commits it, so callers that must discard pending work
            // roll back before calling this with false. A failure is only printed, and the flag
            // keeps its new value.
            this.getConexao().setAutoCommit(!transacional);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Insere Objeto aberto no vetor de controle para ser fechado corretamente
     *
     * @param objeto objeto aberto
     */
    public void insereObjetoAberto(Object objeto) {
        // The vector is created on the first insert, so readers must allow for it being null.
        if (this.objetosAbertos == null) {
            this.objetosAbertos = new Vector<Object>();
        }
        this.objetosAbertos.add(objeto);
    }

    /**
     * Prepara PreparedStatement
     *
     * @param sql      comando sql
     * @param valores os valores dos parametros
     * @return PreparedStatement pronto para ser usado
     * @throws SQLException se o comando estiver errado
     */
    public Statement preparaStatement(String sql, Object... valores) throws SQLException {
        PreparedStatement preparedStatement = getConexao().prepareStatement(sql);
        // JDBC parameters are 1-based, so valores[i] binds to parameter i + 1. A plain null is
        // skipped and leaves that parameter unbound, but it still uses up its position. A
        // ParametroNulo binds SQL NULL with its type.
        for (int i = 0; i < valores.length; i++) {
            if (valores[i] == null) {
                continue;
            }
            if (valores[i] instanceof ParametroNulo) {
                preparedStatement.setNull(i + 1, ((ParametroNulo) valores[i]).getTipoSQL());
            } else {
                preparedStatement.setObject(i + 1, valores[i]);
            }
        }
        return preparedStatement;
    }

    /**
     * Prepara CallableStatement
     *
     * @param sql      comando sql
     * @param valores os valores dos parametros
     * @return CallableStatement
     * @throws SQLException se o comando estiver errado
     */
    public Statement preparaCallableStatement(String sql, Object... valores) throws SQLException {
        CallableStatement callable = getConexao().prepareCall(sql);
        for (int i = 0; i < valores.length; i++) {
            if (valores[i] == null) {
                continue;
            }
            if (valores[i] instanceof ParametroNulo) {
                callable.setNull(i + 1, ((ParametroNulo) valores[i]).getTipoSQL());
            } else {
                callable.setObject(i + 1, valores[i]);
            }
        }
        return callable;
    }

    /**
     * Executa uma consulta
     *
     * @param sql                comando sql a ser executado
     * @param valores           valores passados como parametro
     * @param cursorNavegavel se true o statement terá uma navegação global fora do resultset se false, usa o cursor coupler do banco.
     * @return o Resultset deve ser fechado ao fim do processo de execução.
     * @throws SQLException se o comando sql não estiver bem formado
     */
    public ResultSet executarConsulta(String sql, Object[] valores, boolean cursorNavegavel) throws SQLException {
        ResultSet resultado = null;
        Statement statement = null;
        // With parameters, cursorNavegavel is not used, because preparaStatement creates a default
        // forward-only statement. In transactional mode, every previously opened ResultSet and
        // Statement is closed just before executing, so a caller's earlier ResultSet becomes
        // unusable.
        if (valores != null && valores.length > 0) {
            statement = this.preparaStatement(sql, valores);
            if (this.isTransacional()) {
                fecharObjetosAbertos();
            }
            resultado = ((PreparedStatement) statement).executeQuery();
        } else {
            if (cursorNavegavel) {
                statement = getConexao().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            } else {
                statement = getConexao().createStatement();
            }
            if (this.isTransacional()) {
                fecharObjetosAbertos();
            }
            resultado = statement.executeQuery(sql);
        }
        // The ResultSet is registered before its Statement so that fecharObjetosAbertos, which
        // walks the list in order, closes it first.
        this.insereObjetoAberto(resultado);
        this.insereObjetoAberto(statement);

        return resultado;
    }

    /**
     * Executa uma consulta
     *
     * @param sql    comando sql a ser executado
     * @param valores valores passados como parametro
     * @return o Resultset deve ser fechado ao fim do processo de execução.
     * @throws SQLException se o comando sql não estiver bem formado
     */
    public ResultSet executarConsulta(String sql, Object... valores) throws SQLException {
        // An empty varargs array takes the plain Statement branch, the same as passing null.
        return executarConsulta(sql, valores, false);
    }

    /**
     * Executa uma consulta
     *
     * @param sql                comando sql a ser executado
     * @param cursorNavegavel se true o statement terá uma navegação global fora do resultset se false, usa o cursor coupler do banco.
     * @return o Resultset deve ser fechado ao fim do processo de execução.
     * @throws SQLException se o comando sql não estiver bem formado
     */
    public ResultSet executarConsulta(String sql, boolean cursorNavegavel) throws SQLException {
        return executarConsulta(sql, null, cursorNavegavel);
    }

    /**
     * Executa uma consulta
     *
     * @param sql comando sql a ser executado
     * @return o Resultset deve ser fechado ao fim do processo de execução.
     * @throws SQLException se o comando sql não estiver bem formado
     */
    public ResultSet executarConsulta(String sql) throws SQLException {
        return executarConsulta(sql, null, false);
    }

    /**
     * Executa alterações em mais de um registro ao mesmo tempo no banco (insert, update, delete). Não pode ser um select (usar método consulta).
     * Não pode ser utilizado para a execução de Procedures
     *
     * @param sql      comando sql a ser executado
     * @param valores os valores de parametros se houverem
     * @return o numero de registros alterados
     * @throws SQLException se o comando sql não estiver bem formado
     */
    public int executarAlteracao(String sql, Object... valores) throws SQLException {
        int resultado = 0;
        Statement statement = null;
        if (valores != null && valores.length > 0) {
            statement = preparaStatement(sql, valores);
            // The state is marked invalid before the update runs, so even a failed update counts
            // as pending and is rolled back by fechar.
            if (this.isTransacional()) {
                fecharObjetosAbertos();
                setValidState(false);
            }
            resultado = ((PreparedStatement) statement).executeUpdate();
        } else {
            statement = getConexao().createStatement();
            if (this.isTransacional()) {
                fecharObjetosAbertos();
                setValidState(false);
            }
            resultado = statement.executeUpdate(sql);
        }
        this.insereObjetoAberto(statement);

        return resultado;
    }

    /**
     * Executa alterações em mais de um registro ao mesmo tempo no banco (insert, update, delete). Não pode ser um select (usar método consulta).
     * Não pode ser utilizado para a execução de Procedures
     *
     * @param sql comando sql a ser executado
     * @return o numero de registros alterados
     * @throws SQLException se o comando sql não estiver bem formado
     */
    public int executarAlteracao(String sql) throws SQLException {
        // The null is passed as a null array, not as one null element, so this always takes the
        // createStatement branch.
        return executarAlteracao(sql, null);
    }

    /**
     * Fecha todos os objetos que foram abertos pela aplicação como Statements, CallableStatements e ResultSets
     *
     * @param objetosPreservaveis Objetos que não pode ser fechados
     */
    public void fecharObjetosAbertos(Object... objetosPreservaveis) {
        if (this.objetosAbertos != null) {
            int indice = 0;
            // The index only advances when an element stays in the list. Removing an element
            // shifts the next one into the same index. Example: list [rs, st], nothing kept, both
            // closed: index stays 0 for both. Objects that are neither ResultSet nor Statement,
            // and those whose close throws, stay in the list and are tried again on the next call.
            while (indice < this.objetosAbertos.size()) {
                Object objeto = this.objetosAbertos.get(indice);
                boolean manter = false;
                for (Object obj : objetosPreservaveis) {
                    // Objects are matched by identity, not equals.
                    if (obj == objeto) {
                        manter = true;
                        break;
                    }
                }
                if (manter) {
                    indice++;
                    continue;
                }
                if (objeto instanceof ResultSet) {
                    try {
                        ((ResultSet) objeto).close();
                        this.objetosAbertos.remove(indice);
                    } catch (SQLException err) {
                        indice++;
                    } // cursor já fechado
                } else if (objeto instanceof Statement) {
                    try {
                        ((Statement) objeto).close();
                        this.objetosAbertos.remove(indice);
                    } catch (SQLException err) {
                        indice++;
                    } // cursor já fechado se caiu aqui
                } else {
                    indice++;
                }
            }
        }
    }

    /**
     * Fecha conexão com o banco e todos os objetos conseguintes (ResultSets, Statements, CallableStatements, etc..)
     */
    public void fechar() {
        // Order matters. Open objects are closed first. Pending changes are then rolled back. Only
        // after that does setTransacional(false) switch auto-commit on, which would otherwise
        // commit them.
        this.fecharObjetosAbertos();
        try {
            if (this.isTransacional()) {
                if (!this.isValidState()) {
                    this.rollback();
                }
                this.setTransacional(false);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            this.getConexao().close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Executa uma instrução insert
     *
     * @param sql      comando sql de insert a ser executado
     * @param valores os dados a serem inseridos
     * @return a chave do objeto gravado
     * @throws SQLException caso o comando sql não estiver bem formado
     */
    public Object executarInsercao(String sql, Object... valores) throws SQLException {
        Object result = null;
        CallableStatement callableStatement = null;

        if (valores != null && valores.length > 0) {
            // Only column 1 of the first generated-key row is returned. The result is null when
            // the driver reports no keys.
            callableStatement = (CallableStatement) preparaCallableStatement(sql, valores);
            if (this.isTransacional()) {
                fecharObjetosAbertos();
                setValidState(false);
            }
            callableStatement.execute();
            ResultSet keys = callableStatement.getGeneratedKeys();
            if (keys.next()) {
                result = keys.getObject(1);
            }
        } else {
            callableStatement = (CallableStatement) preparaCallableStatement(sql);
            if (this.isTransacional()) {
                fecharObjetosAbertos();
                setValidState(false);
            }
            callableStatement.execute();
            ResultSet keys = callableStatement.getGeneratedKeys();
            if (keys.next()) {
                result = keys.getObject(1);
            }
        }
        this.insereObjetoAberto(callableStatement);

        return result;
    }

    /**
     * Prepara um Statement com parâmetros, limites de resultado e fetch size
     *
     * @param sql            comando sql
     * @param valores       os valores de parâmetros
     * @param offset        posição do primeiro registro
     * @param maxResultados quantidade máxima de resultados
     * @return um Statement
     * @throws SQLException se o comando sql não estiver bem formado
     */
    public Statement preparaStatement(String sql, Object[] valores, int offset, int maxResultados) throws SQLException {
        PreparedStatement preparedStatement = getConexao().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        if (maxResultados > 0) {
            preparedStatement.setFetchSize(maxResultados);
            // offset is 1-based, so the last row needed is offset - 1 + maxResultados. Example:
            // offset 21, maxResultados 10 gives maxRows 30. maxResultados <= 0 leaves both the
            // fetch size and maxRows unlimited.
            preparedStatement.setMaxRows(offset - 1 + maxResultados);
        }
        // valores must not be null here. The paged executarConsulta passes an empty array instead.
        for (int i = 0; i < valores.length; i++) {
            if (valores[i] == null) {
                continue;
            }
            if (valores[i] instanceof ParametroNulo) {
                preparedStatement.setNull(i + 1, ((ParametroNulo) valores[i]).getTipoSQL());
            } else {
                preparedStatement.setObject(i + 1, valores[i]);
            }
        }
        return preparedStatement;
    }

    /**
     * Executa uma consulta paginada usando parâmetros
     *
     * @param sql            comando SQL
     * @param valores       valores dos parâmetros
     * @param offset        posição do primeiro registro
     * @param maxResultados quantidade máxima de resultados
     * @return um resultset navegável
     * @throws SQLException se o sql não estiver bem formado
     */
    public ResultSet executarConsulta(String sql, Object[] valores, int offset, int maxResultados) throws SQLException {
        Statement statement = null;
        ResultSet resultado = null;
        if (valores != null && valores.length > 0) {
            statement = this.preparaStatement(sql, valores, offset, maxResultados);
        } else {
            statement = this.preparaStatement(sql, new Object[0], offset, maxResultados);
        }
        if (this.isTransacional()) {
            fecharObjetosAbertos();
        }
        resultado = ((PreparedStatement) statement).executeQuery();
        // This positions on the row before the first wanted one, so the caller's first next()
        // returns row offset. Example: offset 21 gives absolute(20). It needs the
        // scroll-insensitive type set in preparaStatement.
        if (offset > 1) {
            resultado.absolute(offset - 1);
        }

        this.insereObjetoAberto(resultado);
        this.insereObjetoAberto(statement);

        return resultado;
    }

    /**
     * Confirma as alterações feitas na transação e muda o estado para válido
     *
     * @throws SQLException caso ocorra algum erro na tentativa de confirmar as alterações
     */
    public void commit() throws SQLException {
        // Outside transactional mode this does nothing. The state becomes valid only after the
        // driver call succeeds.
        if (this.isTransacional()) {
            this.getConexao().commit();
            setValidState(true);
        }
    }

    /**
     * Faz o rollback da transação corrente mudando o estado para válido
     *
     * @throws SQLException caso ocorra algum erro na tentativa de desfazer as alterações
     */
    public void rollback() throws SQLException {
        if (this.isTransacional()) {
            this.getConexao().rollback();
            setValidState(true);
        }
    }

    /**
     * construtor dummy
     */
    private Conexao() {
    }

    /**
     * Construtor do objeto de conexão.
     *
     * @param conexao conexão configurada
     */
    public Conexao(Connection conexao) {
        this(conexao, false);
    }

    /**
     * Construtor da conexão
     *
     * @param conexao      conexão a ser utilizada
     * @param transacional transacionalidade fechada ou aberta
     */
    public Conexao(Connection conexao, boolean transacional) {
        // The connection must be set before setTransacional, because that method calls
        // setAutoCommit on it. validState starts true, so no rollback happens here.
        this.setConexao(conexao);
        this.setTransacional(transacional);
    }

}
