/*
 * Builds outgoing protocol packets as byte arrays. Each subclass's writeTo puts its opcode in byte
 * 0 of a BitWriter and appends its fields; serialize runs writeTo on a fresh writer and returns
 * the bytes up to the write position. Integers go out little-endian, arrays go out raw with no
 * length prefix, and bit fields are packed low bits first. Every run of bit fields here adds up to
 * whole bytes, so later byte writes stay aligned.
 */
package app.protocol;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

abstract class Packet {

    public final static int OP_TMP_ID = 0x00;
    public final static int OP_FULL_FRAME = 0x01;
    public final static int OP_PARTIAL_FRAME = 0x02;
    public final static int OP_RESERVED_3 = 0x03;
    public final static int OP_TRAILER = 0x04;
    public final static int OP_HEAD = 0x05;
    public final static int OP_RESTART_ADV = 0x06;
    public final static int OP_RESERVED_7 = 0x07;
    public final static int OP_RESET = 0x08;
    public final static int OP_CLOSE = 0x09;
    public final static int OP_TIMESTAMP = 0x0A;
    public final static int OP_FLUSH = 0x0B;
    public final static int OP_SETTINGS = 0x0C;
    public final static int OP_RESERVED_13 = 0x0D;
    public final static int OP_PING = 0x0E;
    public final static int OP_RESERVED_15 = 0x0F;
    public final static int OP_EVENT_COUNT = 0x10;
    public final static int OP_IV_CHUNK = 0x11;
    public final static int OP_CHUNK = 0x12;
    public final static int OP_DISCONNECT_TIME = 0x13;
    public final static int OP_END = 0x14;
    public final static int OP_EXTENDED = 0x17;
    public final static int OP_EXT_FLAGS = 0x1B;
    public final static int OP_BYTES = 0x1C;
    public final static int OP_SHORT_CLOSE = 0x1D;
    public final static int OP_FINAL = 0x1E;


    public Packet() {
    }

    public static class TempIdPacket extends Packet {
        public int tmpId;

        public TempIdPacket(int tmpId) {
            this.tmpId = tmpId;
        }

        @Override
        public void writeTo(BitWriter bw) {
            bw.writeOpcode(OP_TMP_ID);
            // Five bytes in all: the opcode and tmpId low byte first.
            bw.writeInt(tmpId);
        }
    }

    /**
     * Layout: opcode, keyA, keyB, the packed byte from FramePacket, extra, payload; a null array
     * throws NullPointerException in writeBytes.
     */
    public static class FullFramePacket extends FramePacket {
        public byte[] extra;

        @Override
        public void writeTo(BitWriter bw) {
            bw.writeOpcode(OP_FULL_FRAME);
            super.writeTo(bw);
            bw.writeBytes(extra);
            bw.writeBytes(payload);
        }
    }

    /**
     * Same layout as the full frame, without the extra bytes.
     */
    public static class PartialFramePacket extends FramePacket {
        @Override
        public void writeTo(BitWriter bw) {
            bw.writeOpcode(OP_PARTIAL_FRAME);
            super.writeTo(bw);
            bw.writeBytes(payload);
        }
    }

    public static class FramePacket extends Packet {
        public boolean enabled;
        public int bitsWidthA, bitsWidthB;
        public byte[] keyA, keyB, payload;

        /**
         * Writes no opcode, so subclasses set it first. Two 3-bit widths, the flag and a zero bit
         * fill one byte: widths 5 and 2 with enabled true give 5 | 2<<3 | 1<<6 = 0x55, and widths
         * above 7 lose their high bits.
         */
        public void writeTo(BitWriter bw) {

            bw.writeBytes(keyA);
            bw.writeBytes(keyB);

            bw.writeBits(bitsWidthA, 3);
            bw.writeBits(bitsWidthB, 3);

            bw.writeFlag(enabled);

            bw.writeZeroBits(1);
        }
    }

    public static class HeadPacket extends Packet {
        public int lengthA, lengthB;
        public int bitsA, bitsB;
        public byte[] header;

        /**
         * Layout: opcode, header, one byte with bitsA in bits 0-2 and bitsB in bits 3-5, then
         * lengthA and lengthB as four-byte ints.
         */
        public void writeTo(BitWriter bw) {

            bw.writeOpcode(OP_HEAD);
            bw.writeBytes(header);

            bw.writeBits(bitsA, 3);
            bw.writeBits(bitsB, 3);

            bw.writeZeroBits(2);

            bw.writeInt(lengthA);
            bw.writeInt(lengthB);
        }
    }

    public static class TrailerPacket extends Packet {
        public byte[] salt, mac, tag;
        public int counter;

        public void writeTo(BitWriter bw) {

            bw.writeOpcode(OP_TRAILER);

            bw.writeBytes(salt);
            bw.writeBytes(mac);

            // The counter sits between mac and tag as four bytes; the borders of salt, mac and tag
            // are not encoded.
            bw.writeInt(counter);
            bw.writeBytes(tag);
        }
    }

    public static class BytesPacket extends Packet {

        public byte[] data;

