package com.bellanor.json.core.util;

import com.bellanor.json.core.io.NumberInput;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Helper class used for efficient String building.
 */
public final class TextBuffer
{
    final static char[] NO_CHARS = new char[0];

    /**
     * Source of recyclable char arrays. It may be null; arrays are then allocated directly and
     * never handed back.
     */
    final private BufferRecycler _allocator;

    /**
     * Shared input buffer; non-null only while the contents are read
     * directly from a caller-provided array.
     */
    private char[] _inputBuffer;

    /**
     * Offset of the contents within the shared input buffer; -1 when
     * the shared input buffer is not used.
     */
    private int _inputStart;

    /**
     * List of segments prior to the current one.
     */
    private ArrayList<char[]> _segments;
    /**
     * How many characters are stored within _segments?
     */
    private int _segmentSize;
    // Pointer to current segment, if not using single input buffer
    private char[] _currentSegment;
    // Number of characters in current segment
    private int _currentSize;
    // Length of the contents within the shared input buffer
    private int _inputLength;
    // Cached results of the content accessors
    private String _resultString; private char[] _resultArray;
    /**
     * True once a segment has been moved into _segments. Resets use it to skip clearing an empty
     * list.
     */
    private boolean _hasSegments = false;

    public TextBuffer(BufferRecycler allocator)
    {
        _allocator = allocator;
    }

    /**
     * Method called to allocate initial buffer with default
     * initial length.
     */
    private char[] allocCharBuffer(int needed)
    {
        // Example: without an allocator, a request for 10 chars yields 1000. With an allocator,
        // the size is the allocator's choice.
        if (_allocator != null) {
            return _allocator.allocCharArray(BufferRecycler.BufferType.TEXT_BUFFER, needed);
        }
        // without an allocator, allocate at least 1000 chars
        return new char[Math.max(needed, 1000)];
    }

    /**
     * Copies the shared input range into an owned segment so that more chars can be added.
     * Afterwards the shared array is no longer referenced and _inputStart is -1. needExtra
     * reserves room for the caller's next write.
     */
    private void unshare(int needExtra)
    {
        int sharedLen = _inputLength;
        _inputLength = 0;
        char[] inputBuf = _inputBuffer;
        _inputBuffer = null;
        int start = _inputStart;
        _inputStart = -1;

        // Is buffer big enough, or do we need to reallocate?
        int needed = sharedLen+needExtra;
        // The existing segment is reused when it is large enough, which avoids an allocation.
        if ((_currentSegment == null) || (needed > _currentSegment.length)) {
            _currentSegment = allocCharBuffer(needed);
        }
        if (sharedLen > 0) {
            System.arraycopy(inputBuf, start, _currentSegment, 0, sharedLen);
        }
        _segmentSize = 0;
        _currentSize = sharedLen;
    }

    /**
     * Retires the full current segment and starts an empty one. Example: 1000 chars grows to 1500;
     * with minSize 2000 it grows to 3000; 200000 is capped at 262144.
     */
    private void addSegment(int minSize)
    {
        if (_segments == null) {
            _segments = new ArrayList<char[]>();
        }
        char[] curr = _currentSegment;
        _hasSegments = true;
        _segments.add(curr);
        // The whole array length is counted, so a segment must be full when it is retired.
        _segmentSize += curr.length;

        // Let's grow segments by 50% minimum
        int oldLen = curr.length;
        int sizeAddition = oldLen >> 1;
        if (sizeAddition < minSize) {
            sizeAddition = minSize;
        }
        // new segments are capped at 256k chars
        char[] nextSeg = allocSegment(Math.min(262144, oldLen + sizeAddition));
        _currentSize = 0;
        _currentSegment = nextSeg;
    }

    private char[] allocSegment(int size) { return new char[size]; }

    /**
     * _currentSegment is kept for reuse; only the retired segments are dropped.
     */
    private void clearSegments()
    {
        _hasSegments = false;
        _segments.clear();
        _segmentSize = _currentSize = 0;
    }

    /**
     * Builds a new array holding the current contents of the buffer.
     */
    private char[] contentsAsArray()
    {
        // Always builds a new array; getResultArray caches it.
        char[] result;
        if (_resultString != null) {
            result = _resultString.toCharArray();
        } else if (_inputStart >= 0) {
            if (_inputLength < 1) {
                result = NO_CHARS;
            } else {
                result = allocSegment(_inputLength);
                System.arraycopy(_inputBuffer, _inputStart, result, 0, _inputLength);
            }
        } else { // only segmented?
            int size = size();
            if (size < 1) { // legal, fine
                result = NO_CHARS;
            } else {
                int offset = 0;
                result = allocSegment(size);
                if (_segments != null) {
                    for (int i = 0, len = _segments.size(); i < len; ++i) {
                        char[] curr = _segments.get(i);
                        int currLen = curr.length;
                        System.arraycopy(curr, 0, result, offset, currLen);
                        offset += currLen;
                    }
                }
                System.arraycopy(_currentSegment, 0, result, offset, _currentSize);
            }
        }
        return result;
    }

