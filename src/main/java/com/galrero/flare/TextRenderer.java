/*
 * Turns a string and a packed block of binary options into an ARGB bitmap, its sizes, and a box
 * for each character. The constructor unpacks the options and derives a TextType from the flag
 * bits. When markup is enabled it strips ** and __ markers into spans. It then lays the text out:
 * plain single-line text is measured directly with a TextPaint, and every other type goes through
 * a StaticLayout. The resulting paint, metrics, sizes, layout and horizontal offset are kept in
 * fields that draw, getDimensions and getGlyphLocations read later, so those calls rely on the
 * layout the constructor already did. Font names are resolved through a static registry that
 * registerFont or registerFontWithWeight fill.
 */
package com.galrero.flare;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.google.androidgamesdk.GameActivity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;

public class TextRenderer {

    /**
     * A styled range in the parsed text, with start inclusive and end exclusive, indexing the text
     * after markers are removed.
     */
    public static class Span {
        int start;
        int end;
        MarkupStyle style;

        public Span(int start, int end, MarkupStyle style) {
            this.start = start;
            this.end = end;
            this.style = style;
        }
    }

    /**
     * Result of parseStyledString: the text with markers removed, plus its spans in the order they
     * were found.
     */
    public static final class ParsedString {
        public String text;
        public ArrayList<Span> spans;
    }

    public enum MarkupStyle {
        BOLD,
        ITALIC
    }

    /**
     * Chosen from the multiple-lines and markup flag bits; only SINGLE_LINE skips StaticLayout.
     */
    public enum TextType {
        SINGLE_LINE,
        STYLED_SINGLE_LINE,
        MULTIPLE_LINES,
        STYLED_MULTIPLE_LINES
    }

    // MARK: - Layout Fields
    private final TextType type;
    /**
     * Holds the text after optional uppercasing and markup stripping, so glyph counts and span
     * indices refer to it.
     */
    private final String text;
    private final int flags;
    private final float font_size;
    private final float line_spacing_adjustment;
    private final int text_color;

    private final float max_width;
    private final float max_height;
    private final float min_width;
    private final float min_height;
    private final float padding;

    /**
     * Multiplier from content units to bitmap pixels; content sizes are in content units, and
     * image sizes are in pixels.
     */
    private final float content_scale;

    private final float shadow_blur_radius;
    private final float shadow_offset_x;
    private final float shadow_offset_y;
    private final int shadow_color;

    private final int highlighted_text_color;

    private final float stroke_width;
    private final int stroke_color;

    /**
     * Built during layout and shared with drawing and glyph retrieval; drawSingleLineText may
     * clear its shadow layer.
     */
    private TextPaint text_paint;
    private Paint.FontMetrics font_metrics;

    /**
     * Bitmap size in pixels, equal to the content size times content_scale, truncated, and at
     * least 1.
     */
    private int image_width;
    private int image_height;

    private float content_width;
    private float content_height;

    /**
     * Set only for the two styled types; otherwise it stays null.
     */
    private ArrayList<TextRenderer.Span> styled_spans;

    /**
     * Stays null for SINGLE_LINE, which draws with the paint instead.
     */
    private StaticLayout static_layout;

    // Horizontal shift of the layout for centered and right-aligned text
    float layout_x_offset;

    // MARK: - Font Fields
    private static final HashMap<String, Typeface> registeredFonts = new HashMap<>();
    /**
     * Used when a font name has no registered typeface.
     */
    private static final Typeface defaultTypeface = new Paint().getTypeface();

    // MARK: Text Flag Constants
    public static final int TEXT_FLAGS_MULTIPLE_LINES = 1 << 1;
    public static final int TEXT_FLAGS_TEXT_ALIGNMENT_CENTER = 1 << 2;
    public static final int TEXT_FLAGS_TEXT_ALIGNMENT_LEFT = 1 << 3;
    public static final int TEXT_FLAGS_TEXT_ALIGNMENT_RIGHT = 1 << 4;
    public static final int TEXT_FLAGS_MONOSPACED_NUMBERS = 1 << 5;
    public static final int TEXT_FLAGS_APPLY_TEXT_MARKUP = 1 << 6;
    public static final int TEXT_FLAGS_APPLY_TEXT_SHADOW = 1 << 7;
    public static final int TEXT_FLAGS_DRAW_TEXT_IN_UPPERCASE = 1 << 9;
    public static final int TEXT_FLAGS_HAS_LINE_SPACING_ADJUSTMENT = 1 << 10;

