/*
 * Checks the bytes that Packet subclasses serialize to, written as hex: a leading type byte, then
 * fields in which multi-byte integers go least significant byte first and small fields are packed
 * into shared bytes. It also checks how ChainList handles duplicates, removal and iteration.
 */
package app.protocol

import app.cea.core.CeaUtils.HexUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class PacketTest {
    private fun hex(p: Packet) = HexUtils.toHex(p.serialize())
    /**
     * Each Int keeps only its low eight bits, so 0xAA can be written without a cast.
     */
    private fun b(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }

    @Test
    fun framePacketsPackWidthsAndFlagIntoOneByte() {
        val full = Packet.FullFramePacket().apply {
            enabled = true; bitsWidthA = 5; bitsWidthB = 3
            keyA = b(0xAA); keyB = b(0xBB); extra = b(0xEE); payload = b(1, 2)
        }
        // A takes bits 0 to 2, B bits 3 to 5 and the flag bit 6, giving 5 | 3<<3 | 1<<6 = 0x5D; in
        // the partial packet 15 keeps only its low three bits, giving 7 | 7<<3 = 0x3F.
        assertEquals("01AABB5DEE0102", hex(full))
        val partial = Packet.PartialFramePacket().apply {
            bitsWidthA = 15; bitsWidthB = 7; keyA = b(0xAA); keyB = b(0xBB); payload = b(1, 2)
        }
        assertEquals("02AABB3F0102", hex(partial))
        val head = Packet.HeadPacket().apply { header = b(0xC0); bitsA = 2; bitsB = 5; lengthA = 1; lengthB = 0x0102 }
        // The same packing gives 2 | 5<<3 = 0x2A, and then both lengths follow as four
        // little-endian bytes.
        assertEquals("05C02A0100000002010000", hex(head))
    }

    @Test
    fun bitFieldsSpanBytesLeastSignificantFirst() {
        val ext = Packet.ExtendedPacket().apply { mtu = 1; retries = 2; baseTimeout = 0x155; maxTimeout = 0x13; jitter = 0xABCDE }
        // Five bytes hold 0x155 in 9 bits, 0x13 in the next 5 and 0xABCDE in the next 20: 0x155 |
        // 0x13<<9 | 0xABCDE<<14 = 0x2AF37A755, written low byte first.
        assertEquals("1701000000020000" + "0055A737AF02", hex(ext))
        // The low 32 bits go out as four bytes, and the top 16 keep 15 bits with the flag in bit
        // 15, so 0xFFFF becomes FF7F while 0x7FFF with the flag becomes FFFF.
        assertEquals("0A02010000FF7F6162", hex(Packet.TimestampPacket(0xFFFF00000102, false, "ab")))
        assertEquals("0A02010000FFFF", hex(Packet.TimestampPacket(0x7FFF00000102, true, "")))
        // Only nine bits are kept, so 0x3FF goes out as 0x1FF.
        assertEquals("13FF01", hex(Packet.DisconnectTimePacket(0x3FF)))
    }

    @Test
    fun bytePacketsAreLittleEndian() {
        assertEquals("0078563412", hex(Packet.TempIdPacket(0x12345678)))
        val trailer = Packet.TrailerPacket().apply { salt = b(1); mac = b(2, 3); counter = 0x0A0B; tag = b(0xFF) }
        assertEquals("0401" + "0203" + "0B0A0000" + "FF", hex(trailer))
        assertEquals("1C0102", hex(Packet.BytesPacket(b(1, 2))))
        assertEquals("0601", hex(Packet.RestartPacket(true)))
        val settings = Packet.SettingsPacket().apply { rxWindow = 1; txWindow = 0x0203; rxBuffer = -1; txBuffer = 0 }
        assertEquals("0C01000302FFFF0000", hex(settings))
        val flags = Packet.ExtFlagsPacket().apply { sendAck = true; useCrc = true; maxRetries = 3; windowSize = 0x100; timeoutMs = 1000 }
        // The two flags take two bytes each.
        assertEquals("1B01000100" + "0300" + "0001" + "E8030000", hex(flags))
        // 0x12345 keeps only its low 16 bits, 0x2345.
        assertEquals("114523AB0700", hex(Packet.IvChunkPacket(0x12345, b(0xAB), 7)))
        assertEquals("1209", hex(Packet.ChunkPacket(b(9))))
        assertEquals("1002010000", hex(Packet.EventCountPacket(258)))
        val bare = listOf(Packet.FlushPacket(), Packet.PingPacket(), Packet.EndPacket(), Packet.ResetPacket(),
            Packet.ClosePacket(), Packet.ShortClosePacket(), Packet.FinalPacket())
        assertEquals(listOf("0B", "0E", "14", "08", "09", "1D", "1E"), bare.map(::hex))
    }

    @Test
    fun chainListAppendsOncePerItemAndIteratesAcrossRemoval() {
        val (a, b, c) = listOf(StringBuilder("a"), StringBuilder("b"), StringBuilder("c"))
        val list = ChainList<StringBuilder>()
        listOf(a, b, a, c).forEach(list::append)
        assertEquals(listOf(a, b, c), list.toList())
        val seen = mutableListOf<StringBuilder>()
        for (item in list) {
            seen += item
            // Removing the current item in the middle of iteration still yields the items after
            // it.
            if (item === a) list.remove(a)
        }
        assertEquals(listOf(a, b, c), seen)
        assertEquals(listOf(b, c), list.toList())
        // StringBuilder keeps Object's identity equals, so a new builder with the same text
        // matches no item and nothing is removed.
        list.remove(StringBuilder("b"))
        assertEquals(listOf(b, c), list.toList())
        val it = list.iterator()
        it.next()
        list.clear()
        assertFalse(it.hasNext())
        assertEquals(emptyList<StringBuilder>(), list.toList())
    }
}
