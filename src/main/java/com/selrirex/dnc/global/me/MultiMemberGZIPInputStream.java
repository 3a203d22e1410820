/*
 * Reads several concatenated GZIP members as one continuous decompressed stream, where a plain
 * GZIPInputStream stops after the first member. When a member ends, bytes the inflater read past
 * it are pushed back into the shared PushbackInputStream. A child stream is then built on that
 * same source to parse the next header. Every child registers on the root, so later reads on the
 * root go straight to the newest child.
 */
package com.selrirex.dnc.global.me;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.GZIPInputStream;

public class MultiMemberGZIPInputStream extends GZIPInputStream {
    /**
     * Set once the source is found exhausted after a member; every later read returns -1 at once.
     */
    private boolean eos;
    /** parent stream */
    private MultiMemberGZIPInputStream parent;
    /** child stream */
    private MultiMemberGZIPInputStream child;
    /** buffer size */
    private int size = -1;

    /**
     * Create a new stream.
     *
     * @param in
     *            underlying input stream
     * @throws IOException
     *             if an I/O error occurs
     */
    public MultiMemberGZIPInputStream(InputStream in, int size)
            throws IOException {
        // The pushback buffer is as large as the inflater buffer, so any leftover it read can be
        // pushed back.
        super(new PushbackInputStream(in, size), size);
        this.size = size;
    }

    /**
     * Create a new stream.
     *
     * @param in
     *            underlying input stream
     * @throws IOException
     *             if an I/O error occurs
     */
    public MultiMemberGZIPInputStream(InputStream in) throws IOException {
        super(new PushbackInputStream(in, 1024));
    }

    /**
     * Create a new stream as a child of the given stream.
     *
     * @param parent
     *            stream
     * @throws IOException
     *             if an I/O error occurs
     */
    private MultiMemberGZIPInputStream(MultiMemberGZIPInputStream parent)
            throws IOException {
        super(parent.in);
        // Children always point at the root, never at each other, so the root's child is the
        // member now being read.
        this.parent = parent.parent != null ? parent.parent : parent;
        this.parent.child = this;
    }

    /**
     * Create a new stream as a child of the given stream.
     *
     * @param parent
     *            stream
     * @throws IOException
     *             if an I/O error occurs
     */
    private MultiMemberGZIPInputStream(MultiMemberGZIPInputStream parent,
                                       int size) throws IOException {
        super(parent.in, size);
        this.size = size;
        this.parent = parent.parent != null ? parent.parent : parent;
        this.parent.child = this;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        if (eos)
            return -1;
        if (child != null)
            return child.read(buf, off, len);
        int n = super.read(buf, off, len);
        if (n == -1) {
            // push back remaining data read ahead of inflater
            int m = inf.getRemaining() - 8 /* GZIP trailer */;
            if (m > 0) {
                ((PushbackInputStream) this.in).unread(this.buf, this.len - m,
                        m);
            } else {
                // do not read any further when GZIP trailer is incomplete
                byte[] b = new byte[1];
                // One byte is peeked to tell the true end of input from more data; if a byte
                // arrives, it is pushed back for the next header.
                if (this.in.read(b, 0, 1) == -1) {
                    eos = true;
                    return -1;
                } else
                    ((PushbackInputStream) this.in).unread(b, 0, 1);
            }

            // continue with next member, if any
            return (this.size == -1 ? new MultiMemberGZIPInputStream(this)
                    : new MultiMemberGZIPInputStream(this, this.size)).read(
                    buf, off, len);
        } else
            return n;
    }
}