        public BytesPacket(byte[] data) {
            this.data = data;
        }

        public void writeTo(BitWriter bw) {
            bw.writeOpcode(OP_BYTES);
            bw.writeBytes(data);
        }
    }

    public static class RestartPacket extends Packet {
        public boolean restartAdv;

        public RestartPacket(boolean restartAdv) {
            this.restartAdv = restartAdv;
        }

        @Override
        public void writeTo(BitWriter bw) {
            bw.writeOpcode(OP_RESTART_ADV);
            // writeBool spends a whole byte, 1 or 0, unlike writeFlag's single bit.
            bw.writeBool(restartAdv);
        }
    }

    public static class ExtendedPacket extends Packet {
        public int mtu, retries, baseTimeout, maxTimeout, jitter;

        @Override
        public void writeTo(BitWriter bw) {

            bw.writeOpcode(OP_EXTENDED);
            bw.writeInt(mtu);
            bw.writeInt(retries);

            // 9 + 5 + 20 bits and 6 zero bits make five bytes: baseTimeout fills one byte and bit
            // 0 of the next, maxTimeout takes bits 1-5, jitter runs from bit 6 of that byte into
            // the low two bits of the fifth, and the padding closes it.
            bw.writeBits(baseTimeout, 9);
            bw.writeBits(maxTimeout, 5);
            bw.writeBits(jitter, 20);

            bw.writeZeroBits(6);
        }
    }

    public static class SettingsPacket extends Packet {
        public short rxWindow, txWindow, rxBuffer, txBuffer;

        @Override
        public void writeTo(BitWriter bw) {

            bw.writeOpcode(OP_SETTINGS);
            // Each short is two bytes, low first, so the packet is nine bytes.
            bw.writeShort(rxWindow);
            bw.writeShort(txWindow);
            bw.writeShort(rxBuffer);
            bw.writeShort(txBuffer);
        }
    }

    public static class ExtFlagsPacket extends Packet {
        public boolean sendAck, sendNack, useCrc, verbose;
        public int timeoutMs;
        public short maxRetries, windowSize;

        @Override
        public void writeTo(BitWriter bw) {

            bw.writeOpcode(OP_EXT_FLAGS);
            // Four one-byte booleans, two shorts and the int make 13 bytes after the opcode.
            bw.writeBool(sendAck);
            bw.writeBool(sendNack);
            bw.writeBool(useCrc);
            bw.writeBool(verbose);
            bw.writeShort(maxRetries);
            bw.writeShort(windowSize);
            bw.writeInt(timeoutMs);
        }
    }

    /**
     * Serializes to the opcode byte alone.
     */
    public static class FlushPacket extends Packet {

        @Override
        public void writeTo(BitWriter bw) {
            bw.writeOpcode(OP_FLUSH);
        }
    }

    public static class PingPacket extends Packet {
        @Override
        public void writeTo(BitWriter bw) {
            bw.writeOpcode(OP_PING);
        }
    }

    public static class EndPacket extends Packet {

        @Override
        public void writeTo(BitWriter bw) {
            bw.writeOpcode(OP_END);
        }
    }

    public static class IvChunkPacket extends Packet {
        public int length;
        public byte[] iv;
        public int statusInterval;

        public IvChunkPacket(int length, byte[] iv, int statusInterval) {
            this.length = length;
            this.iv = iv;
            this.statusInterval = statusInterval;
        }

        @Override
        public void writeTo(BitWriter bw) {
            bw.writeOpcode(OP_IV_CHUNK);
            // Both length and statusInterval are ints, but only their low 16 bits are written.
            bw.writeShort(length);
            bw.writeBytes(iv);
            bw.writeShort(statusInterval);

        }
    }

    public static class ChunkPacket extends Packet {

        public byte[] chunk;

        public ChunkPacket(byte[] chunk) {
            this.chunk = chunk;
        }

        @Override
        public void writeTo(BitWriter bw) {
            bw.writeOpcode(OP_CHUNK);
            bw.writeBytes(chunk);
        }
    }

    public static class TimestampPacket extends Packet {

        public long timestampUtcMs;
        public boolean forceUpdate;
        public String name;

        public TimestampPacket(long timestampUtcMs, boolean forceUpdate, String name) {
            this.timestampUtcMs = timestampUtcMs;
            this.forceUpdate = forceUpdate;
            this.name = name;
        }

        @Override
        public void writeTo(BitWriter bw) {
            bw.writeOpcode(OP_TIMESTAMP);

            // 47 timestamp bits and the flag bit fill six bytes; name follows as UTF-8 with no
            // length or terminator, and a null name throws NullPointerException.
            bw.writeBits(timestampUtcMs, 47);
            bw.writeBits(forceUpdate ? 1 : 0, 1);

            bw.writeString(name);
        }
    }

    public static class ResetPacket extends Packet {

        @Override
        public void writeTo(BitWriter bw) {
            bw.writeOpcode(OP_RESET);
        }
    }

    public static class ClosePacket extends Packet {

        @Override
        public void writeTo(BitWriter bw) {
            bw.writeOpcode(OP_CLOSE);
        }
    }

