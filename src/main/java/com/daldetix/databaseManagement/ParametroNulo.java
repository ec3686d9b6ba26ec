package com.daldetix.databaseManagement;

/**
 * Valor de parâmetro nulo para diferenciar entre um nulo significativo e um
 * nulo porque aquela posição não veio populada
 */
public class ParametroNulo {

    /**
     * Tipo SQL
     */
    int tipoSQL;

    /**
     * @return retorna o tipo SQL do objeto nulo
     */
    public int getTipoSQL() {
        return tipoSQL;
    }

    /**
     * configura o tipo SQL do objeto nulo
     *
     * @param tipoSQL tipo SQL do parâmetro nulo
     */
    public void setTipoSQL(int tipoSQL) {
        this.tipoSQL = tipoSQL;
    }

    /**
     * Construtor utilizado para preenchimento do tipo SQL necessário para a declaração
     *
     * @param tipoSQL do parâmetro nulo
     */
    public ParametroNulo(int tipoSQL) {
        // tipoSQL is passed as the sqlType argument of setNull, so it must be one of the
        // java.sql.Types constants.
        this.setTipoSQL(tipoSQL);
    }
}