    // MARK: Initialization

    public TextRenderer(String text, String fontName, byte[] options) {
        // The options are read as 17 consecutive four-byte values (68 bytes) in a fixed order that
        // the producer must match; a shorter array makes a get call throw
        // BufferUnderflowException.
        ByteBuffer optionsBuffer = ByteBuffer.wrap(options);
        optionsBuffer.order(ByteOrder.nativeOrder()); // Use system's native byte order

        this.flags = optionsBuffer.getInt();
        this.font_size = optionsBuffer.getFloat();
        this.line_spacing_adjustment = optionsBuffer.getFloat();
        this.text_color = optionsBuffer.getInt();
        this.min_width = optionsBuffer.getFloat();
        this.min_height = optionsBuffer.getFloat();
        this.max_width = optionsBuffer.getFloat();
        this.max_height = optionsBuffer.getFloat();
        this.padding = optionsBuffer.getFloat();
        this.content_scale = optionsBuffer.getFloat();
        this.shadow_blur_radius = optionsBuffer.getFloat();
        this.shadow_offset_x = optionsBuffer.getFloat();
        this.shadow_offset_y = optionsBuffer.getFloat();
        this.shadow_color = optionsBuffer.getInt();
        this.highlighted_text_color = optionsBuffer.getInt();
        this.stroke_width = optionsBuffer.getFloat();
        this.stroke_color = optionsBuffer.getInt();

        // Derived once here; all later branching on layout, drawing and glyph output uses this
        // value rather than the raw flags.
        this.type = textTypeFromFlags(this.flags);

        // Uppercasing happens before markup parsing, so span indices are computed on the final
        // string even if uppercasing changes its length.
        if ((this.flags & TEXT_FLAGS_DRAW_TEXT_IN_UPPERCASE) != 0) {
            text = text.toUpperCase();
        }

        // For styled text, we parse the original text to get the raw text and the locations it has to be styled
        if (this.type == TextType.STYLED_SINGLE_LINE || this.type == TextType.STYLED_MULTIPLE_LINES) {
            TextRenderer.ParsedString parsedString = TextRenderer.parseStyledString(text);
            this.text = parsedString.text;
            this.styled_spans = parsedString.spans;
        } else {
            this.text = text;
        }

        // Styled single-line text also goes through the StaticLayout path, because spans need a
        // Spanned source.
        if (this.type == TextType.SINGLE_LINE) {
            this.layoutSingleLineString(fontName);
        } else {
            this.layoutComplexString(fontName);
        }
    }

    /**
     * Example: flags 66 sets bits 1 and 6, giving STYLED_MULTIPLE_LINES; flags 0 gives
     * SINGLE_LINE.
     */
    private static TextType textTypeFromFlags(int flags) {
        boolean multi = (flags & TEXT_FLAGS_MULTIPLE_LINES) != 0;
        boolean styled = (flags & TEXT_FLAGS_APPLY_TEXT_MARKUP) != 0;
        if (multi) {
            return styled ? TextType.STYLED_MULTIPLE_LINES : TextType.MULTIPLE_LINES;
        } else {
            return styled ? TextType.STYLED_SINGLE_LINE : TextType.SINGLE_LINE;
        }
    }

    /**
     * Registers a typeface from the app's assets under an identifier in the static registry; a
     * repeated identifier throws before any loading.
     */
    public static void registerFont(GameActivity activity, String identifier, String path) {
        if (registeredFonts.containsKey(identifier)) {
            throw new IllegalArgumentException("Font with that identifier already registered");
        }

        // A null result from the builder is reported as an IllegalArgumentException naming the
        // path.
        Typeface typeface = new Typeface.Builder(activity.getAssets(), path).build();

        if (typeface != null) {
            registeredFonts.put(identifier, typeface);
        } else {
            throw new IllegalArgumentException("Could not load font: " + path);
        }
    }

    public static void registerFontWithWeight(GameActivity activity, String identifier, String path, int weight) {
        if (registeredFonts.containsKey(identifier)) {
            throw new IllegalArgumentException("Font with that identifier already registered");
        }

        // Same as registerFont, but the builder is given an explicit weight before building.
        Typeface.Builder typefaceBuilder = new Typeface.Builder(activity.getAssets(), path);
        typefaceBuilder.setWeight(weight);
        Typeface typeface = typefaceBuilder.build();

        if (typeface != null) {
            registeredFonts.put(identifier, typeface);
        } else {
            throw new IllegalArgumentException("Could not load font: " + path);
        }
    }

