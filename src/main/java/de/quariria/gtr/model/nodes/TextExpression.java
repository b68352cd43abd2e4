/*
 * A leaf node that shows a piece of text and maps cursor positions to and from it. setText keeps
 * the raw text, derives a meta text and the string actually displayed, and flags constant tokens.
 * Most constants are also drawn in serif italic. Bounds and drawing use the displayed text, while
 * cursor paths and touch handling measure prefixes of the raw text. A node reporting isConstant
 * takes the cursor only at its start or end, and artificial text counts as empty.
 */
package de.quariria.gtr.model.nodes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import de.quariria.gtr.model.CursorRange;
import de.quariria.gtr.model.ExpressionPaint;

import unnamed.CalcToken;
import unnamed.TokenKind;
import unnamed.InputController;

public class TextExpression extends DrawableExpression {

	String mText;
	String mDisplayedText;
	String mMetaText;
	boolean mItalic = false;

	public TextExpression(Context ctx, String text, int type) {
		super(ctx, type);
		setText(text);
	}
	
	public TextExpression(Context ctx, String text) {
		this(ctx, text, 0);
	}

	@Override
	public void initialize(ExpressionPaint paint) {
		super.initialize(paint);
		if (mItalic)
			getPaint().setTypeface(
					Typeface.create(Typeface.SERIF, Typeface.ITALIC));
	}

	@Override
	protected RectF initializeBounds() {
		RectF bounds = getOuterStringBounds(mDisplayedText);
		// Italic text gets extra room right of its last letter.
		if (mItalic) {
			RectF lastLetter = getInnerStringBounds(""
					+ mDisplayedText.charAt(mDisplayedText.length() - 1));
			// Example: a last letter whose inner bounds are 16 high moves the right edge out by 2.
			bounds.right += lastLetter.height() / 8;
		}
		return bounds;
	}

	@Override
	public void draw(Canvas canvas, Rect drawingBounds, PointF drawOffsets) {
		super.draw(canvas, drawingBounds, drawOffsets);
		if (isInsideDrawingBounds(drawingBounds))
			drawText(canvas, mDisplayedText, getStart(), null);
	}
	
	@Override
	public boolean getCursorPath(Path selection, RectF selectionBounds) {
		// A selection outside this node's text range draws nothing and returns false.
		if (!inTextRange(getSelectionStart(), getSelectionEnd()))
			return false;

		// At the text start or end, the cursor is a vertical line on the left or right bound, and
		// selectionBounds becomes that zero-width line.
		if (getSelection() == getTextStart()) {
			RectF bounds = getBoundsOffset();
			selection.moveTo(bounds.left, bounds.bottom);
			selection.lineTo(bounds.left, bounds.top);
			if (selectionBounds != null)
				selectionBounds.set(bounds.left, bounds.top, bounds.left,
						bounds.bottom);
		} else if (getSelection() == getTextEnd()) {
			RectF bounds = getBoundsOffset();
			selection.moveTo(bounds.right, bounds.bottom);
			selection.lineTo(bounds.right, bounds.top);
			if (selectionBounds != null)
				selectionBounds.set(bounds.right, bounds.top, bounds.right,
						bounds.bottom);
		} else if (!isConstant()) {
			// Inside the text, the cursor sits after the prefix before the selection. For example,
			// text "abc" with text start 10 and selection 12 measures "ab", then shifts it to the
			// node's position.
			String substring = mText.substring(0, getSelection()
					- getTextStart());
			RectF bounds = getOuterStringBounds(substring);
			bounds.offset(getX(), getY());
			selection.moveTo(bounds.right, bounds.bottom);
			selection.lineTo(bounds.right, bounds.top);

			if (selectionBounds != null)
				selectionBounds.set(bounds.right, bounds.top, bounds.right,
						bounds.bottom);
		} else {
			// A constant has no cursor position inside it.
			return false;
		}
		return true;
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		this.mText = text;
		mMetaText = validateMeta(text);
		// Plain text goes through validateSymbol; text with a meta part shows validateConstant
		// applied to that part.
		mDisplayedText = mMetaText.isEmpty() ? validateSymbol(mText) 
				: validateConstant(mMetaText);
		
		CalcToken token = InputController.getKey(mMetaText);
		// isEmpty is checked before token.kind is read, so only a meta part that maps to a
		// constant token goes on.
		if (mMetaText.isEmpty() || token.kind != TokenKind.CONSTANT)
			return;
		// Constants get flag 2. CalcToken.UAMU and CalcToken.EV stay upright, and every other
		// constant becomes italic.
		setFlag(2);
		if (token == CalcToken.UAMU|| token == CalcToken.EV)
			return;
		mItalic = true;
	}

	@Override
	public int getTextLength() {
		// Artificial text counts as zero characters for cursor positions.
		return isArtificial() ? 0 : mText.length();
	}

	@Override
	public String toString() {
		return mText;
	}

	@Override
	public CursorRange onTouch(MotionEvent event) {
		// A touch outside this node, or on artificial text, gives an empty CursorRange; on a
		// constant, the cursor goes to its end.
		if (!getBoundsOffset().contains(event.getX(), event.getY()))
			return new CursorRange();
		
		if (isArtificial())
			return new CursorRange();
		else if (isConstant())
			return new CursorRange(getTextEnd());
		
		// The touch x is made relative to the text's left position before the search.
		return new CursorRange(bestIndexForOffset(
				event.getX() - getX()));
	}

	/*
	 * Binary search for the text index whose horizontal position is nearest
	 * to offsetX; start and end are compared separately.
	 */
	private int bestIndexForOffset(float offsetX) {
		final int start = getTextStart(), end = getTextEnd();
		int nearer = start;
		// Distance to the start index, the fallback answer.
		float smallestDistance = Math.abs(getHorizontal(start) - offsetX);

		int first = start, last = end;
		// Narrows first and last until they are adjacent, with first left of offsetX and last at
		// or right of it.
		while (last - first > 1) {
			int mid = (first + last) / 2;
			float current = getHorizontal(mid);
			last = (current >= offsetX ? mid : last);
			first = (current < offsetX ? mid : first);
		}
		// first is kept past start, because start was already measured.
		first = (first < start + 1 ? start + 1 : first);
		// Example: widths 0, 10, 20, 30 and 40 for indices 0 to 4 with offsetX 17 end the loop at
		// first 1, last 2. Last is 3 away against 7, which beats 17 from the start and 23 from the
		// end, so 2 is returned.
		if (first < end) {
			float dist = Math.abs(getHorizontal(first) - offsetX);
			float distLast;
			if (last < end
					&& (distLast = Math.abs(getHorizontal(last) - offsetX)) < dist) {
				nearer = last;
				dist = distLast;
			} else {
				nearer = first;
			}

			if (dist < smallestDistance) {
				smallestDistance = dist;
			} else
				nearer = start;
		}
		// The end is measured separately and wins ties.
		float distEnd = Math.abs(getHorizontal(end) - offsetX);
		return (distEnd <= smallestDistance ? end : nearer);
	}

	/**
	 * @param index index of text
	 * @return width from start until index
	 */
	private float getHorizontal(int index) {
		// index must lie between the text start and the text start plus the raw text length, or
		// substring throws.
		int start = getTextStart();
		String substring = mText.substring(0, index - start);
		RectF bounds = getOuterStringBounds(substring);
		return bounds.width();
	}

	private int nextOffset(int index) {
		int textLength = getTextLength();
		return index == textLength || index == textLength - 1 ? textLength
				: index + 1;
	}
	

}
