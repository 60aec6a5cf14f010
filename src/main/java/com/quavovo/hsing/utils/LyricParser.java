/*
 * Turns lyric files into the list of lines the player draws, and writes edited lines back. Reading
 * runs readLines, then parseLine on each trimmed line, collecting the ar and ti tags on the way.
 * read then fills in missing durations, gives plain lines one whole-line word, splits wide lines
 * with wrap if asked, runs finishLine on every line and puts the count-in line in front. Writing
 * goes through saveLyrics, which always writes the millisecond form into a temporary file that is
 * then renamed into place. applyLyricMark reuses parseLine to copy marks by begin time, and
 * several public methods are plain aliases of these.
 */
package com.quavovo.hsing.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.quavovo.hsing.model.LyricObject;
import com.quavovo.hsing.model.LyricWord;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads and writes the lyric files of accompaniments ("&lt;id&gt;" in AppUrls.baseDir) and of the
 * marked lyrics of choruses ("lyric_mark_&lt;id&gt;" in the lyric-mark folder). A file is text, one
 * line per lyric line:
 * <pre>
 *   [ar:Singer]
 *   [ti:Song]
 *   [12340,2500]{1}&lt;0,500&gt;Hello &lt;500,2000&gt;world
 *   [00:15.20]a line without word times
 * </pre>
 * A line starts with its begin time and duration in ms (or an LRC time "mm:ss.xx", its duration
 * then reaching the next line), then an optional mark {type} (1 mine, 2 the partner's, 3 both),
 * then the words, each with its offset and duration in ms. The parsed list starts with a
 * placeholder line of three dots that counts in the 3 s before the first line.
 */
public class LyricParser {
    /**
     * saveLyrics and saveLyricMark recognise the count-in line by comparing each line's lrc with
     * this exact string.
     */
    public static final String PLACEHOLDER = "  \u25cf    \u25cf    \u25cf  ";

    /**
     * For "[12340,2500]{1}<0,500>Hello" the groups are 12340, 2500, "1" and "<0,500>Hello"; the
     * mark must be one digit.
     */
    private static final Pattern LINE = Pattern.compile("^\\[(\\d+),(\\d+)\\](?:\\{(\\d)\\})?(.*)$");
    /**
     * There is no duration group, so such a line keeps its initial timeline, which read fills in
     * when it is not positive.
     */
    private static final Pattern LRC_LINE = Pattern.compile("^\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\](?:\\{(\\d)\\})?(.*)$");
    /**
     * A word's text runs up to the next '<', and any text before the first tag is not captured.
     */
    private static final Pattern WORD = Pattern.compile("<(\\d+),(\\d+)>([^<]*)");
    /**
     * Tried only on lines that neither lyric pattern accepts, so "[00:15]" is read as a timed
     * line, not a tag.
     */
    private static final Pattern TAG = Pattern.compile("^\\[(\\w+):(.*)\\]$");

    // ---- reading ----

    /** The lyrics of the accompaniment songId. With lineMode each line is one word. */
    public static LinkedList<LyricObject> parseLyrics(float textSize, int songId, boolean lineMode, boolean withMarks) {
        // A missing file yields an empty list, without the count-in line; a maxWidth of 0 turns
        // wrapping off.
        return read(new File(AppUrls.baseDir, String.valueOf(songId)), lineMode, withMarks, null, 0, textSize);
    }

    public static LinkedList<LyricObject> parseLyrics(float textSize, String path, boolean withMarks) {
        return read(new File(path), false, withMarks, null, 0, textSize);
    }

    /** Lines wider than maxWidth (drawn in textSize and typeface) go on in a second line. */
    public static LinkedList<LyricObject> parseLyrics(float textSize, int songId, boolean lineMode, boolean withMarks,
                                                      Typeface typeface, int maxWidth) {
        return read(new File(AppUrls.baseDir, String.valueOf(songId)), lineMode, withMarks, typeface, maxWidth, textSize);
    }

    public static LinkedList<LyricObject> parseLyric(float textSize, int songId, boolean lineMode, boolean withMarks,
                                                     Typeface typeface, int maxWidth) {
        return parseLyrics(textSize, songId, lineMode, withMarks, typeface, maxWidth);
    }

    public static LinkedList<LyricObject> parse(float textSize, int songId, boolean lineMode, boolean withMarks,
                                                Typeface typeface, int maxWidth) {
        return parseLyrics(textSize, songId, lineMode, withMarks, typeface, maxWidth);
    }

    public static LinkedList<LyricObject> loadLyrics(float textSize, int songId, boolean lineMode, boolean withMarks) {
        return read(new File(AppUrls.baseDir, String.valueOf(songId)), lineMode, withMarks, null, 0, textSize);
    }

    public static LinkedList<LyricObject> loadLyrics(float textSize, String path, boolean withMarks) {
        return read(new File(path), false, withMarks, null, 0, textSize);
    }

    private static LinkedList<LyricObject> read(File file, boolean lineMode, boolean withMarks,
                                                Typeface typeface, int maxWidth, float textSize) {
        LinkedList<LyricObject> lyrics = new LinkedList<>();
        // Tags are applied to the lines only after the whole file is read, so a tag anywhere
        // counts for every line and a repeated tag keeps its last value.
        String singer = "";
        String songName = "";
        List<String> lines = readLines(file);
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty()) {
                continue;
            }
            // Null means neither lyric form; only ar and ti tags are kept from such lines, and
            // anything else is dropped.
            LyricObject lyric = parseLine(line, withMarks);
            if (lyric == null) {
                Matcher tag = TAG.matcher(line);
                if (tag.matches()) {
                    if ("ar".equals(tag.group(1))) singer = tag.group(2);
                    if ("ti".equals(tag.group(1))) songName = tag.group(2);
                }
                continue;
            }
            lyrics.add(lyric);
        }
        // Lines without a duration last until the next one starts.
        for (int i = 0; i < lyrics.size(); i++) {
            LyricObject lyric = lyrics.get(i);
            lyric.Singer = singer;
            lyric.Song = songName;
            if (lyric.timeline <= 0) {
                // Lines stay in file order: a line at 15200 followed by one at 18900 gets 3700 ms,
                // a next line that starts earlier gives 0, and the last line gets 3000 ms.
                lyric.timeline = i + 1 < lyrics.size() ? Math.max(0, lyrics.get(i + 1).begintime - lyric.begintime) : 3000;
            }
            // In lineMode the file's word times are replaced by one word that lasts the whole
            // line.
            if (lyric.wordList.isEmpty() || lineMode) {
                lyric.wordList = new ArrayList<>();
                lyric.wordList.add(new LyricWord(lyric.lrc, lyric.timeline));
            }
        }
        // Wrapping comes after the fill because each part is timed from its words' durations.
        if (maxWidth > 0) {
            lyrics = wrap(lyrics, textSize, typeface, maxWidth);
        }
        for (LyricObject lyric : lyrics) {
            finishLine(lyric);
        }
        if (!lyrics.isEmpty()) {
            // The count-in line begins 3000 ms before the first line: at 9340 for a first line at
            // 12340, at -1800 for one at 1200.
            lyrics.addFirst(placeholder(lyrics.getFirst().begintime));
        }
        return lyrics;
    }

    private static LyricObject parseLine(String line, boolean withMarks) {
        LyricObject lyric = new LyricObject();
        String rest;
        String mark;
        Matcher m = LINE.matcher(line);
        if (m.matches()) {
            lyric.begintime = Long.parseLong(m.group(1));
            lyric.timeline = Long.parseLong(m.group(2));
            mark = m.group(3);
            rest = m.group(4);
        } else {
            Matcher lrc = LRC_LINE.matcher(line);
            if (!lrc.matches()) {
                return null;
            }
            long fraction = 0;
            String f = lrc.group(3);
            if (f != null) {
                fraction = Long.parseLong(f);
                // One fraction digit counts as tenths, two as hundredths, and three or more are
                // taken as milliseconds as written.
                fraction = f.length() == 1 ? fraction * 100 : f.length() == 2 ? fraction * 10 : fraction;
            }
            // For example "[01:02.5]" gives 60000 + 2000 + 500 = 62500 ms.
            lyric.begintime = Long.parseLong(lrc.group(1)) * 60000 + Long.parseLong(lrc.group(2)) * 1000 + fraction;
            mark = lrc.group(4);
            rest = lrc.group(5);
        }
        // Without withMarks the mark is ignored and mType keeps its default.
        if (withMarks && mark != null) {
            lyric.mType = Integer.parseInt(mark);
        }
        Matcher words = WORD.matcher(rest);
        StringBuilder text = new StringBuilder();
        // offset is where the previous word ended; the first word's own offset is added to no
        // word, so a lead-in before it is not counted.
        long offset = 0;
        while (words.find()) {
            long wordOffset = Long.parseLong(words.group(1));
            long duration = Long.parseLong(words.group(2));
            // A pause between two words goes to the earlier word.
            if (!lyric.wordList.isEmpty() && wordOffset > offset) {
                // For example <0,500>A followed by <800,400>B makes A last 800 ms; an overlap is
                // not subtracted.
                lyric.wordList.get(lyric.wordList.size() - 1).lineTime += wordOffset - offset;
            }
            lyric.wordList.add(new LyricWord(words.group(3), duration));
            text.append(words.group(3));
            offset = wordOffset + duration;
        }
        // Words keep their own spaces, so "<0,500>Hello <500,2000>world" gives "Hello world".
        lyric.lrc = lyric.wordList.isEmpty() ? rest.trim() : text.toString().trim();
        return lyric;
    }

    /** Splits the words of lines wider than maxWidth over as many lines as they need. */
    private static LinkedList<LyricObject> wrap(LinkedList<LyricObject> lyrics, float textSize, Typeface typeface, int maxWidth) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        LinkedList<LyricObject> result = new LinkedList<>();
        for (LyricObject lyric : lyrics) {
            // A line that fits, or that has only one word, is kept whole even when it is wider
            // than maxWidth.
            if (paint.measureText(lyric.lrc) <= maxWidth || lyric.wordList.size() < 2) {
                result.add(lyric);
                continue;
            }
            LyricObject part = copyHead(lyric, lyric.begintime, false);
            float width = 0;
            // time is the begin of the next word: the line's begin plus the durations of the words
            // before it.
            long time = lyric.begintime;
            for (LyricWord word : lyric.wordList) {
                float w = paint.measureText(word.word == null ? "" : word.word);
                // The break goes before the word that would overflow; the emptiness check keeps an
                // over-wide word in a part of its own.
                if (width + w > maxWidth && !part.wordList.isEmpty()) {
                    closePart(part, time);
                    result.add(part);
                    part = copyHead(lyric, time, true);
                    width = 0;
                }
                part.wordList.add(word);
                width += w;
                time += word.lineTime;
            }
            // Part timelines are sums of word times, so together they need not equal the line's
            // original timeline.
            closePart(part, time);
            result.add(part);
        }
        return result;
    }

    private static LyricObject copyHead(LyricObject lyric, long begin, boolean isPart) {
        LyricObject part = new LyricObject();
        part.begintime = begin;
        part.Singer = lyric.Singer;
        part.Song = lyric.Song;
        part.mType = lyric.mType;
        part.mIsPart = isPart;
        return part;
    }

    private static void closePart(LyricObject part, long end) {
        StringBuilder text = new StringBuilder();
        for (LyricWord word : part.wordList) {
            text.append(word.word);
        }
        part.lrc = text.toString().trim();
        part.timeline = end - part.begintime;
    }

    private static void finishLine(LyricObject lyric) {
        // lrcLength counts words, not characters; tempBeginTime is the time the line ends.
        lyric.lrcLength = lyric.wordList.size();
        lyric.tempBeginTime = lyric.begintime + lyric.timeline;
        lyric.changeWordList();
    }

    /** The line of three dots counting in the 3 s before the first line. */
    private static LyricObject placeholder(long firstBegin) {
        LyricObject lyric = new LyricObject();
        lyric.begintime = firstBegin - 3000;
        lyric.timeline = 3000;
        lyric.Singer = "";
        lyric.Song = "";
        lyric.lrc = PLACEHOLDER;
        // An empty 0 ms word comes first, then three dots of 1000 ms each (3000 / 3), so the words
        // add up to 3000 ms.
        lyric.wordList.add(new LyricWord("", 0));
        for (int i = 0; i < 3; i++) {
            lyric.wordList.add(new LyricWord("\u25cf", lyric.timeline / 3));
        }
        finishLine(lyric);
        return lyric;
    }

    /** Makes the lines ready for drawing: their durations, ends and word end times. */
    public static void prepareLyrics(List<LyricObject> lyrics, int area) {
        if (lyrics == null) {
            return;
        }
        for (int i = 0; i < lyrics.size(); i++) {
            LyricObject lyric = lyrics.get(i);
            // Unlike read, a last line without a positive timeline keeps it instead of getting
            // 3000 ms; every line, the count-in line included, is finished again.
            if (lyric.timeline <= 0 && i + 1 < lyrics.size()) {
                lyric.timeline = Math.max(0, lyrics.get(i + 1).begintime - lyric.begintime);
            }
            finishLine(lyric);
        }
    }

    public static void applyArea(List<LyricObject> lyrics, int area) {
        prepareLyrics(lyrics, area);
    }

    public static void parse(List<LyricObject> lyrics, int area) {
        prepareLyrics(lyrics, area);
    }

    // ---- marks ----

    /** Copies the marks of the lines in file (a lyric file with marks) to the lines that begin at the same time. */
    public static void applyLyricMark(File file, List<LyricObject> lyrics, int mode) {
        // When a begin time is repeated, the last file line wins; header tags are skipped because
        // parseLine returns null for them.
        HashMap<Long, Integer> marks = new HashMap<>();
        for (String raw : readLines(file)) {
            LyricObject line = parseLine(raw.trim(), true);
            if (line != null) {
                // A file line without {n} stores its default mType, which then overwrites the
                // matching lyric's mark.
                marks.put(line.begintime, line.mType);
            }
        }
        for (LyricObject lyric : lyrics) {
            // Matching needs an exact begin time, so a wrapped continuation part gets a mark only
            // if its computed begin equals a file line's; a missing file changes nothing.
            Integer type = marks.get(lyric.begintime);
            if (type != null) {
                lyric.mType = type;
            }
        }
    }

    public static void loadLyricMarks(File file, List<LyricObject> lyrics, int mode) {
        applyLyricMark(file, lyrics, mode);
    }

    public static void applyLineTypes(File file, List<LyricObject> lyrics, int mode) {
        applyLyricMark(file, lyrics, mode);
    }

    /** Writes the lines with their marks; mode 1 is the accompaniment's own file, 2 a mark file. */
    public static void saveLyrics(File file, List<LyricObject> lyrics, int mode) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The lines go to a ".tmp" sibling first and only the rename replaces the target, so a
        // failed write leaves the old file.
        File tmp = new File(file.getPath() + ".tmp");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
            if (!lyrics.isEmpty()) {
                // Tags come from the first entry only; a count-in line there has an empty singer
                // and title, so no tags are written.
                LyricObject first = lyrics.get(0);
                if (!TextUtils.isEmpty(first.Singer)) out.write("[ar:" + first.Singer + "]\n");
                if (!TextUtils.isEmpty(first.Song)) out.write("[ti:" + first.Song + "]\n");
            }
            for (LyricObject lyric : lyrics) {
                if (PLACEHOLDER.equals(lyric.lrc)) {
                    continue;
                }
                StringBuilder line = new StringBuilder();
                // Always the millisecond form, so a line read as LRC is saved with its filled-in
                // duration.
                line.append('[').append(lyric.begintime).append(',').append(lyric.timeline).append(']');
                line.append('{').append(lyric.mType).append('}');
                // Offsets are rewritten as running sums of word times: A, read as 800 ms from
                // <0,500>A<800,400>B, is saved as <0,800>A<800,400>B.
                long offset = 0;
                for (LyricWord word : lyric.wordList) {
                    line.append('<').append(offset).append(',').append(word.lineTime).append('>')
                            .append(word.word == null ? "" : word.word);
                    offset += word.lineTime;
                }
                out.write(line.append('\n').toString());
            }
        } catch (IOException e) {
            // The partial temporary file is removed and the target stays as it was.
            LogUtil.error("LyricParser", "save " + file + ": " + e.getMessage());
            tmp.delete();
            return;
        }
        // renameTo signals failure by returning false, not by throwing.
        if (!tmp.renameTo(file)) {
            LogUtil.error("LyricParser", "save " + file + ": rename failed");
            tmp.delete();
        }
    }

    /**
     * Writes the marked lyric of a chorus to lyric_mark_&lt;id&gt; in the lyric-mark folder;
     * skipPlaceholder leaves out the counting-in line.
     */
    public static void saveLyricMark(int id, List<LyricObject> lyrics, boolean skipPlaceholder, boolean isChorus) {
        // Dropping the count-in line here lets the real first line supply the ar and ti tags.
        ArrayList<LyricObject> lines = new ArrayList<>();
        for (LyricObject lyric : lyrics) {
            if (!(skipPlaceholder && PLACEHOLDER.equals(lyric.lrc))) {
                lines.add(lyric);
            }
        }
        saveLyrics(new File(StorageUtil.getLyricmarkDir(), "lyric_mark_" + id), lines, 2);
    }

    public static void saveLyricMarks(int id, List<LyricObject> lyrics, boolean skipPlaceholder, boolean isChorus) {
        saveLyricMark(id, lyrics, skipPlaceholder, isChorus);
    }

    private static List<String> readLines(File file) {
        List<String> lines = new ArrayList<>();
        // A null path, a missing file or a folder gives no lines rather than an error.
        if (file == null || !file.isFile()) {
            return lines;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            // Lines read before an error are still returned.
            LogUtil.error("LyricParser", "read " + file + ": " + e.getMessage());
        }
        return lines;
    }
}