    // MARK: - Utility Functions

    private static int clamp(int value, int min, int max) {
        if (value < min) { return min; }
        if (value > max) { return max; }
        return value;
    }

    /**
     * The lower bound is checked first; for example, clamp(350, 0, 300) returns 300, and clamp(-5,
     * 0, 300) returns 0.
     */
    private static float clamp(float value, float min, float max) {
        if (value < min) { return min; }
        if (value > max) { return max; }
        return value;
    }

    // MARK: - Text Parsing

    public static TextRenderer.ParsedString parseStyledString(String input) {
        // Scans for whichever marker comes first, copies the text before it, and records one span
        // per matched pair; markers inside a span are copied literally, so styles do not nest.
        // Trace of "a **b** __c": a bold span [2,3) is recorded, then the unclosed "__" is kept,
        // giving "a b __c". An empty input yields "" with no spans.
        ArrayList<TextRenderer.Span> spans = new ArrayList<>();
        StringBuilder cleanText = new StringBuilder();
        int cursor = 0;

        while (true) {
            int nextBold = input.indexOf("**", cursor);
            int nextItalic = input.indexOf("__", cursor);

            if (nextBold == -1 && nextItalic == -1) {
                break;
            }

            // Bold wins only when its marker occurs strictly earlier than the italic one, or when
            // no italic marker remains.
            boolean isBold = nextBold != -1 && (nextItalic == -1 || nextBold < nextItalic);
            int start = isBold ? nextBold : nextItalic;
            String markerEnd = isBold ? "**" : "__";

            int contentStart = start + 2;
            int end = input.indexOf(markerEnd, contentStart);

            // An unmatched opener is copied as plain text together with everything before it, and
            // scanning resumes just after it.
            if (end == -1) {
                cleanText.append(input, cursor, contentStart);
                cursor = contentStart;
                continue;
            }

            cleanText.append(input, cursor, start);
            // The span start is taken after the preceding text is appended, so it indexes the
            // cleaned string, not the input.
            int spanStart = cleanText.length();
            cleanText.append(input, contentStart, end);

            TextRenderer.MarkupStyle style = isBold ? TextRenderer.MarkupStyle.BOLD : TextRenderer.MarkupStyle.ITALIC;
            spans.add(new TextRenderer.Span(spanStart, cleanText.length(), style));

            // Skips the closing marker so that it never appears in the output.
            cursor = end + 2;
        }

        // Appends the tail after the last processed marker, or the whole input if no pair was
        // found.
        cleanText.append(input.substring(cursor));
        ParsedString parsedString = new ParsedString();
        parsedString.text = cleanText.toString();
        parsedString.spans = spans;
        return parsedString;
    }


    // MARK: - Layout Single Line String

    private TextPaint createTextPaint(String fontName) {
        // Builds the shared fill paint with size, typeface and color; a shadow is added only when
        // the shadow flag is set.
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTextSize(this.font_size);
        paint.setTypeface(getTypeFace(fontName));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(this.text_color);

        if ((this.flags & TEXT_FLAGS_APPLY_TEXT_SHADOW) != 0) {
            // Negative blur radii become 0, and the result is divided by content_scale; the y
            // offset is negated before it is handed to Canvas, whose y axis points down.
            float radius = Math.max(this.shadow_blur_radius, 0f) / this.content_scale;

            paint.setShadowLayer(
                    radius,
                    this.shadow_offset_x,
                    -this.shadow_offset_y,
                    this.shadow_color
            );
        }

        return paint;
    }

