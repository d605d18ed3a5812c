/*
 * Plain holder for one NETSTAT row read back, filled field by field by NetstatDaoImpl.
 */
package app.netstat;

public class NetstatEntity {
    public long startTime;
    public long endTime;
    public String packageName;
    public int uid;
    public long netUsage;
}
