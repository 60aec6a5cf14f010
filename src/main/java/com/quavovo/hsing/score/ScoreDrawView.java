/*
 * Draws a scrolling pitch-scoring lane. Reference notes loaded from a file become rounded bars
 * that slide left past a fixed pointer line as setCurrentTime advances. onAudioData turns each
 * recorded 16-bit PCM buffer into a pitch, a note class and a row. Each buffer closes the
 * previously sung segment, credits its overlap time with the reference note when the levels match,
 * and opens a new segment that is later drawn highlighted over matching reference bars. The score
 * is credited time plus combo bonuses divided by total reference duration, scaled to 0..10000.
 * loadWords must run first, since it fills waveWords and every layout size.
 */
package com.quavovo.hsing.score;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.WaveWord;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.views.FlyView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScoreDrawView extends View {
	/**
	 * Each entry matches frequencies between the midpoints to its two neighbours, so the order
	 * must stay ascending; the matched index modulo 12 is the returned note.
	 */
	private static double[] NOTE_FREQUENCIES = new double[] {
			65.38, 69.2413, 73.3612, 77.7262, 82.3509, 87.2508, 92.4422, 97.9425, 103.77, 109.944, 116.486, 123.417,
			130.76, 138.541, 146.784, 155.517, 164.771, 174.575, 184.962, 195.967, 207.627, 219.981, 233.07, 246.937,
			261.630, 277.810, 293.660, 311.130, 329.630, 349.230, 369.990, 392.000, 415.300, 440.000, 466.160, 493.880,
			523.310, 554.447, 587.437, 622.389, 659.421, 698.657, 740.227, 784.270, 830.934, 880.375, 932.757, 988.256,
			1047.100,1109.400,1175.410,1245.350,1319.450,1397.950, 1481.130, 1569.26, 1662.63, 1761.56, 1866.37, 1977.42,
			2095.10, 2219.760, 2351.830, 2491.770, 2640.030, 2797.110, 2963.540, 3139.870, 3326.690, 3524.630, 3734.34, 3956.54,
	};//豆丁频率从低到高排列的
	/**
	 * The note classes that frequencyToNote can return, 0..11. The -1 it uses for silence or no
	 * match always fails this check.
	 */
	private boolean isNoteInRange(int note) {
		return note >= minNote && note <= maxNote;
	}
	
	private boolean isRowInRange(int row) {
		return row >= minRow && row <= maxRow;
	}
	
	/**
	 * loadWords only ever raises maxRow, to the highest position in the song.
	 */
	public int maxNote = 11;//原始音符
	public int minNote = 0;
	public int maxRow = 20;
	public int minRow = 1;
	
	
	private FlyView flyView;
	
	/**
	 * Reference notes; a drawn segment's wordIndex points into this list.
	 */
	private List<WaveWord> waveWords;//所有豆丁

	private int totalDuration = 0;//评分计算所需：歌词总时间
	/**
	 * totalScore and addScoreSum are in milliseconds like totalDuration, so their sum divided by
	 * totalDuration is the hit fraction.
	 */
	private int totalScore = 0;//评分计算所需：得分
	private int addScoreSum = 0;//评分计算所需：增加分数
	
	/**
	 * Example: a 1000 ms note is 200 px wide.
	 */
	private final int timeUnit = 5;//豆丁宽度计算，每5毫秒增加一像素
	private Paint paint = null;//画笔
	private int rowWidth;
	private int topPadding;
	private int noteHeight;
	private int viewWidth = DensityUtils.getScreenWidth();//屏幕宽度
	private int visibleWordCount;
	private int pitchX, currentTime, currentWordIndex;
	/**
	 * Copy-on-write, so for-each loops and removeAll here run on a snapshot while segments are
	 * appended.
	 */
	private CopyOnWriteArrayList<WaveWord> drawnWords;//已演唱过的豆丁
	private WaveWord currentWord;//根据当前演唱内容生成的画图豆丁
	private int currentRow;//当前频率对应的行数
	/**
	 * Starts at 0, so the first bonus is only awarded when singing moves off word 0.
	 */
	private int lastWordIndex = 0;//处理被歌曲分割成多个豆丁
	private float pitchY;
	private float pitchSpeed;
	private int comboScore = 0;//处理被歌曲分割成多个豆丁
	private float ringSpacing;
	private float[] circleRadii;
	
	/**
	 * Rank tick positions as fractions of the strip width, paired by index with rankLabels.
	 */
	private float[] scoreThresholds = new float[]{0.1f, 0.25f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f};
	private String[] rankLabels = new String[]{"D", "C", "B", "A", "S", "SS", "SSS"};
	
	private Rect barRect = new Rect(0, DensityUtils.dp2px(14f), viewWidth, DensityUtils.dp2px(90f)); 
	private int score;

	private PitchDetector pitchDetector;
	private boolean isHitting = false;
	
	public ScoreDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.circleRadii = new float[4];
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.paint.setAntiAlias(true);
		this.paint.setStrokeCap(Paint.Cap.ROUND);
		this.paint.setTextSize(DensityUtils.dp2px(8f));
		
		this.drawnWords = new CopyOnWriteArrayList<WaveWord>();
		
		// The shadow layer set in drawBingoBars is drawn on shapes, which needs a software layer.
		if (Build.VERSION.SDK_INT >= 11) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
		}
	}
	private int timeToPixel(int timeInMillis) {
		// Integer division truncates: 12 ms gives 2 px.
		return timeInMillis / this.timeUnit;
	}

	private void setBingoCricleAlpha(float percent) {
		// Maps 0..1 to alpha 13..255.
		this.paint.setAlpha((int)(percent * 242.0f + 13.0f));//透明度加深
	}
	/**
	 *	加载豆丁的歌词文件
	 *	所有豆丁：waveWords
	 */
	public void loadWords(File file) {
		this.waveWords = WaveWordParser.parse(file);
		for (WaveWord word : this.waveWords) {
			// Total sung reference time in milliseconds, the denominator of the score.
			this.totalDuration += word.lastTime - word.startTime;
			if (this.maxRow < word.position) {
				this.maxRow = word.position;//计算一首歌里最高音符
			}
		}
		currentRow = minRow;
		topPadding = DensityUtils.dp2px(5f);
		// Example: with maxRow 20, the 77dp lane minus 10dp of padding is split into 20 rows, each
		// a whole number of pixels.
		rowWidth = (DensityUtils.dp2px(77f) - topPadding * 2) / maxRow;
		noteHeight = DensityUtils.dp2px(4f);
		
		// The pointer starts on row minRow's line, the bottom of the lane.
		pitchY = DensityUtils.dp2px(14f) + topPadding + maxRow * rowWidth;
		ringSpacing = DensityUtils.dp2px(4f);
		for (int i = 0; i < circleRadii.length; i++) {
			// Ring radii are staggered by ringSpacing: the first is 2.2 times half the note
			// height, and each next one is one spacing smaller.
			circleRadii[i] = noteHeight / 2 * 2.2f - ringSpacing * i;
		}
		pitchX = DensityUtils.dp2px(96f);//轨道x坐标
		// pitchX / 4 bounds how many recent sung segments drawBingoBars scans.
		visibleWordCount = pitchX / timeToPixel(5 * 4 ) ;
		for (WaveWord word : this.waveWords) {
			layoutWord(word);
		}
		if (this.waveWords.isEmpty()) {
			// Hiding the view makes onAudioData and setCurrentTime return early, which keeps
			// waveWords.get(0) from running on an empty list.
			this.setVisibility(View.GONE);
		}
	}
	public int getScore() {
		return score;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawBackground(canvas);//上排 显示背景 / 分数
		if(!stopped) {
			paint.setColor(HSingApplication.getResColor(R.color.black_20));
			canvas.drawRect(barRect, paint);
		}
		// Subtracting this from every bar's x makes a note reach pitchX exactly when currentTime
		// equals its startTime. For startTime 2000: pitchX + 400 - 400.
		int timeToPixel = timeToPixel(currentTime);//豆丁的水平位移
		int currentWordIndex = this.currentWordIndex;

		paint.setColor(HSingApplication.getResColor(R.color.bg_color));
		drawNoteBars(canvas, currentWordIndex, timeToPixel);
		drawBingoBars(canvas, timeToPixel);
		
		paint.setColor(HSingApplication.getResColor(R.color.pure_white_10));
		// This vertical line sits at 96dp, the same x as pitchX, marking the sing point.
		canvas.drawLine(DensityUtils.dp2px(96f), DensityUtils.dp2px(14f), DensityUtils.dp2px(96f), DensityUtils.dp2px(91f), paint);
		
		// Target y of the current row; drawPitchPointer eases the pointer toward it.
		int pitchTop = DensityUtils.dp2px(14f) + topPadding + (maxRow - currentRow + minRow) * rowWidth;
		drawPitchPointer(canvas, pitchTop);
		if (flyView != null) {
			flyView.setFlying(isHitting, pitchTop);
		}
	}
	 @Override
	 protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		 super.onLayout(changed, left, top, right, bottom);
		 if (flyView != null) {
			 flyView.setOffsetY(top);
		 }
	 }

	public void setFlyView(FlyView flyView) {
		this.flyView = flyView;
	}

	public void setCurrentTime(long currentTime) {
		if (getVisibility() == View.VISIBLE) {
			this.currentTime = (int)currentTime;
			this.postInvalidate();
		}
	}

	private void drawBingoBars(Canvas canvas, int timeToPixel) {
		if (this.drawnWords == null) {
			return;
		}
		boolean flag = false;
		RectF r;
		this.paint.setColor(-38594);
		this.paint.setShadowLayer(DensityUtils.dp2px(5f), 0, 0, -21186);
		// Stops before the last element, which is the segment still open in onAudioData.
		for (int i = this.drawnWords.size() - this.visibleWordCount; i < this.drawnWords.size() - 1; i++) {
			if (i < 0) {
				continue;
			}
			WaveWord curWord = this.drawnWords.get(i);
			if (curWord.drawRect != null) {
				r = new RectF(curWord.drawRect.left - timeToPixel, curWord.drawRect.top, curWord.drawRect.right - timeToPixel, curWord.drawRect.bottom);
				if (isInView(r.left, r.right)) {
					// Consecutive segments with the same level and wordIndex are merged into one
					// bar by extending its right edge.
					while (i + 1 < this.drawnWords.size() - 1 &&
							this.drawnWords.get(i + 1).level == curWord.level &&
							this.drawnWords.get(i + 1).wordIndex == curWord.wordIndex) {
						r.right = this.drawnWords.get(++i).drawRect.right - timeToPixel;
					}
					WaveWord wave = this.waveWords.get(curWord.wordIndex);
					RectF waveRect = new RectF(wave.drawRect.left - timeToPixel, wave.drawRect.top, wave.drawRect.right - timeToPixel, wave.drawRect.bottom);
					// The merged bar is clipped to its reference note and drawn only where they
					// overlap at the same level.
					if (RectF.intersects(r, waveRect) && curWord.level == wave.level) {
						r.setIntersect(r, waveRect);
						canvas.drawRoundRect(r, this.noteHeight / 2, this.noteHeight / 2, this.paint);
					}
					flag = true;
				} else if (flag) {
					break;
				}
			}
		}
		this.paint.clearShadowLayer();
	}
	
	/**
	 *	计算音符
	 */
	public static int frequencyToNote(float frequency) {
		if (frequency < NOTE_FREQUENCIES[0]) {//最低频率对应音符
			return -1;
		}
		final int len = NOTE_FREQUENCIES.length;
		// Only indices 1 to len-2 can match. For 440: left = 427.65, right = 453.08, so index 33
		// matches and 33 % 12 = 9. Frequencies below the first band give -1.
		for (int i = 1; i < len - 1; i++) {
			double left = NOTE_FREQUENCIES[i] - (NOTE_FREQUENCIES[i] - NOTE_FREQUENCIES[i - 1]) / 2;
			double right = NOTE_FREQUENCIES[i] + (NOTE_FREQUENCIES[i + 1] - NOTE_FREQUENCIES[i]) / 2;
			if (frequency >= left && frequency < right) {
				return i % 12;//取低音
			}
		}
		return -1;
	}
	private int computeRow(WaveWord word, int baseRow) {
		// Offsets the reference row by the sung level's distance from the reference level.
		// Position 10, level 5 and note 8 give row 13.
		return word.position - word.level + baseRow;
	}
	
	private void layoutWord(WaveWord word) {
		// x is pitchX + startTime/5, and the bar is noteHeight tall, centred on its row line.
		int x = pitchX + timeToPixel(word.startTime);
		int y = topPadding + DensityUtils.dp2px(14f) + (maxRow - word.position + minRow) * rowWidth;
		y -= noteHeight / 2;
		word.drawRect = new Rect(x, y, x + timeToPixel(word.lastTime - word.startTime), y + noteHeight);
	}
	
	private boolean isInView(float left, float right) {
		// Visible when either edge lies strictly inside 0..viewWidth.
		return (left > 0 && left < viewWidth) || (right > 0 && right < viewWidth);
	}

	
	private int findWordIndexAt(int timeInMillis) {
		int size = this.waveWords.size();
		if (size == 0) {
			return -1;
		}

		for (int i = 0; i < size; i++) {
			WaveWord word = this.waveWords.get(i);
			// Half-open: a time equal to lastTime belongs to the next word.
			if (timeInMillis >= word.startTime && timeInMillis < word.lastTime) {
				return i;
			}
		}
		return -1;
	}

	public void removeScoreAfter(long time){
		comboScore=0;
		List<WaveWord> subWordLists = new ArrayList<>();
		// Drops sung segments ending at or after time and takes their credit back out, then zeroes
		// the bonuses of reference notes ending at or after time.
		for (WaveWord word : drawnWords) {
			if (word.lastTime >= time){
				totalScore-=word.score;
				subWordLists.add(word);
			}
		}

		if (waveWords!=null){
			for (WaveWord word : waveWords) {
				if (word.lastTime >= time){
					addScoreSum-=word.addScore;
					word.addScore=0;
				}
			}
		}

		drawnWords.removeAll(subWordLists);
		// Example: totalScore 3000, addScoreSum 600 and totalDuration 10000 give (0.36 + 0.00005)
		// * 10000, truncated to 3600.
		score = (int) (((totalScore+addScoreSum) * 1.0f / totalDuration + 0.00005f) * 10000);
		if (score > 10000) {
			score = 10000;
		}
		this.postInvalidate();
	}
	public void onAudioData(byte[] buffer) {
		if (getVisibility() != View.VISIBLE) {
			return;
		}
		if (this.pitchDetector == null) {
			// Sized once from the first buffer: bytes / 2 is the number of 16-bit samples.
			this.pitchDetector = new PitchDetector(44100.0f, buffer.length / 2);
		}
		float[] floatBuffer = PcmByteConverter.toFloatArray(buffer);
		float max = 0f;
		for (float f : floatBuffer) {
			if (max < f) {
				max = f;
			}
		}
		//对录音数据进行分析，得到音高
		float frequency = this.pitchDetector.getPitch(floatBuffer);
		int note;
		// Buffers whose peak sample is below 2000 count as silence and get note -1.
		if (max < 2000) {//小于这个音量 不进行评分 不得分不加分
			note = -1;
		} else {
			note = frequencyToNote(frequency);
		}
		
		if (this.currentWord != null) { // 记录上一个音的得分
			// The open segment ends at the current time, so its length is the gap between two
			// buffers.
			this.currentWord.lastTime = this.currentTime;
			layoutWord(this.currentWord);
			WaveWord wave = this.waveWords.get(this.currentWord.wordIndex);
			// When the sung word changes, the previously sung word gets a bonus equal to
			// min(1.3 * combo, duration) - combo. For example, with a 1000ms word: combo 800 gives
			// a bonus of 200, and combo 500 gives 150.
			if (this.lastWordIndex != this.currentWord.wordIndex) {

				int prevIndex = this.lastWordIndex;
				this.lastWordIndex = this.currentWord.wordIndex;
				if (prevIndex >= 0) {
					WaveWord lastWord = this.waveWords.get(prevIndex);
					if (1.3 * this.comboScore > lastWord.lastTime - lastWord.startTime) {
						lastWord.addScore = (lastWord.lastTime - lastWord.startTime - this.comboScore);
					} else {
						lastWord.addScore = ((int)(0.3 * this.comboScore));
					}
					this.addScoreSum += lastWord.addScore;
				}
				this.comboScore = 0;
			}
			if (wave !=null && this.currentWord.level == wave.level) {
				this.isHitting = true;
				if (Rect.intersects(wave.drawRect, this.currentWord.drawRect)) {
					int start = Math.max(this.currentWord.startTime, wave.startTime);//当前音与标准曲对比的非空时间段
					// Overlap of segment and reference note. Segment 1000..1100 and note
					// 1050..1500 give 1100 - 1050 = 50 ms of credit.
					int duration = Math.min(this.currentWord.lastTime, wave.lastTime) - start;
					if (duration > 0) {
						this.currentWord.score = duration;
						this.comboScore += duration;
						this.totalScore += duration;
						if (this.totalDuration > 0) {
							this.score = (int)(((this.totalScore+this.addScoreSum) * 1.0f / this.totalDuration + 0.00005f) * 10000);
							if (this.score > 10000) {
								this.score = 10000;
							}
						}
					}
				}
			} else {
				this.isHitting = false;
			}
		} else {
			this.isHitting = false;
		}
		// The pointer falls back to minRow unless a new note below moves it.
		this.currentWord = null;
		this.currentRow = this.minRow;
		int wordIndex = findWordIndexAt(this.currentTime);
		this.currentWordIndex = wordIndex;
		if (!isNoteInRange(note)) {//漏打音直接去掉，不进行下面处理
			// Out-of-range notes open no segment, and the pointer stays on minRow.
			return;
		}
		if (wordIndex != -1) {//当前音有对应音符，对应歌词上加了豆丁
			WaveWord word = this.waveWords.get(wordIndex);
			//根据当前采样音带给音，在原歌词那里找到负责这个音的歌词，并生成当前音符，并计算Y轴上位置
			if (Math.abs(note - word.level) < 2) {
				note = word.level;
			}
			this.currentWord = new WaveWord(this.currentTime, this.currentTime,
					note, computeRow(word, note));
			this.currentWord.wordIndex = wordIndex;
			if (isRowInRange(this.currentWord.position)) {
				this.currentRow = this.currentWord.position;//当前音符级数（表示对应歌词中音符级数）
				float newY = DensityUtils.dp2px(14f) + this.topPadding + (this.maxRow - this.currentRow + this.minRow) * this.rowWidth;
				if (this.pitchY < newY) {
					// The speed covers the gap to the new row in five draw frames.
					this.pitchSpeed = (newY - this.pitchY) / 5.0f;
				} else if (this.pitchY > newY) {
					this.pitchSpeed = - (this.pitchY - newY) / 5.0f;
				}
			}
			this.drawnWords.add(this.currentWord);
		}else {//当前时间没有对应的歌词
			// With no note at this time, the row is computed against the first reference note; the
			// pointer moves, but no segment is recorded.
			WaveWord word = this.waveWords.get(0);
			int nextRow = computeRow(word, note);
				if (isRowInRange(nextRow)) {
					this.currentRow = nextRow;
					float newY = DensityUtils.dp2px(14f) + this.topPadding + (this.maxRow - this.currentRow + this.minRow) * this.rowWidth;
					if (this.pitchY < newY) {
						this.pitchSpeed = (newY - this.pitchY) / 5.0f;
					} else if (this.pitchY > newY) {
						this.pitchSpeed = - (this.pitchY - newY) / 5.0f;
					}
				}

		}
	}



	private boolean stopped = false;
	public void stop() {
		// Only turns off the dark backdrop bar in onDraw.
		stopped = true;
	}

	private void drawPitchPointer(Canvas canvas, int pitchTop) {
		pitchY += pitchSpeed;
		// On overshoot the pointer snaps to the target and the speed resets to a downward default.
		// Under that default, a target above is snapped to at once, and a target below is
		// approached one step per frame.
		if ((pitchSpeed > 0 && pitchY > pitchTop) || (pitchSpeed < 0 && pitchY < pitchTop)) {
			pitchY = pitchTop;
			pitchSpeed = DensityUtils.dp2pxFloat(101.67f) / 20.0f;
		} else {
			if (pitchSpeed == 0) {
				pitchSpeed = DensityUtils.dp2pxFloat(101.67f) / 20.0f;
			}
		}
		
		paint.setColor(HSingApplication.getResColor(R.color.pure_white));
		paint.setStrokeWidth(noteHeight * 2.2f);
		canvas.drawPoint(pitchX, pitchY, paint);//点的方式绘画符位置
		paint.setStrokeWidth(0);
		if (isHitting) {
			paint.setStyle(Paint.Style.STROKE);
			for (int i = 0; i < circleRadii.length; i++) {
				// Smaller rings are more opaque; a ring at 4 * ringSpacing fades to alpha 13.
				setBingoCricleAlpha((ringSpacing * 4 - circleRadii[i]) / (ringSpacing * 4));
				canvas.drawCircle(pitchX, pitchY, circleRadii[i], paint);//圆圈 的扩大反复搞下
				circleRadii[i] += DensityUtils.dp2pxFloat(0.1f);//数值即扩大的速度
				if (circleRadii[i] >= ringSpacing * 4) {
					// A ring that reaches 4 * ringSpacing restarts one spacing below the first
					// radius, so the rings keep expanding in a loop.
					circleRadii[i] = noteHeight / 2 * 2.2f - ringSpacing;
				}
			}
			paint.setAlpha(255);
			paint.setStyle(Paint.Style.FILL);
		}else {
			for (int i = 0; i < circleRadii.length; i++) {
				// When not hitting, rings go back to their staggered starting radii.
				circleRadii[i] = noteHeight / 2 * 2.2f - ringSpacing * i;
			}
		}
	}
	
	private void drawBackground(Canvas canvas) {
		int width = getMeasuredWidth();
		int height = DensityUtils.dp2px(14f);
		this.paint.setColor(HSingApplication.getResColor(R.color.pure_white));
		this.paint.setAlpha(20);
		canvas.drawRect(0.0f, 0.0f, width, height, this.paint);
		
		this.paint.setAlpha(25);
		int margin = DensityUtils.dp2px(2f);
		Paint.FontMetricsInt fontMetrics = this.paint.getFontMetricsInt();
		// Baseline that centres the text vertically in the strip.
		int baseline = height / 2 + (fontMetrics.bottom - fontMetrics.top)/2 - fontMetrics.bottom;
		this.paint.setTypeface(Typeface.DEFAULT_BOLD);
		
		for (int i = 0; i < this.scoreThresholds.length; i++) {
			float x = width * this.scoreThresholds[i];
			canvas.drawLine(x, 0, x, height, this.paint);
			canvas.drawText(this.rankLabels[i], x + margin, baseline, this.paint);
		}

		this.paint.setColor(HSingApplication.getResColor(R.color.color_ff693e));
		// Score 5000 fills half the width.
		canvas.drawRect(new Rect(0, 0, width * this.score / 10000, height), this.paint);
		
		this.paint.setColor(HSingApplication.getResColor(R.color.pure_white));
		this.paint.setTypeface(Typeface.DEFAULT);
		canvas.drawText("" + this.score, DensityUtils.dp2px(10f), baseline, this.paint);
	}
	
	private void drawNoteBars(Canvas canvas, int currentWordIndex, int timeToPixel) {
		if (this.waveWords == null) {
			return;
		}
		boolean flag = false;
		RectF r;
		this.paint.setColor(HSingApplication.getResColor(R.color.pure_white_30));
		// Starts 10 notes back so that notes already past the pointer stay drawn; an index of -1
		// starts at 0.
		for (int i = currentWordIndex - 10; i < this.waveWords.size(); i++) {	//过去已演唱的音符也进行画
			if (i < 0) {
				continue;
			}
			WaveWord word = this.waveWords.get(i);
			r = new RectF(word.drawRect.left - timeToPixel, word.drawRect.top, word.drawRect.right - timeToPixel, word.drawRect.bottom); //时间位移
			if (isInView(r.left, r.right)) {
				canvas.drawRoundRect(r, this.noteHeight / 2, this.noteHeight / 2, this.paint);
				flag = true;
			} else if (flag) {
				break;
			}
		}
	}
}
