/*
 * Plain holder pairing a device's display name with its address.
 */
package hz.gsq.sbn.sb.print;

/**
 * 實(shí)體類  裝載要顯示的設(shè)備名稱和設(shè)備的物理地址
 *
 */
public class Device {

    public String deviceAddress;
    public String deviceName;

}