    public static class EventCountPacket extends Packet {
        public int eventCount;

        public EventCountPacket(int eventCount) {
            this.eventCount = eventCount;
        }

        @Override
        public void writeTo(BitWriter bw) {
            bw.writeOpcode(OP_EVENT_COUNT);
            bw.writeInt(eventCount);
        }
    }

    public static class DisconnectTimePacket extends Packet {
        public int autoDisconnectTime;

        public DisconnectTimePacket(int autoDisconnectTime) {
            this.autoDisconnectTime = autoDisconnectTime;
        }

        @Override
        public void writeTo(BitWriter bw) {
            bw.writeOpcode(OP_DISCONNECT_TIME);
            // Only the low 9 bits survive, so 600 (0x258) is sent as 88; the 7 zero bits round it
            // to two bytes.
            bw.writeBits(autoDisconnectTime, 9);
            bw.writeZeroBits(7);
        }
    }

    public static class ShortClosePacket extends Packet {

        @Override
        public void writeTo(BitWriter bw) {
            bw.writeOpcode(OP_SHORT_CLOSE);
        }
    }

    public static class FinalPacket extends Packet {

        @Override
        public void writeTo(BitWriter bw) {
            bw.writeOpcode(OP_FINAL);
        }
    }

    /**
     * Each call starts a fresh writer, so every result reflects the fields at that moment.
     */
    public byte[] serialize() {
        BitWriter bw = new BitWriter();
        writeTo(bw);
        return bw.toByteArray();
    }

    public abstract void writeTo(BitWriter bw);

    /**
     * Writes into a fixed 256-byte buffer; more than 255 bytes after the opcode throws
     * IndexOutOfBoundsException. Byte writes ignore bitsUsed, so they must follow bit runs
     * totalling a multiple of 8, or a later bit write ORs into the wrong byte.
     */
    public static class BitWriter {

        public byte[] buffer;
        /**
         * Index of the next free byte, and so also the serialized length.
         */
        public int position;

        /**
         * Bits already filled in buffer[position - 1]; 0 means the next bit write opens a new
         * byte.
         */
        public int bitsUsed;

        public BitWriter() {
            buffer = new byte[256];
            // byte 0 is reserved for the opcode
            position = 1;
        }

        public void writeOpcode(int opcode) {
            // Writes index 0 directly without moving position, so it may come before or after the
            // fields.
            buffer[0] = (byte) opcode;
        }

        public void writeBool(boolean value) {
            buffer[position++] = value ? (byte) 1 : (byte) 0;
        }

        public void writeByteValue(int value) {
            buffer[position++] = (byte) value;
        }

        // Packs the low bitCount bits of value, least significant bits first
        public void writeBits(long value, int bitCount) {
            // Counts over 8 are split into 8-bit recursive writes, each starting at the current
            // bit offset.
            value = value & ((1L << bitCount) - 1);

            int remaining = bitCount;

            while (remaining > 8) {
                writeBits(value, 8);
                value >>>= 8;
                remaining -= 8;
            }

            if (remaining == 0) return;

            if (bitsUsed == 0) {
                buffer[position++] = (byte) value;
                bitsUsed += remaining;
            } else {
                // The low (8 - bitsUsed) bits fill the top of the open byte and the cast drops the
                // rest, which the next line carries over: bitsUsed 6 and value 0b1011 put 0b11 in
                // bits 6-7, start a byte with 0b10 and leave bitsUsed 2.
                buffer[position - 1] |= (byte) (value << bitsUsed);
                if (bitsUsed + remaining > 8) {
                    buffer[position++] = (byte) (value >>> (8 - bitsUsed));
                    bitsUsed = bitsUsed + remaining - 8;
                } else {
                    bitsUsed += remaining;
                }
            }

            // A byte filled exactly is closed so the next bit write opens a fresh one.
            if (bitsUsed == 8) bitsUsed = 0;
        }

        public void writeZeroBits(int bitCount) {
            writeBits(0, bitCount);
        }

        public void writeFlag(boolean flag) {
            writeBits(flag ? 1 : 0, 1);
        }

        public void writeShort(int value) {
            buffer[position++] = (byte) (value);
            buffer[position++] = (byte) (value >> 8);
        }

        public void writeInt(int value) {
            buffer[position++] = (byte) value;
            buffer[position++] = (byte) (value >> 8);
            buffer[position++] = (byte) (value >> 16);
            buffer[position++] = (byte) (value >> 24);
        }

        public void writeLong(long value) {
            // Low int first, then high int, giving eight little-endian bytes.
            writeInt((int) value);
            writeInt((int) (value >> 32));
        }

        public void writeBytes(byte[] value) {
            System.arraycopy(value, 0, buffer, position, value.length);
            position += value.length;
        }

        public void writeString(String value) {
            writeBytes(value.getBytes(StandardCharsets.UTF_8));
        }

        public byte[] toByteArray() {
            // Copies only the written prefix, so a packet without fields serializes to one byte.
            return Arrays.copyOf(buffer, position);
        }
    }

}
