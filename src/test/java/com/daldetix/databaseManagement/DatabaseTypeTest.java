/*
 * Checks that getDatabaseType ignores surrounding spaces and letter case, and throws
 * IllegalArgumentException for an unknown name.
 */
package com.daldetix.databaseManagement;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DatabaseTypeTest {

    @Test
    void tipoPeloNome() {
        assertEquals(DatabaseType.MYSQL, DatabaseType.getDatabaseType(" mysql "));
        assertThrows(IllegalArgumentException.class, () -> DatabaseType.getDatabaseType("desconhecido"));
    }
}
