/*
 * Renders karaoke-style lyrics onto a Canvas. Lines are loaded through LyricParser into one list,
 * and the current line and word are tracked from a MillisecondSource. findLineIndex turns a time
 * into currentLine, currentWord and centerShift, and draw picks one of three layouts that read
 * those values plus scrollOffset to place rows and sweep a highlight across the active line. The
 * highlight is a rectangle painted with SRC_ATOP inside a saved layer, so only text already drawn
 * there takes the highlight color. setBounds must be called before draw does anything, and
 * setViewWidth, setFadeHeight and a text size setter supply the geometry the layouts rely on.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.LyricObject;
import com.quavovo.hsing.model.LyricWord;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.LyricParser;
import com.quavovo.hsing.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LyricDrawer {
    /**
     * Defaults applied by setDefaultTextSize: largeTextSize goes to the dim surrounding lines and
     * smallTextSize to the active line.
     */
    public static final float largeTextSize = DensityUtils.dp2px(21.33f); //21.33f
    public static final float smallTextSize = DensityUtils.dp2px(24.67f); //24.67f

    /**
     * Replaced as a whole by the load methods and setLyrics; currentLine and every other index
     * refer into whichever list is current.
     */
    public List<LyricObject> lyrics = null;
    /**
     * Row pitch in the scrolling layouts is textSize + lineSpacing; partGap lifts lines flagged
     * mIsPart above their row.
     */
    public int lineSpacing = DensityUtils.dp2px(16f); //px
    public int partGap = DensityUtils.dp2px(10f); //px
    private int highlightColor;

    /**
     * dimPaint draws the surrounding lines and the fade mask; activePaint draws the current line
     * and its highlight rectangle.
     */
    private Paint dimPaint = new Paint();
    private Paint activePaint = new Paint();
    /**
     * With SRC_ATOP the highlight rectangle only colors pixels already covered by text in the
     * saved layer.
     */
    private PorterDuffXfermode srcAtopMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    /**
     * clipRect is the highlight area and lineRect the bounds of the layer saved around the active
     * line; both are rebuilt each frame.
     */
    private RectF clipRect = new RectF();
    private RectF lineRect = new RectF();

    private boolean shadowDisabled; //no shadow text

    /**
     * Each row's baseline is scrollOffset + (textSize + lineSpacing) * index, so scrollOffset is
     * the baseline of row 0.
     */
    private int currentLine = 0;
    private float scrollOffset;
    private float textSize = 0; //dimPaint

    private float activeTextSize = 0; //activePaint

    private int symbolTextSize = DensityUtils.dp2px(12f); //symbol
    /**
     * centerShift is the left x of the last started line when centered at the activePaint size,
     * set by findLineIndex and used as the highlight's starting x.
     */
    private int currentWord = 0;
    private float centerShift = 0;
    /**
     * The last word and line seen by a draw pass; a change in either restarts wordProgress.
     */
    private long prevWordIndex = 0;
    private long prevLine = 0;

    /**
     * Number of draw steps into the current word; each step advances the highlight by one 50 ms
     * slice of the word's lineTime.
     */
    private int wordProgress = 0;
    private long lastUpdateTime = 0;
    private Bitmap bitmap;
    /**
     * lastLyric, lastWordList and lastWord are the fallbacks used when the current list entry or
     * its words are null.
     */
    private LyricObject lastLyric;

    /**
     * draw checks stackedMode first, then wordMode, and otherwise uses the simple two-row layout.
     */
    private boolean wordMode = true;
    private boolean stackedMode = false;

    private float centerX;
    private int viewWidth;
    private int viewHeight;
    private Context context;
    private Rect bounds = null;
    private float scaleFactor = 2.0f;
    /**
     * Maximum number of lines drawn above and below the current one; Integer.MAX_VALUE leaves only
     * the list bounds as the limit.
     */
    private int upperLines = Integer.MAX_VALUE;
    private int lowerLines = Integer.MAX_VALUE;

    /**
     * Set by drawKaraoke when the highlighted line changes; only reset clears it.
     */
    public boolean lineChanged = false;
    private LinearGradient fadeGradient;
    private ArrayList<LyricWord> lastWordList;
    private LyricWord lastWord;

    /**
     * Fixed baselines used by drawSimple for the current and the following line.
     */
    private int currentLineYPx = DensityUtils.dp2px(20f);
    private int nextLineYPx = DensityUtils.dp2px(45f);

    private int songId;

    private MillisecondSource timeSource;
    private boolean fadeEdge = false;
    /**
     * Seconds left until syncTime, recomputed by syncScroll and used to pick the countdown
     * symbols.
     */
    private float countdown;
    private boolean paused;

    /**
     * While syncActive is set, findLineIndex keeps the line at or after syncLine - 1 and
     * drawKaraoke shows a countdown instead of the current line.
     */
    private boolean syncActive; //(时间滚动开关)
    private int syncLine; //(同步行)
    private long syncTime; //(同步时间)
    private boolean syncReached; //(到达同步行)
    /**
     * True when the last setScrollOffset increased the offset, which the paused layout reads as a
     * downward drag.
     */
    private boolean scrollDown;

    /**
     * Y of the marker drawn while paused; captured once by syncScroll after scrolling has settled.
     */
    private float syncLineY;


    /**
     * Creating the drawer replaces the lyrics list with an empty synchronized one and configures
     * both paints.
     */
    public LyricDrawer(Context ctx) {
        initPaints(ctx);
    }

    /**
     * The flag also stops initPaints and drawStacked from adding a shadow again later.
     */
    public void disableShadow() {
        shadowDisabled = true;
        dimPaint.setShadowLayer(0, 0, 0, 0);
        activePaint.setShadowLayer(0, 0, 0, 0);

    }

    /**
     * The draw methods recolor activePaint each frame and reapply this stored color for the
     * highlight.
     */
    public void setHighlightColor(int color) {
        highlightColor = color;
        activePaint.setColor(highlightColor);
    }

    /**
     * In word mode a paused drawer stops calling syncScroll and switches drawKaraoke to the browse
     * view with the sync marker.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;

    }

    /**
     * Above 1, computeScrollOffset aims the current row at viewHeight / scaleFactor instead of
     * just below the top; the default of 2 aims at mid-height.
     */
    public void setScale(float xScale) {
        scaleFactor = xScale;
    }

    /**
     * 显示多少行歌词
     *
     * @param n
     */
    public void setVisibleLines(int n) {
        // Sets the limit above and below to the same count.
        upperLines = n;
        lowerLines = n;
    }

    public void setVisibleRange(int upper, int lower) {
        upperLines = upper;
        lowerLines = lower;
    }

    /**
     * Starts from a fresh empty synchronized list, so any lyrics already loaded are dropped. The
     * highlight color depends on AppUrls.appName.
     */
    public void initPaints(Context ctx) {
        context = ctx;
        lyrics = Collections.synchronizedList(new ArrayList<LyricObject>());

        if (AppUrls.appName.equals("oksing")) {
            highlightColor = HSingApplication.getInstance().getResources().getColor(R.color.orange);
        }
        else if(AppUrls.appName.equals("gosing")){
            highlightColor = HSingApplication.getInstance().getResources().getColor(R.color.orange_yellow0);
        }
        else {
            highlightColor = HSingApplication.getInstance().getResources().getColor(R.color.orange_yellow);
        }
        dimPaint.setTextAlign(Paint.Align.CENTER);
        dimPaint.setColor(Color.WHITE);
        // 77 of 255 is about 30% opacity.
        dimPaint.setAlpha(77); //alpha.3
        dimPaint.setAntiAlias(true);
        if (!shadowDisabled) {
            // Color.BLACK & 0x80000000 keeps only alpha 0x80, giving a half-transparent black
            // shadow.
            dimPaint.setShadowLayer(DensityUtils.dp2px(1f), 0, DensityUtils.dp2px(1f), Color.BLACK & 0x80000000);
        }

        activePaint.setTextAlign(Paint.Align.CENTER);
        activePaint.setColor(highlightColor); //highlight
        activePaint.setAntiAlias(true);

        if (!shadowDisabled) {
            activePaint.setShadowLayer(DensityUtils.dp2px(1f), 0, DensityUtils.dp2px(1f), Color.BLACK & 0x80000000);
        }
    }

    /**
     * Returns null when there is no list or currentLine is past its end.
     */
    public LyricObject getCurrentLyric() {
        if (lyrics != null && this.currentLine < lyrics.size()) {
            return lyrics.get(this.currentLine);
        } else {
            return null;
        }
    }

    public List<LyricObject> getLyrics() {
        return lyrics;
    }

    public int getCurrentLine() {
        return this.currentLine;
    }

    public float getScrollOffset() {
        return this.scrollOffset;
    }

    /**
     * Sets the same size on both paints; the result is always true.
     */
    public boolean setTextSizePx(int textPx) {
        textSize = textPx;
        activeTextSize = textPx;
        dimPaint.setTextSize(textSize);
        activePaint.setTextSize(activeTextSize);
        return true;
    }

    public float getTextSize() {
        return this.textSize;
    }

    /**
     * Writes the list to a file named by songId under AppUrls.baseDir, marking every line with
     * mType 1, which applyLineColor paints red. A leading placeholder line is removed first so it
     * is not written, then put back at index 0. The type change stays on the in-memory lines.
     */
    public void saveLyrics() {
        if (lyrics == null || lyrics.size() <= 0)
            return;
        LyricObject tem = null;
        boolean flag = false;
        tem = lyrics.get(0);
        // Only a first line equal to the placeholder text from createPlaceholderLyric is left out.
        if ("  \u25cf    \u25cf    \u25cf  ".equals(tem.lrc)) {
            if (lyrics.remove(tem)) {
                flag = true;
            }
        }
        Iterator<LyricObject> iterator = lyrics.iterator();
        while (iterator.hasNext()) {
            LyricObject lyric = iterator.next();
            lyric.mType = 1;
        }

        LyricParser.saveLyrics(new File(AppUrls.baseDir, String.valueOf(this.songId)), lyrics, 1);
        if (flag) {
            lyrics.add(0, tem);
        }
    }

    /**
     * The parse receives !wordMode, so its result depends on the layout mode set beforehand;
     * prepareLyrics then runs with the visible line count.
     */
    public void loadLyrics(int audioId, boolean base64, float timeMax, int visibleLines) {
        LogUtil.info("TEST", "parseXmlToMap lyric songid ===>> " + audioId);
        songId = audioId;
        this.lyrics = LyricParser.parseLyrics(timeMax, audioId, !wordMode, base64);
        LyricParser.prepareLyrics(lyrics, visibleLines);
    }

    public void loadLyricsFromFile(int audioId, boolean base64, float timeMax, String orginpath, int visibleLines) {
        LogUtil.info("TEST", "parseXmlToMap lyric songid ===>> " + audioId);
        songId = audioId;
        this.lyrics = LyricParser.parseLyrics(timeMax, orginpath, base64);
        LyricParser.prepareLyrics(lyrics, visibleLines);
    }

    /**
     * Saves a copy to lyric_mark_<audioId> in the lyric mark directory with mode 2. Unlike
     * saveLyrics, the first line is left out of the file whatever its text, then reinserted before
     * prepareLyrics runs.
     */
    public void loadLyricsAndCache(int audioId, boolean base64, float timeMax, int visibleLines) {
        LogUtil.info("TEST", "parseXmlToMap lyric songid ===>> " + audioId);
        songId = audioId;
        this.lyrics = LyricParser.parseLyrics(timeMax, audioId, !wordMode, base64);
        LyricObject tem = null;
        if (lyrics.size() > 0) {
            tem = lyrics.remove(0);
        }
        LyricParser.saveLyrics(new File(StorageUtil.getLyricmarkDir(), "lyric_mark_" + audioId), lyrics, 2);
        if (tem != null) {
            lyrics.add(0, tem);
        }
        LyricParser.prepareLyrics(lyrics, visibleLines);
    }

    /**
     * Same as loadLyricsAndCache, except the lines come from filePath and the copy without the
     * first line is written back over that same path.
     */
    public void loadLyricsAndSave(int audioId, boolean base64, float timeMax, String filePath, int visibleLines) {
        LogUtil.info("TEST", "parseXmlToMap lyric songid ===>> " + audioId);
        songId = audioId;
        this.lyrics = LyricParser.parseLyrics(timeMax, filePath, base64);
        LyricObject tem = null;
        if (lyrics.size() > 0) {
            tem = lyrics.remove(0);
        }
        LyricParser.saveLyrics(new File(filePath), lyrics, 2);
        if (tem != null) {
            lyrics.add(0, tem);
        }
        LyricParser.prepareLyrics(lyrics, visibleLines);
    }

    /** Told when the first lyric line is about to start (by default nothing happens). */
    public interface FirstLyricListener {
        default void onFirstLyric(long startTime) {
        }
    }

    /**
     * Playback clock in milliseconds, read on each frame by syncScroll and seekToPlayback.
     */
    public interface MillisecondSource {
        long getMillisecond();
    }
    public void setTimeSource(MillisecondSource source) {
        timeSource = source;
    }


    public int findLineIndex(long timeMs) {
        int index;
        if (this.lastUpdateTime < timeMs) {
            index = this.currentLine;
        } else {
            index = 0;
        }
        this.lastUpdateTime = timeMs;
        int lineNum = index;
        for (int lineCount = lyrics.size(); lineNum < lineCount; ++lineNum) {
            LyricObject item = lyrics.get(lineNum);
            if (item == null) {
                return 0;
            }
            // Strictly earlier, so a line whose begintime equals the time has not started yet.
            if (item.begintime < this.lastUpdateTime) {

                float textWidth = activePaint.measureText(item.lrc);
                // Example: viewWidth 1080 and a 480 px line give a left edge at 300, where the
                // highlight starts.
                this.centerShift = (viewWidth - textWidth) / 2;
                ++index;
                // Each started line resets the word index, and only the line that was current on
                // entry counts finished words, so moving on to a later line leaves the word index
                // at 0.
                currentWord = 0;
                if (wordMode && lineNum == currentLine) {
                    ArrayList<LyricWord> wordList = item.wordList;
                    if (wordList != null) {
                        for (int i = currentWord; i < wordList.size(); ++i) {
                            if (wordList.get(i).endTime <= lastUpdateTime) {
                                currentWord++;
                                // Stops at the last word, so a finished line keeps its final word
                                // highlighted.
                                if (currentWord == wordList.size()) {
                                    currentWord--;
                                }

                            }
                            float txtLength = 0;
                            if (wordList.get(i).word != null) {
                                txtLength = activePaint.measureText(wordList.get(i).word);
                            }
                            // Caches each word's width at the activePaint size for the highlight
                            // maths in the draw methods.
                            wordList.get(i).txtLength = txtLength;
                        }
                    }
                }
            } else {
                break;
            }
        }
        index--;
        // While syncing, the line cannot go above syncLine - 1; with syncLine 5 the result is at
        // least 4.
        if (syncActive)
            if (index < syncLine - 1)
                index = syncLine - 1;

        currentLine = index;
        if (currentLine < 0) {
            currentLine = 0;
            currentWord = 0;
        }
        return currentLine;
    }


    /**
     * syncScroll marks the sync line as reached when the tracked line is at or before it, then
     * ends syncing once playback's line equals it.
     */
    public void startSync(final int line, final long time) {
        syncActive = true;
        syncLine = line;
        syncTime = time;
        syncReached = false;
    }

    /**
     * The line starts 3000 ms before begintime and lasts 3000 ms. It has an empty first word with
     * time 0, then three symbol words of timeline / 3 = 1000 ms each.
     */
    public LyricObject createPlaceholderLyric(long begintime) {
        LyricObject lyric = new LyricObject();
        lyric.begintime = begintime - 3000;
        lyric.timeline = 3000;
        lyric.Singer = "";
        lyric.Song = "";
        lyric.lrc = "  \u25cf    \u25cf    \u25cf  ";

        ArrayList<LyricWord> wordList = new ArrayList<LyricWord>();
        for (int i = 0; i < 4; i++) {
            long wordTime = 0; //毫秒
            String word = "";
            if (i == 0)
                wordTime = 0; //毫秒
            else {
                wordTime = lyric.timeline / 3; //毫秒
                word = "\u25cf";
            }
            LyricWord item = new LyricWord(word, wordTime);
            wordList.add(item);
        }
        lyric.wordList = wordList;
        lyric.lrcLength = 4;
        lyric.changeWordList();
        return lyric;
    }

    public void clearLyrics() {
        if (lyrics != null)
            lyrics.clear();
    }
    public void keepLinesAround(long placeholderTime, int before, int after) {
        if (lyrics.isEmpty()) return;
        List<LyricObject> kept = new ArrayList<>();
        int size = lyrics.size();
        for (int index = 0; index < size; ++index) {
            if (index >= before + 1 && index <= after + 1) {
                kept.add(lyrics.get(index));
            }
        }
        lyrics.clear();
        lyrics.add(createPlaceholderLyric(placeholderTime));
        lyrics.addAll(kept);
    }


    public void setLyrics(List<LyricObject> lyrics, int visibleLines) {
        this.lyrics = lyrics;
        LyricParser.prepareLyrics(this.lyrics, visibleLines);
    }

    public void setCurrentLine(int line) {
        this.currentLine = line;
    }

    /**
     * Only the first area is kept; later calls are ignored. draw only checks that it is non-null.
     */
    public void setBounds(Rect area) {
        if (bounds == null) {
            bounds = area;
        }
    }

    public void setScrollOffset(float offset) {
        // Compares with the previous value before overwriting it, so the drag direction reflects
        // this single step.
        this.scrollDown = this.scrollOffset < offset;
        this.scrollOffset = offset;
    }

    public void setWordMode(boolean wordMode) {
        this.wordMode = wordMode;
    }

    /**
     * Turning the mode on tightens lineSpacing to 12 dp; turning it off leaves the spacing as it
     * is.
     */
    public void setStackedMode(boolean stackedMode) {
        this.stackedMode = stackedMode;

        if (this.stackedMode) {
            this.lineSpacing = DensityUtils.dp2px(HSingApplication.getInstance(), 12f);
        }
    }

    /**
     * Returns one sixth of how far the current row sits below its target y, so repeated calls ease
     * the list upward. Example: textSize 60, lineSpacing 40, currentLine 3, offset 0 gives y 300;
     * viewHeight 400 with scale 2 gives a target of 200, so 100 / 6 ≈ 16.7 is returned. At or
     * above the target the result is 0.
     */
    public float computeScrollOffset() {
        float maxY = textSize + DensityUtils.dp2px(1f);
        if (scaleFactor > 1.0f) {
            maxY = viewHeight / scaleFactor;
        }
        float retVal = 0;
        if ((scrollOffset + (textSize + lineSpacing) * currentLine) > maxY) {
            final float distance = (scrollOffset + (textSize + lineSpacing) * currentLine) - maxY;
            final float ratio = 6;
            retVal = distance / ratio;
        } else {
            final float distance = (scrollOffset + (textSize + lineSpacing) * currentLine) - maxY;
            if (distance < 0) {

            } else if (distance == 0) {

            } else {

            }
        }
        return retVal;
    }

    /**
     * Runs each frame in word mode while not paused: updates the countdown, scrolls one easing
     * step, then recomputes the line.
     */
    private void syncScroll() {
        MillisecondSource now;
        if ((now = this.timeSource) == null) return;
        long timeMs = now.getMillisecond();
        // While syncing the clock is held at no more than 4 s before syncTime, so the countdown
        // starts from at most 4 s.
        if (syncActive && timeMs < syncTime - 4000)
            timeMs = syncTime - 4000;
        if (syncTime - timeMs >= 0) {
            // Example: syncTime 20000 and time 17500 give 2.5 s, which drawKaraoke shows as three
            // symbols.
            countdown = (syncTime - timeMs) / 1000f;
            if (countdown <= 0) countdown = 0;
        } else {
            if (countdown != 0)
                countdown = 0;
        }
        float dy = computeScrollOffset();
        // The marker position is taken once, the first time scrolling has nearly stopped at a
        // nonzero offset.
        if (syncLineY == 0 && dy < 1 && scrollOffset != 0) {
            syncLineY = scrollOffset + lineSpacing / 2;
        }
        setScrollOffset(this.scrollOffset - dy);
        // Subtracting 350 ms makes each line become current 350 ms after its begintime.
        int currentLine = findLineIndex(timeMs - 350);
        if (syncActive && (currentLine == 0 || (currentLine < syncLine))) {
            syncReached = true;
        }
        if (syncReached == true && currentLine == syncLine) {
            syncActive = false;
        }
    }

    /**
     * The stacked layout follows the clock without the scroll easing or sync handling.
     */
    private void seekToPlayback() {
        MillisecondSource now;
        if ((now = this.timeSource) == null) return;
        long timeMs = now.getMillisecond();
        findLineIndex(timeMs - 350);
    }

    /**
     * Also sets viewHeight. The gradient is transparent at both edges and opaque from 20% to 80%
     * of the height, so as a DST_IN mask it fades the top and bottom fifths; with height 500 the
     * fades cover 0–100 and 400–500.
     */
    public void setFadeHeight(int height) {
        this.viewHeight = height;
        int colors[] = new int[4];
        colors[0] = Color.parseColor("#00ffffff");
        colors[1] = Color.parseColor("#ffffffff");
        colors[2] = Color.parseColor("#ffffffff");
        colors[3] = Color.parseColor("#00ffffff");
        float position[] = new float[4];
        position[0] = 0.0f;
        position[1] = 0.2f;
        position[2] = 0.8f;
        position[3] = 1.0f;
        fadeGradient = new LinearGradient(0, 0, 0, viewHeight, colors, position, Shader.TileMode.CLAMP);
    }

    public void setViewWidth(int width) {
        viewWidth = width;
        // centerX is the x every centered line is drawn at.
        centerX = viewWidth * 0.5f;
    }

    /**
     * Paint.setColor also sets the alpha from the color, so callers apply their alpha after this
     * call.
     */
    private void applyLineColor(Paint paint, LyricObject item) {
        // Type 1 is red, the value saveLyrics gives every line; type 3 is green or purple
        // depending on AppUrls.appName; types 0, 2 and unknown ones are white.
        switch (item.mType) {
            case 1:
                paint.setColor(context.getResources().getColor(R.color.red));
                break;
            case 2:
                paint.setColor(Color.WHITE);
                break;
            case 3:
                if (AppUrls.appName.equals("oksing")) {
                    paint.setColor(context.getResources().getColor(R.color.green));
                } else {
                    paint.setColor(context.getResources().getColor(R.color.purple));
                }
                break;
            case 0:
            default:
                paint.setColor(Color.WHITE);
                break;
        }
    }

    /**
     * Applies only while textSize is still 0 and returns false when a size has already been set.
     */
    public boolean setDefaultTextSize() {
        if (textSize != 0) {
            return false;
        }
        textSize = largeTextSize;
        activeTextSize = smallTextSize;
        dimPaint.setTextSize(textSize);
        activePaint.setTextSize(activeTextSize);
        return true;
    }

    public boolean setMediumTextSize() {
        textSize = DensityUtils.dp2px(17.67f);
        activeTextSize = DensityUtils.dp2px(19f);
        dimPaint.setTextSize(textSize);
        activePaint.setTextSize(activeTextSize);
        return true;
    }

    public boolean setSmallTextSize() {
        textSize = activeTextSize = DensityUtils.dp2px(21f);
        dimPaint.setTextSize(textSize);
        activePaint.setTextSize(activeTextSize);
        return true;
    }

    /**
     * Besides the smaller text it tightens line spacing to 11 dp and the part gap to 3 dp.
     */
    public boolean setCompactTextSize() {
        textSize = DensityUtils.dp2px(17.67f);
        activeTextSize = DensityUtils.dp2px(19f);
        dimPaint.setTextSize(textSize);
        activePaint.setTextSize(activeTextSize);
        lineSpacing = DensityUtils.dp2px(11f);
        partGap = DensityUtils.dp2px(3f);
        return true;
    }

    /**
     * Sets 13 dp and 16 dp text, raises the dim alpha to 107 of 255 (about 42%) and moves the
     * fixed rows used by drawSimple.
     */
    public void setMiniLayout(boolean mini) {
        if (mini) {
            textSize = DensityUtils.dp2px(13f);
            activeTextSize = DensityUtils.dp2px(16f);
        } else {
            textSize = DensityUtils.dp2px(13f);
            activeTextSize = DensityUtils.dp2px(16f);
        }
        dimPaint.setTextSize(textSize);
        dimPaint.setAlpha(107);
        activePaint.setTextSize(activeTextSize);
        activePaint.setColor(highlightColor);
        lineSpacing = DensityUtils.dp2px(5f);
        partGap = DensityUtils.dp2px(2f);
        currentLineYPx = DensityUtils.dp2px(22f);
        nextLineYPx = DensityUtils.dp2px(43f);
    }

    public void enableFadeEdge() {
        fadeEdge = true;
    }

    public void setBold() {
        dimPaint.setFakeBoldText(true);
        activePaint.setFakeBoldText(true);
    }


    /**
     * Dropping the time source makes syncScroll and seekToPlayback return early and isRunning
     * report false.
     */
    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        timeSource = null;
    }

    /**
     * Scroll position, sync state and the prevLine and prevWordIndex markers are left as they are.
     */
    public void reset() {
        lastUpdateTime = 0;
        currentWord = 0;
        currentLine = 0;
        wordProgress = 0;
        lineChanged = false;
    }

    /**
     * Puts the lyrics at timeMs from scratch: the word and line state is cleared and the line
     * playing at that time becomes current.
     */
    public void setCurrentTime(long timeMs) {
        reset();
        syncActive = false;
        if (lyrics != null && !lyrics.isEmpty()) {
            findLineIndex(timeMs);
        }
    }

    /** The playback position ms as "mm:ss" text (minutes not capped at 60). */
    public String getTimeByProgress(int ms) {
        return com.quavovo.hsing.utils.StringUtils.formatDuration(ms);
    }

    /** Lets the lyrics follow the time source again from its next reading (after a pause). */
    public void restartTimer() {
        paused = false;
        lastUpdateTime = 0;
    }

    /** Whether the lyrics follow a time source and are not paused. */
    public boolean isRunning() {
        return timeSource != null && !paused;
    }

    /** Whether a seek is still counting down to the line it jumped to (see startSync). */
    public boolean isPreparing() {
        return syncActive && countdown > 0;
    }

    /** The line reached last, 0 before the first. */
    public int getLastLineIndex() {
        return currentLine;
    }

    /**
     * Ready once the sync marker position has been captured, except for the one song id excluded
     * here.
     */
    public boolean isReady() {
        return syncLineY != 0 && songId != 52794;
    }

    public boolean isSyncActive() {
        return syncActive;
    }

    /**
     * The stacked layout follows the clock on every frame, the karaoke layout only while not
     * paused, and the simple layout does not read the clock itself.
     */
    public void draw(Canvas canvas) {
        if (bounds == null) return;
        if (stackedMode) {
            seekToPlayback();
            drawStacked(canvas);
        } else if (wordMode) {
            if (!paused) syncScroll();
            drawKaraoke(canvas);
        } else {
            drawSimple(canvas);
        }
    }

    /**
     * Two rows: an even current line sits top left with the next line on the right of the second
     * row; an odd current line takes the second row, on the right unless it is a part, with a
     * neighbouring line top left.
     */
    private void drawStacked(Canvas canvas) {
        if (currentLine >= lyrics.size()) return;
        LyricObject item = lyrics.get(currentLine);
        if (item == null) {
            item = lastLyric;
        } else {
            lastLyric = item;
        }
        if (item == null) return;

        ArrayList<LyricWord> wordList = item.wordList;
        LyricWord wordItem = null;
        // Word choice: no word list means word 0; an in-range index uses that word; an
        // out-of-range index on an empty list uses an empty word, otherwise the last word.
        if (wordList == null) {
            currentWord = 0;
        } else if (currentWord < wordList.size() && currentWord >= 0) {
            if (wordList.size() == 0) return;
            if (wordList.size() > currentWord) {
                wordItem = wordList.get(currentWord);
            }
        } else if (wordList.size() == 0) {
            currentWord = 0;
            wordItem = new LyricWord("", 0);
        } else {
            currentWord = wordList.size() - 1;
            wordItem = wordList.get(currentWord);
        }
        // When no word was found, the previous frame's word and list are reused.
        if (wordItem != null) lastWord = wordItem;
        else wordItem = lastWord;
        if (wordList != null) lastWordList = wordList;
        else wordList = lastWordList;
        if ("  \u25cf    \u25cf    \u25cf  ".equals(item.lrc)) {
            this.activePaint.setTextSize(symbolTextSize);
        } else {
            this.activePaint.setTextSize(textSize);
        }
        int textWidth = (int) activePaint.measureText(item.lrc);
        int textHeight = (int) (activePaint.descent() - activePaint.ascent());
        float currentLineY = 0;
        float x = textWidth / 2;
        float y = 0;
        // even lines sit on the left of the top row, odd lines on the right of the second row
        if (currentLine % 2 == 0) {
            x = textWidth / 2;
            y = scrollOffset;
        } else {
            if (item.mIsPart) {
                x = textWidth / 2;
            } else {
                x = viewWidth - (textWidth / 2);
            }
            y = scrollOffset + (textSize + lineSpacing);
        }
        currentLineY = y;
        lineRect.left = 0;
        lineRect.right = viewWidth;
        lineRect.top = y - textHeight - DensityUtils.dp2px(4f);
        lineRect.bottom = y + DensityUtils.dp2px(4f);
        // Drawing into a layer limited to the line lets the SRC_ATOP rectangle below color only
        // this line's text.
        int saveToLayer1 = canvas.saveLayer(lineRect, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        activePaint.setColor(Color.WHITE);
        activePaint.setAlpha(204); //0.8
        applyLineColor(activePaint, item);
        if (!shadowDisabled) {
            activePaint.setShadowLayer(DensityUtils.dp2px(context, 1f), 0, DensityUtils.dp2px(context, 1f), Color.BLACK & 0x80000000);
        }
        canvas.drawText(item.lrc, x, y, activePaint);
        // Restarts the sweep at step 1 when the word moves on by exactly one, returns to 0, or the
        // list holds a single word.
        if (this.currentWord != this.prevWordIndex && (this.currentWord == 0 || this.currentWord - this.prevWordIndex == 1 || wordList.size() == 1)) {
            this.wordProgress = 1;
            this.prevWordIndex = this.currentWord;
        }

        if (this.prevLine != this.currentLine) {
            this.prevLine = this.currentLine;
            this.currentWord = 0;
            this.wordProgress = 0;
        }
        // Caps the sweep at the word's duration. Example: lineTime 400 gives 8 steps, and a 80 px
        // word advances 10 px per step, holding at 80 px once complete.
        if (this.wordProgress * 50 > wordItem.lineTime) {
            this.wordProgress--;
        }
        final float numToFillPerWord = wordItem.lineTime / 50f;
        float pixelsPerWord = wordItem.txtLength / numToFillPerWord; //单个字长度均值
        float wordsWidthSum = 0;
        for (int i = 0; i < this.currentWord; i++) {
            if (i < wordList.size()) {
                wordsWidthSum += wordList.get(i).txtLength; //累加多个字长度
            }
        }

        // Measured from the line's left edge: the width of finished words plus the swept part of
        // the current word.
        float pixelsOffset = x - textWidth / 2 + wordsWidthSum + pixelsPerWord * this.wordProgress;
        // Lines flagged mIsAllLine are highlighted across the full width.
        if (item.mIsAllLine) {
            pixelsOffset = viewWidth;
        }
        if (!wordMode) {
            this.clipRect.right = viewWidth;
        } else {
            this.clipRect.right = pixelsOffset;
        }
        this.clipRect.left = 0;
        clipRect.top = y - textHeight - DensityUtils.dp2px(4f); //4
        clipRect.bottom = y + DensityUtils.dp2px(4f); //4
        activePaint.setXfermode(srcAtopMode);
        activePaint.setColor(highlightColor);
        canvas.drawRect(this.clipRect, activePaint);
        activePaint.setXfermode(null);
        // Advances the sweep by one step per frame.
        ++this.wordProgress;
        canvas.restoreToCount(saveToLayer1);

        // For an even line, the following line is drawn on the second row.
        if (this.currentLine % 2 == 0) {
            if (lyrics.size() > currentLine + 1) {
                LyricObject nextLyric = lyrics.get(currentLine + 1);
                applyLineColor(dimPaint, nextLyric);
                dimPaint.setAlpha(255); //1.0
                dimPaint.setTextSize(textSize);
                if (!shadowDisabled) {
                    dimPaint.setShadowLayer(DensityUtils.dp2px(1f), DensityUtils.dp2px(1f), DensityUtils.dp2px(1f), Color.BLACK & 0x80000000);
                }
                textWidth = (int) dimPaint.measureText(nextLyric.lrc);
                if (nextLyric.mIsPart) {
                    x = textWidth / 2;
                } else {
                    x = viewWidth - (textWidth / 2);
                }
                currentLineY = (scrollOffset + (textSize + lineSpacing));
                canvas.drawText(nextLyric.lrc, x, currentLineY, dimPaint);
            }
        } else {
            // For an odd line, the top row shows the line after it when one exists, otherwise the
            // line before it.
            int upStart = currentLine - 1;
            if (lyrics.size() > currentLine + 1) {
                upStart = currentLine + 1;
            }
            LyricObject upLyric = lyrics.get(upStart);
            applyLineColor(dimPaint, upLyric);
            dimPaint.setAlpha(255); //1.0
            if (!shadowDisabled) {
                dimPaint.setShadowLayer(DensityUtils.dp2px(1f), DensityUtils.dp2px(1f), DensityUtils.dp2px(1f), Color.BLACK & 0x80000000);
            }
            textWidth = (int) dimPaint.measureText(upLyric.lrc);
            x = (textWidth / 2);
            currentLineY = (scrollOffset);

            if ("  \u25cf    \u25cf    \u25cf  ".equals(upLyric.lrc)) {
                dimPaint.setTextSize(symbolTextSize);
            } else {
                dimPaint.setTextSize(textSize);
            }
            canvas.drawText(upLyric.lrc, x, currentLineY, dimPaint);
        }
    }

    /**
     * Centered scrolling list with two modes. While paused it draws a browse view with the sync
     * marker and lets a drag choose the current line. Otherwise it draws the highlighted line, or
     * the countdown while syncing, plus the neighbouring lines. The whole-view layer lets the fade
     * mask affect only the lyrics.
     */
    private void drawKaraoke(Canvas canvas) {
        if (currentLine >= lyrics.size()) return;
        int saveToLayer = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        LyricObject item = lyrics.get(currentLine);
        if (item == null) {
            item = lastLyric;
        } else {
            lastLyric = item;
        }
        if (item == null) return;

        ArrayList<LyricWord> wordList = item.wordList;
        LyricWord wordItem = null;
        if (wordList == null) {
            currentWord = 0;
        } else if (currentWord < wordList.size() && currentWord >= 0) {
            if (wordList.size() == 0) return;
            if (wordList.size() > currentWord) {
                wordItem = wordList.get(currentWord);
            }
        } else if (wordList.size() == 0) {
            currentWord = 0;
            wordItem = new LyricWord("", 0);
        } else {
            currentWord = wordList.size() - 1;
            wordItem = wordList.get(currentWord);
        }
        if (wordItem != null) lastWord = wordItem;
        else wordItem = lastWord;
        if (wordList != null) lastWordList = wordList;
        else wordList = lastWordList;
        // Browse view: a red marker at syncLineY, all lines in white, and the current line fully
        // opaque.
        if (paused) {
            this.activePaint.setColor(context.getResources().getColor(R.color.red));
            canvas.drawLine(0, syncLineY, DensityUtils.getScreenWidth(), syncLineY + DensityUtils.dp2px(1f), activePaint);
            int currentLine = this.currentLine;
            LyricObject cur = lyrics.get(currentLine);
            float currentLineY = (scrollOffset + (textSize + lineSpacing) * this.currentLine);
            if (cur.mIsPart) {
                currentLineY = currentLineY - partGap;
            }
            dimPaint.setColor(Color.WHITE);
            dimPaint.setAlpha(255); //alpha1.0
            if ("  \u25cf    \u25cf    \u25cf  ".equals(cur.lrc)) {
                dimPaint.setTextSize(symbolTextSize);
            } else {
                dimPaint.setTextSize(textSize);
            }
            canvas.drawText(cur.lrc, centerX, currentLineY, dimPaint);

            // A part line shows the line just above it fully opaque as well.
            boolean pre = false;
            int preStart = currentLine - 1;
            if (cur.mIsPart) {
                pre = true;
            }
            for (int index = preStart, preCount = 0; index >= 0; --index) {
                ++preCount;
                if (preCount > upperLines) break;
                LyricObject item2 = lyrics.get(index);
                // Stops at the first row above the top edge, since rows further up sit higher
                // still.
                if ((scrollOffset + (textSize + lineSpacing) * index) < 0) {
                    break;
                }
                dimPaint.setColor(Color.WHITE);
                if (index == preStart && pre) {
                    dimPaint.setAlpha(255); //1.0
                } else {
                    dimPaint.setAlpha(77); //alpha=0.3
                }
                currentLineY = (scrollOffset + (textSize + lineSpacing) * index);
                if (item2.mIsPart) {
                    currentLineY = currentLineY - partGap;
                }
                // while dragging down, the line crossing the sync marker becomes current
                if (scrollDown && (lineSpacing / 2 + currentLineY) >= syncLineY) {
                    this.currentLine = index;
                }
                if ("  \u25cf    \u25cf    \u25cf  ".equals(item2.lrc)) {
                    dimPaint.setTextSize(symbolTextSize);
                } else {
                    dimPaint.setTextSize(textSize);
                }
                canvas.drawText(item2.lrc, centerX, currentLineY, dimPaint);
            }
            // Lines below, up to lowerLines of them; a part line right after the current one is
            // fully opaque.
            int downStart = currentLine + 1;
            for (int index = downStart, nextCount = 0; index < lyrics.size(); ++index) {
                ++nextCount;
                if (nextCount > lowerLines) break;
                LyricObject item2 = lyrics.get(index);
                dimPaint.setColor(Color.WHITE);
                if (index == downStart && item2.mIsPart) {
                    dimPaint.setAlpha(255); //1.0
                } else {
                    dimPaint.setAlpha(77); //alpha.3
                }
                dimPaint.setTextSize(textSize);
                currentLineY = (scrollOffset + (textSize + lineSpacing) * index);
                if (item2.mIsPart) {
                    currentLineY = currentLineY - partGap;
                }
                // while dragging up, the line crossing the sync marker becomes current
                if (!scrollDown && (currentLineY - textSize - lineSpacing / 2) < syncLineY) {
                    this.currentLine = index;
                }
                canvas.drawText(item2.lrc, centerX, currentLineY, dimPaint);
            }
            // DST_IN keeps the drawn lyrics only where the gradient is opaque, fading them toward
            // both edges.
            if (fadeEdge) {
                dimPaint.setAlpha(255);
                dimPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                dimPaint.setShader(fadeGradient);
                canvas.drawRect(0, 0, viewWidth, viewHeight, dimPaint);
                dimPaint.setShader(null);
                dimPaint.setXfermode(null);
                dimPaint.setAlpha(255);
            }
            canvas.restoreToCount(saveToLayer);
            return;
        }
        // Not syncing: draw the current line in its type color, then sweep the highlight over it.
        if (!syncActive) {
            activePaint.setColor(Color.WHITE);
            activePaint.setAlpha(204); //0.8
            int textWidth = (int) activePaint.measureText(item.lrc);
            int textHeight = (int) (activePaint.descent() - activePaint.ascent());
            float currentLineY = (scrollOffset + (textSize + lineSpacing) * currentLine);
            if (item.mIsPart) {
                currentLineY = currentLineY - partGap;
            }
            // With no lines allowed above or below, the current line is pinned 20 dp from the top.
            if (!(lowerLines == 0 && upperLines == 0)) {
            } else {
                currentLineY = DensityUtils.dp2px(20f);
            }
            lineRect.left = 0;
            lineRect.right = viewWidth;
            // The layer reaches 20 dp above and below the text so the shadow and highlight fit.
            lineRect.top = currentLineY - textHeight - DensityUtils.dp2px(20f);
            lineRect.bottom = lineRect.top + textHeight + DensityUtils.dp2px(20f) * 2;
            int saveToLayer1 = canvas.saveLayer(lineRect, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                    | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            applyLineColor(activePaint, item);
            if ("  \u25cf    \u25cf    \u25cf  ".equals(item.lrc)) {
                this.activePaint.setTextSize(symbolTextSize);
            } else {
                this.activePaint.setTextSize(activeTextSize);
            }
            canvas.drawText(item.lrc, centerX, currentLineY, activePaint);
            // Same sweep timing as drawStacked, with a line change also setting lineChanged.
            if (this.currentWord != this.prevWordIndex && (this.currentWord == 0 || this.currentWord - this.prevWordIndex == 1 || wordList.size() == 1)) {
                this.wordProgress = 1;
                this.prevWordIndex = this.currentWord;
            }
            if (this.prevLine != this.currentLine) {
                this.prevLine = this.currentLine;
                this.currentWord = 0;
                this.wordProgress = 0;
                lineChanged = true;
            }
            if (this.wordProgress * 50 > wordItem.lineTime) {
                this.wordProgress--;
            }
            final float numToFillPerWord = wordItem.lineTime / 50f;
            float pixelsPerWord = wordItem.txtLength / numToFillPerWord; //单个字长度均值
            float wordsWidthSum = 0;
            for (int i = 0; i < this.currentWord; i++) {
                if (i < wordList.size()) {
                    wordsWidthSum += wordList.get(i).txtLength; //累加多个字长度
                }
            }

            // Starts from centerShift, the left edge found by findLineIndex for the centered line.
            float pixelsOffset = centerShift + wordsWidthSum + pixelsPerWord * this.wordProgress;
            if (item.mIsAllLine) {
                pixelsOffset = viewWidth;
            }
            this.clipRect.right = pixelsOffset;
            this.clipRect.left = 0;
            clipRect.top = currentLineY - textHeight - DensityUtils.dp2px(4f); //4
            clipRect.bottom = currentLineY + DensityUtils.dp2px(7f);
            activePaint.setXfermode(srcAtopMode);
            activePaint.setColor(highlightColor);
            canvas.drawRect(this.clipRect, activePaint);
            activePaint.setXfermode(null);
            canvas.restoreToCount(saveToLayer1); //我们先回滚
        } else {
            activePaint.setColor(Color.WHITE);
            float currentLineY = (scrollOffset + (textSize + lineSpacing) * currentLine);
            String drawText = "  \u25cf    \u25cf    \u25cf  ";
            // The countdown shows three symbols above 2 s, two above 1 s and one below that.
            if (countdown > 2) {
                drawText = "  \u25cf    \u25cf    \u25cf  ";
            } else if (countdown > 1) {
                drawText = "  \u25cf    \u25cf          ";
            } else {
                drawText = "  \u25cf                   ";
            }
            this.activePaint.setTextSize(symbolTextSize);
            canvas.drawText(drawText, centerX, currentLineY, activePaint);
        }
        ++this.wordProgress;
        // Earlier lines are hidden while the countdown is shown.
        if (!syncActive) {
            for (int nearIndex = this.currentLine - 1, nearCount = 0; nearIndex >= 0; --nearIndex) {
                ++nearCount;
                if (nearCount > upperLines) break;
                LyricObject item2 = lyrics.get(nearIndex);
                if ((scrollOffset + (textSize + lineSpacing) * nearIndex) < 0) {
                    break;
                }
                applyLineColor(dimPaint, item2);
                dimPaint.setAlpha(77); //alpha=0.3
                float currentLineY = (scrollOffset + (textSize + lineSpacing) * nearIndex);
                // When the current line is a part, the line just above it takes the highlight
                // color at full opacity; other part lines are lifted by partGap.
                if (nearIndex == (this.currentLine - 1) && lyrics.get(this.currentLine).mIsPart) {
                    dimPaint.setColor(highlightColor);
                    dimPaint.setAlpha(255); //1.0
                } else if (item2.mIsPart) {
                    currentLineY = (currentLineY - partGap);
                }
                if ("  \u25cf    \u25cf    \u25cf  ".equals(item2.lrc)) {
                    dimPaint.setTextSize(symbolTextSize);
                } else {
                    dimPaint.setTextSize(textSize);
                }
                canvas.drawText(item2.lrc, centerX, currentLineY, dimPaint);
            }
        }
        // Following lines are drawn in both modes, and a part line right after the current one is
        // fully opaque.
        for (int nearIndex = this.currentLine + 1, nearCount = 0; nearIndex < lyrics.size(); nearIndex++) {
            ++nearCount;
            if (nearCount > lowerLines) break;
            LyricObject item2 = lyrics.get(nearIndex);
            applyLineColor(dimPaint, item2);
            dimPaint.setAlpha(77); //0.3
            dimPaint.setTextSize(textSize);
            float currentLineY = (scrollOffset + (textSize + lineSpacing) * nearIndex);
            if (item2.mIsPart) {
                if (nearIndex == (currentLine + 1)) {
                    dimPaint.setAlpha(255); //1.0
                }
                currentLineY = currentLineY - partGap;
            }
            canvas.drawText(item2.lrc, centerX, currentLineY, dimPaint);
        }
        if (fadeEdge) {
            dimPaint.setAlpha(255);
            dimPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            dimPaint.setShader(fadeGradient);
            canvas.drawRect(0, 0, viewWidth, viewHeight, dimPaint);
            dimPaint.setShader(null);
            dimPaint.setXfermode(null);
            dimPaint.setAlpha(255);
        }
        canvas.restoreToCount(saveToLayer);
    }

    /**
     * Fixed two-row view: the current line at currentLineYPx and the next at nextLineYPx, with no
     * scrolling or highlight sweep.
     */
    private void drawSimple(Canvas canvas) {
        if (currentLine >= lyrics.size()) return;
        LyricObject item = lyrics.get(currentLine);
        if (item == null) {
            item = lastLyric;
        } else {
            lastLyric = item;
        }
        if (item == null) return;
        int currentLineY = currentLineYPx;
        if ("  \u25cf    \u25cf    \u25cf  ".equals(item.lrc)) {
            // The placeholder line uses dimPaint at the symbol size; the next row resets that
            // paint to textSize before drawing.
            this.dimPaint.setTextSize(symbolTextSize);
            canvas.drawText(item.lrc, centerX, currentLineY, dimPaint);
        } else {
            canvas.drawText(item.lrc, centerX, currentLineY, activePaint);
        }
        // no following line when no lines below are requested
        if (lowerLines == 0) return;
        int nextLine = currentLine + 1;
        if (nextLine < lyrics.size()) {
            LyricObject item2 = lyrics.get(nextLine);
            currentLineY = nextLineYPx;
            dimPaint.setTextSize(textSize);
            canvas.drawText(item2.lrc, centerX, currentLineY, dimPaint);
        }
    }
}
