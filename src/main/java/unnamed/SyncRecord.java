/*
 * Plain mutable holder for a record's text fields, counters, payload bytes and signature, all
 * public.
 */
package unnamed;

public class SyncRecord {
    public String label = "";
    public int status = 0;
    public int retryCount = 0;
    public byte[] payload;
    public String errorText = "";
    public byte[] signature;

    public String sourceId= "";

    /**
     * Starts payload and signature as empty arrays, so a new record has no null byte fields.
     */
    public SyncRecord(){
        this.payload= new byte[0];
        this.signature= new byte[0];
    }
}