    /**
     * Method called to indicate that the underlying buffers should now
     * be recycled if they haven't yet been recycled.
     */
    public void releaseBuffers()
    {
        if (_allocator == null) {
            resetWithEmpty();
        } else if (_currentSegment != null) {
            // First, let's get rid of all but the largest char array
            resetWithEmpty();

            // then hand the current segment back to the allocator
            char[] buf = _currentSegment;
            // The segment is detached before release, so this buffer never writes into an array
            // the allocator may hand out again. The reset above already dropped the retired
            // segments, so only this one goes back.
            _currentSegment = null;
            _allocator.releaseCharArray(BufferRecycler.BufferType.TEXT_BUFFER, buf);
        }
    }

    /**
     * For callers that wrote directly into the array from getCurrentSegment. The size must not
     * exceed that segment's length.
     */
    public void setCurrentSize(int size) {
        _currentSize = size;
    }

    /**
     * Contents become exactly value. The current segment is kept but emptied.
     */
    public void resetWithString(String value)
    {
        _inputBuffer = null;
        _inputStart = -1;
        _inputLength = 0;

        _resultString = value;
        _resultArray = null;

        if (_hasSegments) {
            clearSegments();
        }
        _currentSize = 0;
    }

    /**
     * The caller's array is referenced, not copied, so it must not change while this buffer reads
     * it. The first append or getCurrentSegment copies it out.
     */
    public void resetWithShared(char[] buf, int start, int len)
    {
        // no allocations; trivial, can reuse contents
        _resultString = null;
        _resultArray = null;

        _inputBuffer = buf;
        _inputStart = start;
        _inputLength = len;

        // And then reset internal input buffers, if necessary:
        if (_hasSegments) {
            clearSegments();
        }
    }

    /**
     * Clears out any content and switches to non-shared buffers.
     */
    public void resetWithEmpty()
    {
        _inputStart = -1; // indicates shared buffer not used
        _currentSize = 0;
        _inputLength = 0;

        _inputBuffer = null;
        _resultString = null;
        _resultArray = null;

        // And then reset internal input buffers, if necessary:
        if (_hasSegments) {
            clearSegments();
        }
    }

    /**
     * Unlike resetWithShared, the chars are copied, so buf may be reused afterwards.
     */
    public void resetWithCopy(char[] buf, int start, int len)
    {
        _inputBuffer = null;
        _inputStart = -1; // indicates shared buffer not used
        _inputLength = 0;

        _resultString = null;
        _resultArray = null;

        // And then reset internal input buffers, if necessary:
        if (_hasSegments) {
            clearSegments();
        } else if (_currentSegment == null) {
            _currentSegment = allocCharBuffer(len);
        }
        _segmentSize = _currentSize = 0;
        append(buf, start, len);
    }

    /**
     * Number of characters currently held by the buffer.
     */
    public int size()
    {
        // The shared check must come first, because resetWithShared leaves a stale _currentSize in
        // place.
        if (_inputStart >= 0) { // shared copy from input buf
            return _inputLength;
        }
        if (_resultArray != null) {
            return _resultArray.length;
        }
        if (_resultString != null) {
            return _resultString.length();
        }
        // local segmented buffers
        return _segmentSize + _currentSize;
    }

    /**
     * Appending invalidates the cached String and array. Example: with 10 free chars and 25 to
     * add, 10 fill the current segment and the other 15 go into a new segment of at least 15
     * chars.
     */
    public void append(char[] c, int start, int len)
    {
        // can't append to shared buf (sanity check)
        if (_inputStart >= 0) {
            unshare(len);
        }
        _resultString = null;
        _resultArray = null;

        // Room in current segment?
        char[] curr = _currentSegment;
        int max = curr.length - _currentSize;

        if (max >= len) {
            System.arraycopy(c, start, curr, _currentSize, len);
            _currentSize += len;
        } else {
            // No room for all, need to copy part(s):
            if (max > 0) {
                System.arraycopy(c, start, curr, _currentSize, max);
                start += max;
                len -= max;
            }
            // And then allocate new segment(s) for the rest
            do {
                // addSegment is passed the remaining length, so one new segment normally holds the
                // rest. The loop only repeats when the 262144 cap cuts a segment short.
                addSegment(len);
                int amount = Math.min(_currentSegment.length, len);
                System.arraycopy(c, start, _currentSegment, 0, amount);
                _currentSize += amount;
                start += amount;
                len -= amount;
            } while (len > 0);
        }
    }

    /**
     * Offset within buffer that contains first character of data, if any
     */
    public int getTextOffset()
    {
        /* Only shared input buffer can have non-zero offset, internal
         * buffers start from beginning of buffer
         */
        return (_inputStart >= 0) ? _inputStart : 0;
    }

    /**
     * Returns an array holding the contents, starting at {@link #getTextOffset()}.
     */
    public char[] getTextBuffer()
    {
        // The returned array may be longer than the contents and, when shared, starts at
        // getTextOffset(). Callers must bound reads with size().
        char[] result;
        if (_inputStart >= 0) {
            result = _inputBuffer;
        } else if (_resultArray != null) {
            result = _resultArray;
        } else if (_resultString != null) {
            result = _resultString.toCharArray();
            _resultArray = result;
        } else if (!_hasSegments) {
            // Without retired segments, the current segment already holds every char from index 0,
            // so no copy is made.
            result = _currentSegment;
        } else {
            result = getResultArray();
        }
        return result;
    }

