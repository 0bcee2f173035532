/*
 * Feeds AdvertisementParser hand-built advertisement bytes, then checks how many structures it
 * finds and the service and manufacturer data it picks out.
 */
package advertising;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.HashMap;

public class AdvertisementParserTest {

    @Test
    public void takesTheServiceDataWithoutItsUuidAndStopsAtPadding() {
        // Flags, then service data with UUID FDAC stored low byte first, then manufacturer data,
        // then a zero length that ends parsing, so the structure after it is never read.
        byte[] bytes = {2, 0x01, 0x06, 5, 0x16, (byte) 0xAC, (byte) 0xFD, 7, 8, 3, (byte) 0xFF, 0x34, 0x12, 0, 4, 0x09};
        HashMap<Byte, byte[]> structures = AdvertisementParser.parse(bytes);
        assertEquals(3, structures.size());
        assertArrayEquals(new byte[] {7, 8}, AdvertisementParser.getServiceData(structures));
        assertArrayEquals(new byte[] {0x34, 0x12}, AdvertisementParser.getManufacturerData(structures));
    }

    @Test
    public void dropsAStructureCutShortAndTheServiceDataOfAnotherService() {
        // The service data carries UUID 0x180F, so getServiceData returns nothing; the length 9
        // runs past the 8 bytes, so that structure is dropped.
        byte[] bytes = {4, 0x16, 0x0F, 0x18, 50, 9, 0x09, 'A'};
        HashMap<Byte, byte[]> structures = AdvertisementParser.parse(bytes);
        assertEquals(1, structures.size());
        assertEquals(0, AdvertisementParser.getServiceData(structures).length);
        assertEquals(0, AdvertisementParser.getManufacturerData(structures).length);
    }
}