    /**
     * Measures the text as a single run; the size is the text plus padding on both sides, clamped
     * to the min/max options. Example: width 100 and padding 10 give 120; with scale 2, the image
     * is 240 pixels wide.
     */
    private void layoutSingleLineString(String fontName) {
        TextPaint paint = createTextPaint(fontName);

        // Horizontal text alignment
        if ((flags & TEXT_FLAGS_TEXT_ALIGNMENT_CENTER) != 0) {
            // Without any alignment flag the paint keeps its default LEFT alignment, and both
            // drawing and glyph output follow that.
            paint.setTextAlign(Paint.Align.CENTER);
        } else if ((flags & TEXT_FLAGS_TEXT_ALIGNMENT_LEFT) != 0) {
            paint.setTextAlign(Paint.Align.LEFT);
        } else if ((flags & TEXT_FLAGS_TEXT_ALIGNMENT_RIGHT) != 0) {
            paint.setTextAlign(Paint.Align.RIGHT);
        }

        this.text_paint = paint;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        this.font_metrics = fontMetrics;

        float text_width = paint.measureText(this.text);
        // The ascent is negative, so an ascent of -30 and a descent of 8 give a line height of 38.
        float text_height = (fontMetrics.descent - fontMetrics.ascent);

        this.content_width = clamp(text_width + padding * 2, min_width, max_width);
        this.content_height = clamp(text_height + padding * 2, min_height, max_height);

        // Truncation can reach 0 for tiny sizes; the floor of 1 keeps Bitmap.createBitmap from
        // rejecting the size.
        this.image_width = Math.max((int) (this.content_width * this.content_scale), 1);
        this.image_height = Math.max((int) (this.content_height * this.content_scale), 1);
    }

    // MARK: - Layout Complex String

