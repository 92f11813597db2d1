/*
 * Formats generator output as JSON with line-broken objects and single-line arrays: each object
 * entry starts on a new line after the platform line separator, indented two spaces per level,
 * while array values are separated by single spaces. Each hook writes raw characters through the
 * generator it receives. Object hooks use arrayIndenter and array hooks use objectIndenter.
 * nestingDepth is shared state that an opening hook raises and its closing hook lowers, but only
 * when that indenter is not inline, so start and end calls must pair up.
 */
package com.bellanor.json.core.util;

import com.bellanor.json.core.io.SerializedString;
import com.bellanor.json.core.GenerationException;
import com.bellanor.json.core.JsonGenerator;
import com.bellanor.json.core.PrettyPrinter;
import com.bellanor.json.core.SerializableString;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;

/**
 * Default {@link PrettyPrinter}
 * implementation that uses 2-space indentation with platform-default linefeeds.
 */
public class DefaultPrettyPrinter implements PrettyPrinter, Serializable {
    protected Indenter objectIndenter;
    protected Indenter arrayIndenter;
    /**
     * Written between root-level values; the second constructor allows null, and then nothing is
     * written.
     */
    protected final SerializableString rootSeparator;
    protected boolean spacesInObjectEntries;
    /**
     * Level handed to the line-breaking indenter; it is transient, so a deserialized printer
     * starts again at 0.
     */
    protected transient int nestingDepth;
    public static final SerializedString DEFAULT_SEPARATOR = new SerializedString(" ");

    /**
     * Writes the whitespace between tokens; isInline tells the printer whether a line break is
     * involved and therefore whether depth must be tracked.
     */
    public interface Indenter {
        boolean isInline();

        void writeIndentation(JsonGenerator jsonGenerator, int i) throws IOException, GenerationException;
    }

    /**
     * Ignores the level and writes one space, so arrays come out as [ 1, 2 ].
     */
    public static class FixedSpaceIndenter implements Indenter, Serializable {
        public static FixedSpaceIndenter INSTANCE = new FixedSpaceIndenter();

        @Override
        public boolean isInline() {
            return true;
        }

        @Override
        public void writeIndentation(JsonGenerator jgen, int level) throws IOException, GenerationException {
            jgen.writeRaw(' ');
        }
    }

    public static class DefaultIndenter implements Indenter, Serializable {
        static final char[] SPACES;
        static final String SYSTEM_LINE_SEPARATOR;
        public static DefaultIndenter SYSTEM_LINEFEED_INSTANCE = new DefaultIndenter();

        @Override
        public boolean isInline() {
            return false;
        }

        static {
            String lf = null;
            // Reading the property may throw, for instance a SecurityException under a security
            // manager; a failure and a missing property both fall back to "\n".
            try {
                lf = System.getProperty("line.separator");
            } catch (Throwable th) {
            }
            if (lf == null) {
                lf = "\n";
            }
            SYSTEM_LINE_SEPARATOR = lf;
            SPACES = new char[64];
            Arrays.fill(SPACES, ' ');
        }

        @Override
        public void writeIndentation(JsonGenerator jgen, int level) throws IOException, GenerationException {
            jgen.writeRaw(SYSTEM_LINE_SEPARATOR);
            if (level > 0) {
                // two spaces per level, written in chunks of at most SPACES.length
                int i;
                // Level 40 needs 80 spaces: the loop writes one 64-space chunk and the final write
                // covers i = 16. Level 32 gives exactly 64, which is not greater than the chunk
                // size, so one write suffices.
                for (i = level + level; i > SPACES.length; i -= SPACES.length) {
                    jgen.writeRaw(SPACES, 0, SPACES.length);
                }
                jgen.writeRaw(SPACES, 0, i);
            }
        }
    }

    public DefaultPrettyPrinter() {
        this.objectIndenter = FixedSpaceIndenter.INSTANCE;
        this.arrayIndenter = DefaultIndenter.SYSTEM_LINEFEED_INSTANCE;
        this.spacesInObjectEntries = true;
        this.nestingDepth = 0;
        this.rootSeparator = DEFAULT_SEPARATOR;
    }

    public DefaultPrettyPrinter(SerializableString rootSeparator) {
        this.objectIndenter = FixedSpaceIndenter.INSTANCE;
        this.arrayIndenter = DefaultIndenter.SYSTEM_LINEFEED_INSTANCE;
        this.spacesInObjectEntries = true;
        this.nestingDepth = 0;
        this.rootSeparator = rootSeparator;
    }

    @Override
    public void writeRootValueSeparator(JsonGenerator jg) throws IOException, GenerationException {
        if (this.rootSeparator != null) {
            jg.writeRaw(this.rootSeparator);
        }
    }

    @Override
    public void writeStartObject(JsonGenerator jg) throws IOException, GenerationException {
        jg.writeRaw('{');
        if (!this.arrayIndenter.isInline()) {
            this.nestingDepth++;
        }
    }

    /**
     * Depth drops before the break so the brace sits at its parent's indentation: {"a":1} at top
     * level becomes '{', a break plus two spaces, the entry, a break with no spaces, then '}'. An
     * empty object gives "{ }".
     */
    @Override
    public void writeEndObject(JsonGenerator jg, int nrOfEntries) throws IOException, GenerationException {
        if (!this.arrayIndenter.isInline()) {
            this.nestingDepth--;
        }
        if (nrOfEntries > 0) {
            this.arrayIndenter.writeIndentation(jg, this.nestingDepth);
        } else {
            jg.writeRaw(' ');
        }
        jg.writeRaw('}');
    }

    @Override
    public void writeObjectEntrySeparator(JsonGenerator jg) throws IOException, GenerationException {
        jg.writeRaw(',');
        this.arrayIndenter.writeIndentation(jg, this.nestingDepth);
    }

    @Override
    public void writeObjectFieldValueSeparator(JsonGenerator jg) throws IOException, GenerationException {
        if (this.spacesInObjectEntries) {
            jg.writeRaw(" : ");
        } else {
            jg.writeRaw(':');
        }
    }

    /**
     * Needed only for the first entry; later entries get their break from
     * writeObjectEntrySeparator after the comma.
     */
    @Override
    public void indentBeforeObjectEntry(JsonGenerator jg) throws IOException, GenerationException {
        this.arrayIndenter.writeIndentation(jg, this.nestingDepth);
    }

    @Override
    public void writeStartArray(JsonGenerator jg) throws IOException, GenerationException {
        if (!this.objectIndenter.isInline()) {
            this.nestingDepth++;
        }
        jg.writeRaw('[');
    }

    /**
     * Arrays end with a space before ']' whether or not they are empty, giving "[ ]" and "[ 1 ]".
     */
    @Override
    public void writeEndArray(JsonGenerator jg, int nrOfValues) throws IOException, GenerationException {
        if (!this.objectIndenter.isInline()) {
            this.nestingDepth--;
        }
        if (nrOfValues > 0) {
            this.objectIndenter.writeIndentation(jg, this.nestingDepth);
        } else {
            jg.writeRaw(' ');
        }
        jg.writeRaw(']');
    }

    @Override
    public void writeArrayValueSeparator(JsonGenerator jg) throws IOException, GenerationException {
        jg.writeRaw(',');
        this.objectIndenter.writeIndentation(jg, this.nestingDepth);
    }

    @Override
    public void indentBeforeArrayValue(JsonGenerator jg) throws IOException, GenerationException {
        this.objectIndenter.writeIndentation(jg, this.nestingDepth);
    }
}
