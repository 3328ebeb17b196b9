/*
 * Stand-in for a connection of the host database layer: usable until it is released.
 */
package unnamed;

public class DbConnection {

    private volatile boolean released = false;

    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
