package ble;

import java.util.UUID;

class BleUuids {
    /**
     * Service UUIDs used in scan filters, for the battery and 0xfdac services. The custom UUID is
     * not used by BleScanner.
     */
    public static final UUID customServiceUuid = UUID.fromString("0dab0cae-2cb9-11e6-b67b-9e71128cae77");
    /**
     * Standard Bluetooth base UUID with the 16-bit battery service 0x180f.
     */
    public static final UUID batteryServiceUuid = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"); // 16bit: 180f / 16bit Service
    public static final UUID secondaryServiceUuid = UUID.fromString("0000fdac-0000-1000-8000-00805f9b34fb");// 16bit: fdac / 16bit Service
}
