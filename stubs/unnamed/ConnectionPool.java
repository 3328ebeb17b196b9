/*
 * Stand-in for the host database layer's connection pool: hands out connections to the
 * in-memory database.
 */
package unnamed;

public class ConnectionPool {

    public DbConnection getConnection() {
        return new DbConnection();
    }
}