    private static float calculateMaxLineWidth(StaticLayout layout) {
        // Returns the widest line, which can be narrower than the wrap width; an empty layout
        // returns 0.
        float maxLineWidth = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            float lineWidth = layout.getLineWidth(i);
            if (lineWidth > maxLineWidth) {
                maxLineWidth = lineWidth;
            }
        }
        return maxLineWidth;
    }

    /**
     * Lays out every type except plain SINGLE_LINE with a StaticLayout, applying spans, alignment
     * and optional extra line spacing, then derives sizes the same way as the single-line path.
     */
    private void layoutComplexString(String fontName) {
        TextPaint paint = createTextPaint(fontName);
        this.text_paint = paint;
        this.font_metrics = paint.getFontMetrics();

        // Single-line types are limited to one line; multi-line types pass 0 to setMaxLines.
        boolean singleLineOnly = this.type != TextType.MULTIPLE_LINES && this.type != TextType.STYLED_MULTIPLE_LINES;
        int maxLines = singleLineOnly ? 1 : 0;

        CharSequence styled_text = null;
        if (this.type == TextType.STYLED_SINGLE_LINE || this.type == TextType.STYLED_MULTIPLE_LINES) {
            SpannableString spannable = new SpannableString(this.text);
            for (Span span : this.styled_spans) {
                switch (span.style) {
                    case BOLD -> {
                        // Bold spans change both weight and color; italic spans change only the
                        // slant.
                        spannable.setSpan(new StyleSpan(Typeface.BOLD), span.start, span.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // A highlighted color of 0 means none was given, so bold text keeps the
                        // normal text color.
                        int color = highlighted_text_color != 0 ? highlighted_text_color : text_color;
                        spannable.setSpan(new ForegroundColorSpan(color), span.start, span.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    case ITALIC -> {
                        spannable.setSpan(new StyleSpan(Typeface.ITALIC), span.start, span.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            styled_text = spannable;
        }

        // The LEFT flag is not tested because ALIGN_NORMAL is already the default here; CENTER
        // takes precedence over RIGHT.
        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
        if ((flags & TEXT_FLAGS_TEXT_ALIGNMENT_CENTER) != 0) {
            alignment = Layout.Alignment.ALIGN_CENTER;
        } else if ((flags & TEXT_FLAGS_TEXT_ALIGNMENT_RIGHT) != 0) {
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }

        CharSequence src = (styled_text != null) ? styled_text : this.text;
        // The wrap width is the maximum content width minus padding, truncated to whole units; for
        // example, 200 with padding 10 gives 180.
        int maxWidth = (int) (max_width - padding * 2);

        // Extra spacing is an additive amount, and the multiplier stays at 1.0, so line height
        // changes only when the flag is set.
        float lineSpacingExtra = ((flags & TEXT_FLAGS_HAS_LINE_SPACING_ADJUSTMENT) != 0) ? line_spacing_adjustment : 0f;

        // Font padding is excluded so that the layout height matches the line metrics plus any
        // extra spacing.
        StaticLayout layout = StaticLayout.Builder.obtain(src, 0, src.length(), paint, maxWidth)
                .setAlignment(alignment)
                .setLineSpacing(lineSpacingExtra, 1.0f)
                .setIncludePad(false)
                .setMaxLines(maxLines)
                .build();

        float text_width = calculateMaxLineWidth(layout);
        float text_height = layout.getHeight();
        float content_width = text_width + padding * 2;
        float content_height = text_height + padding * 2;

        this.static_layout = layout;

        // Uses the widest line's width. Example: maxWidth 180 and text 80 give a centered offset
        // of 50, which drawComplexText applies as a translation of 10 − 50 = −40.
        float alignmentOffset = 0f;
        switch (alignment) {
            case ALIGN_CENTER -> alignmentOffset = (maxWidth - text_width) / 2f;
            case ALIGN_OPPOSITE -> alignmentOffset = maxWidth - text_width;
        }
        this.layout_x_offset = alignmentOffset;

        // As in the single-line path, the content size is clamped after padding is added, so
        // max_width bounds both wrapping and the final size.
        this.content_width = clamp(content_width, min_width, max_width);
        this.content_height = clamp(content_height, min_height, max_height);

        this.image_width = Math.max((int) (this.content_width * this.content_scale), 1);
        this.image_height = Math.max((int) (this.content_height * this.content_scale), 1);
    }

    private Typeface getTypeFace(String fontName) {
        // Unregistered or unknown names fall back to the default typeface without an error.
        return registeredFonts.getOrDefault(fontName, defaultTypeface);
    }

    // MARK: - Drawing Single Line Text

    private void drawSingleLineText(Bitmap image) {
        // Scales the canvas to pixels, then places the baseline by alignment: LEFT starts at the
        // padding, CENTER at half the content width, and RIGHT at the content width shifted left
        // by the padding.
        Canvas canvas = new Canvas(image);
        Matrix matrix = new Matrix();
        matrix.preScale(this.content_scale, this.content_scale);

        TextPaint paint = this.text_paint;
        // Since the canvas has already been moved down by the padding, the baseline lands one
        // ascent below it.
        float baseline_y = Math.abs(this.font_metrics.ascent);
        float baseline_x = this.content_width;

        Paint.Align alignment = paint.getTextAlign();

        if (alignment == Paint.Align.LEFT) {
            baseline_x = 0.0F;
            matrix.preTranslate(padding, padding);
        } else if (alignment == Paint.Align.CENTER) {
            baseline_x = this.content_width * 0.5F;
            matrix.preTranslate(0.0F, padding);
        } else if (alignment == Paint.Align.RIGHT) {
            matrix.preTranslate(-padding, padding);
        }

        canvas.setMatrix(matrix);

        // The outline is drawn first from a copy of the paint, so the fill goes on top of it.
        if (this.stroke_width > 0.1f) {
            TextPaint strokePaint = new TextPaint(this.text_paint);

            // Half of a stroke lies inside the glyph and is covered by the fill, so doubling it
            // leaves the requested width visible outside.
            strokePaint.setStrokeWidth(this.stroke_width * 2.0f); // increase for outside effect
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setColor(this.stroke_color);

            canvas.drawText(
                    this.text,
                    baseline_x,
                    baseline_y,
                    strokePaint
            );

            // The copy drew the shadow under the outline, so clearing it on the shared paint stops
            // the fill from casting a second shadow; this also affects every later draw call.
            this.text_paint.clearShadowLayer();
        }

        canvas.drawText(
            this.text,
            baseline_x,
            baseline_y,
            this.text_paint);
    }

    // MARK: - Drawing Complex Text

    private void drawComplexText(Bitmap image) {
        Canvas canvas = new Canvas(image);
        // Without density scaling, the matrix below is the only scale applied to the layout.
        canvas.setDensity(Bitmap.DENSITY_NONE);
        Matrix matrix = new Matrix();
        matrix.preScale(content_scale, content_scale);
        // The padding and the alignment offset are applied in content units before the
        // content_scale scale.
        matrix.preTranslate(padding - layout_x_offset, padding);
        canvas.setMatrix(matrix);
        static_layout.draw(canvas);
    }

    // MARK: - Glyph layout retrieval

    private void writeSingleLineGlyphs(ByteBuffer buffer, int count) {
        // Writes four floats per character — x, y, advance and glyph height — starting where
        // drawSingleLineText places the run and advancing by each character's own width.
        TextPaint paint = this.text_paint;
        String textContent = this.text;

        // Starts where drawSingleLineText puts the text for its alignment.
        float x = padding;
        float text_width = paint.measureText(textContent);
        switch (paint.getTextAlign()) {
            case CENTER -> x = (content_width - text_width) / 2f;
            case RIGHT -> x = content_width - padding - text_width;
        }
        // Example: padding 10 and ascent -30 put the baseline at 40; a glyph whose bounds.bottom
        // is 7 gets a y of 33.
        float baseline_y = padding + -font_metrics.ascent;

        Rect bounds = new Rect();

        // It reads exactly count characters, and getGlyphLocations passes the text length, so each
        // character fills one 16-byte slot.
        for (int i = 0; i < count; i++) {
            String symbol = String.valueOf(textContent.charAt(i));
            paint.getTextBounds(symbol, 0, symbol.length(), bounds);
            float advance_x = paint.measureText(symbol);
            float top_offset = -bounds.bottom;

            float step_x = x;
            float step_y = baseline_y + top_offset;

            buffer.putFloat(step_x);
            buffer.putFloat(step_y);
            buffer.putFloat(advance_x);
            buffer.putFloat(bounds.height());

            x += advance_x;
        }
    }

    private void writeComplexLineGlyphs(ByteBuffer buffer, int count) {
        // Walks each layout line from its left edge and writes the same four floats per character;
        // y is measured from the bottom of the layout.
        StaticLayout layout = this.static_layout;
        Paint paint = this.text_paint;
        Rect bounds = new Rect();

        CharSequence full_text = layout.getText();
        int line_count = layout.getLineCount();
        float layout_height = layout.getHeight();
        int written = 0;

        for (int line_idx = 0; line_idx < line_count; line_idx++) {
            int line_start = layout.getLineStart(line_idx);
            int line_end = layout.getLineEnd(line_idx);

            float baseline_y = layout.getLineBaseline(line_idx);
            float line_start_x = layout.getLineLeft(line_idx);
            float x = line_start_x;

            for (int char_idx = line_start; char_idx < line_end; char_idx++) {
                char c = full_text.charAt(char_idx);
                String symbol = String.valueOf(c);

                paint.getTextBounds(symbol, 0, symbol.length(), bounds);
                float advance_x = paint.measureText(symbol);
                // Example: layout height 100, a baseline at 30 and a bounds.bottom of 0 give 70,
                // and padding 10 then makes y 80.
                float top_offset = layout_height - baseline_y - bounds.bottom;

                // Applies the same padding and offset as drawComplexText's translation, so the
                // boxes line up with the drawn text.
                float step_x = x + padding - layout_x_offset;
                float step_y = top_offset + padding;

                float width = advance_x;
                float height = bounds.height();

                // Guards the buffer, which is sized to the parsed text; any slots the lines do not
                // reach stay zero from allocation.
                if (written >= count) {
                    throw new ArrayIndexOutOfBoundsException("More glyphs than buffer space");
                }

                buffer.putFloat(step_x);
                buffer.putFloat(step_y);
                buffer.putFloat(width);
                buffer.putFloat(height);

                x += advance_x;
                written++;
            }
        }
    }

    public Bitmap draw() {
        // A new ARGB_8888 bitmap starts fully transparent, so only the text and its effects end up
        // visible.
        Bitmap bitmap = Bitmap.createBitmap(image_width, image_height, Bitmap.Config.ARGB_8888);

        if (this.type == TextType.SINGLE_LINE) {
            drawSingleLineText(bitmap);
        } else {
            drawComplexText(bitmap);
        }

        return bitmap;
    }

    public byte[] getDimensions() {
        // Four 4-byte values in native order: content width and height as floats, followed by
        // image width and height as ints.
        ByteBuffer buffer = ByteBuffer.allocate(16);
        buffer.order(ByteOrder.nativeOrder());

        buffer.putFloat(content_width);
        buffer.putFloat(content_height);
        buffer.putInt(image_width);
        buffer.putInt(image_height);

        return buffer.array();
    }

    public byte[] getGlyphLocations() {
        int character_count = text.length();
        // Empty text yields an empty array; each character gets 16 bytes, in text order.
        ByteBuffer buffer = ByteBuffer.allocate(character_count * 4 * 4); // 4 floats x 4 bytes
        buffer.order(ByteOrder.nativeOrder());

        if (type == TextType.SINGLE_LINE) {
            writeSingleLineGlyphs(buffer, character_count);
        } else {
            writeComplexLineGlyphs(buffer, character_count);
        }

        return buffer.array();
    }
}
