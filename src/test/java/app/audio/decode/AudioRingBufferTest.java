/*
 * Checks AudioRingBuffer's byte accounting: pushed data that is partly skipped and then extended
 * reads back in order, and reads or writes that don't fit return false.
 */
package app.audio.decode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AudioRingBufferTest {

    @Test
    public void pcmWrittenAcrossTheEndReadsBackInOrder() {
        AudioRingBuffer ring = new AudioRingBuffer(8);
        assertTrue(ring.push(new byte[] {1, 2, 3, 4, 5}));
        assertTrue(ring.skip(4));
        // One byte (5) is left after the skip; offset 1 and length 5 add 6, 7, 8, 10, 11 and leave
        // out the leading 9.
        assertTrue(ring.writeRange(new byte[] {9, 6, 7, 8, 10, 11}, 1, 5));
        assertEquals(6, ring.getAvailable());
        byte[] out = new byte[6];
        assertTrue(ring.read(out));
        assertArrayEquals(new byte[] {5, 6, 7, 8, 10, 11}, out);
        assertEquals(0, ring.getAvailable());
    }

    @Test
    public void aReadLongerThanWhatIsBufferedTakesNothing() {
        AudioRingBuffer ring = new AudioRingBuffer(8);
        ring.push(new byte[] {1, 2});
        assertFalse(ring.read(new byte[3]));
        assertEquals(2, ring.getAvailable());
        // 2 buffered plus 6 equals the 8 given to the constructor, yet this write is expected to
        // be refused.
        assertFalse(ring.writeRange(new byte[6], 0, 6));
    }
}