    /**
     * Method called to make contents of the buffer available as a String
     * and return that String; the result is cached.
     */
    public String contentsAsString()
    {
        // The result is cached until the next reset or append.
        if (_resultString == null) {
            if (_resultArray != null) {
                _resultString = new String(_resultArray);
            } else if (_inputStart >= 0) {
                if (_inputLength < 1) {
                    _resultString = "";
                    return "";
                }
                _resultString = new String(_inputBuffer, _inputStart, _inputLength);
            } else {
                int segLen = _segmentSize;
                int currLen = _currentSize;
                // With no retired segments, a single String is built straight from the current
                // segment.
                if (segLen == 0) {
                    _resultString = (currLen == 0) ? "" : new String(_currentSegment, 0, currLen);
                } else {
                    StringBuilder sb = new StringBuilder(segLen + currLen);
                    if (_segments != null) {
                        for (int i = 0, len = _segments.size(); i < len; ++i) {
                            char[] curr = _segments.get(i);
                            sb.append(curr, 0, curr.length);
                        }
                    }
                    _resultString = sb.append(_currentSegment, 0, _currentSize).toString();
                }
            }
        }
        return _resultString;
    }

    /**
     * Returns the contents as an array, building and caching it on first use.
     */
    public char[] getResultArray()
    {
        char[] result = _resultArray;
        if (result == null) {
            result = contentsAsArray();
            _resultArray = result;
        }
        return result;
    }

    /**
     * Parses in place where possible to avoid building a String. Empty or malformed text throws
     * NumberFormatException.
     */
    public BigDecimal contentsAsDecimal() throws NumberFormatException
    {
        if (_resultArray != null) {
            return new BigDecimal(_resultArray);
        }
        if (_resultString != null) {
            return new BigDecimal(_resultString);
        }
        if (_inputStart >= 0) {
            return new BigDecimal(_inputBuffer, _inputStart, _inputLength);
        }
        if (_segmentSize == 0) {
            return new BigDecimal(_currentSegment, 0, _currentSize);
        }
        return new BigDecimal(getResultArray());
    }

    public double contentsAsDouble() throws NumberFormatException
    {
        return NumberInput.parseDouble(contentsAsString());
    }

    /**
     * Returns a segment with at least one free char at getCurrentSegmentSize(). It is meant for
     * callers that write directly and then call setCurrentSize.
     */
    public char[] getCurrentSegment()
    {
        if (_inputStart >= 0) {
            unshare(1);
        } else {
            char[] curr = _currentSegment;
            if (curr == null) {
                _currentSegment = allocCharBuffer(0);
            } else if (_currentSize >= curr.length) {
                // Plus, we better have room for at least one more char
                addSegment(1);
            }
        }
        return _currentSegment;
    }

    /**
     * Drops all contents but keeps the current segment for reuse. A segment is allocated only if
     * none exists.
     */
    public char[] emptyAndGetCurrentSegment()
    {
        _inputStart = -1; // indicates shared buffer not used
        _currentSize = 0;
        _inputLength = 0;

        _inputBuffer = null;
        _resultString = null;
        _resultArray = null;

        if (_hasSegments) {
            clearSegments();
        }
        char[] curr = _currentSegment;
        if (curr == null) {
            curr = allocCharBuffer(0);
            _currentSegment = curr;
        }
        return curr;
    }

    public int getCurrentSegmentSize()
    {
        return _currentSize;
    }

    /**
     * Moves the current segment to the segment list and starts a new,
     * larger one (capped at 256k chars).
     */
    public char[] finishCurrentSegment()
    {
        // The full array length is added to the size whatever _currentSize is, so the segment must
        // be full when this is called. Example: 1000 becomes 1500; 200000 is capped at 262144.
        if (_segments == null) {
            _segments = new ArrayList<char[]>();
        }
        _hasSegments = true;
        _segments.add(_currentSegment);
        int oldLen = _currentSegment.length;
        _segmentSize += oldLen;
        char[] curr = allocSegment(Math.min(oldLen + (oldLen >> 1), 262144));
        _currentSize = 0;
        _currentSegment = curr;
        return curr;
    }

    /**
     * Method called to expand size of the current segment, to
     * accommodate for more contiguous content.
     */
    public char[] expandCurrentSegment()
    {
        // Copies into a larger array that replaces the old one; callers must stop using the old
        // array. Example: 1000 becomes 1500.
        final char[] curr = _currentSegment;
        // Let's grow by 50%
        final int len = curr.length;
        // at the 256k maximum, grow by a single char
        int newLen = (len == 262144) ? (256*1024+1) : Math.min(262144, len + (len >> 1));
        _currentSegment = allocSegment(newLen);
        System.arraycopy(curr, 0, _currentSegment, 0, len);
        return _currentSegment;
    }

    @Override
    public String toString() {
        return contentsAsString();
    }
}
