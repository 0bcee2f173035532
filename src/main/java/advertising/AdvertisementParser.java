package advertising;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Splits BLE advertisement bytes into their AD structures (a length byte, a type byte, the data)
 * and picks out the parts that the device SDK reads.
 */
public final class AdvertisementParser {
    private static final byte TYPE_SERVICE_DATA_16_BIT = 0x16;
    private static final byte TYPE_MANUFACTURER_DATA = (byte) 0xFF;
    private static final int SERVICE_UUID = 0xFDAC;

    /**
     * The data of each AD type, by type; of two structures with the same type the later one stays.
     * A zero length ends the data (padding), and a structure cut short by the end is dropped.
     */
    public static HashMap<Byte, byte[]> parse(byte[] data) {
        HashMap<Byte, byte[]> structures = new HashMap<>();
        int index = 0;
        while (index < data.length) {
            int length = data[index] & 0xFF;
            // The structure's last byte is at index + length, so it must lie before data.length; a
            // length byte of 5 at index 3 needs bytes 4 to 8.
            if (length == 0 || index + length >= data.length) {
                break;
            }
            // The type is at index + 1 and the data runs to index + length; a length of 1 gives
            // empty data.
            structures.put(data[index + 1], Arrays.copyOfRange(data, index + 2, index + 1 + length));
            index += length + 1;
        }
        return structures;
    }

    /**
     * The service data of the 0xFDAC service without its little-endian UUID; empty if there is none.
     */
    public static byte[] getServiceData(HashMap<Byte, byte[]> structures) {
        byte[] serviceData = structures.get(TYPE_SERVICE_DATA_16_BIT);
        if (serviceData == null || serviceData.length < 2
                || ((serviceData[0] & 0xFF) | (serviceData[1] & 0xFF) << 8) != SERVICE_UUID) {
            return new byte[0];
        }
        return Arrays.copyOfRange(serviceData, 2, serviceData.length);
    }

    /**
     * The manufacturer specific data, company id included; empty if there is none.
     */
    public static byte[] getManufacturerData(HashMap<Byte, byte[]> structures) {
        byte[] manufacturerData = structures.get(TYPE_MANUFACTURER_DATA);
        return (manufacturerData != null) ? manufacturerData : new byte[0];
    }
}
